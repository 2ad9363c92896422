/*
 * Holds one row of entity data: its field values, primary key, history version id, index, parent
 * id and structured id. RelEntityBo builds the structured id from the parent chain and pkId.
 */
package kd.hdtc.hrdt.business.common.model.confitem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 行数据
 */
public class RowDataBo implements Serializable {
    private static final long serialVersionUID = 5572689677811806856L;

    /**
     * 字段列表
     */
    private List<FieldBo> fieldBoList = new ArrayList<>();
    /**
     * 主键
     */
    private Object pkId;
    /**
     * 历史版本id
     */
    private Long boId;
    private Integer index;
    /**
     * Package-private, unlike the other fields. RelEntityBo sets it to the form "<parent
     * structured id>!<pkId>".
     */
    String structLongId;
    private Object parentId;

    /**
     * Returns the live list, which RelEntityBo searches by field name to find a row's relation
     * value.
     */
    public List<FieldBo> getFieldBoList() {
        return fieldBoList;
    }

    public void setFieldBoList(List<FieldBo> fieldBoList) {
        this.fieldBoList = fieldBoList;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Object getPkId() {
        return pkId;
    }

    public void setPkId(Object pkId) {
        this.pkId = pkId;
    }

    public Long getBoId() {
        return boId;
    }

    public void setBoId(Long boId) {
        this.boId = boId;
    }

    public String getStructLongId() {
        return structLongId;
    }

    public void setStructLongId(String structLongId) {
        this.structLongId = structLongId;
    }

    public Object getParentId() {
        return parentId;
    }

    public void setParentId(Object parentId) {
        this.parentId = parentId;
    }
}
