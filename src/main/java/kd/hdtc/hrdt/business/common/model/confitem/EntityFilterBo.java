/*
 * Carries one filter condition on an entity field: the field, the comparison, the values to
 * compare with, and whether it joins the neighbouring condition with AND or OR. No defaults are
 * set, so every field, the value list included, is null until assigned.
 */
package kd.hdtc.hrdt.business.common.model.confitem;

import java.util.List;

/**
 * @Description entity filter
 */
public class EntityFilterBo {
    //字段名称
    private String cpFieldPro;
    //条件
    private String cp;
    //过滤值集合
    private List<Object> filterValList;
    //关联关系AND OR
    private String connectCondition;

    public String getCpFieldPro() {
        return cpFieldPro;
    }

    public void setCpFieldPro(String cpFieldPro) {
        this.cpFieldPro = cpFieldPro;
    }

    /**
     * Values are typed as Object, and a list lets one condition carry more than one value.
     */
    public List<Object> getFilterValList() {
        return filterValList;
    }

    public void setFilterValList(List<Object> filterValList) {
        this.filterValList = filterValList;
    }

    public String getCp() {
        return cp;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public String getConnectCondition() {
        return connectCondition;
    }

    public void setConnectCondition(String connectCondition) {
        this.connectCondition = connectCondition;
    }
}
