/*
 * Records the ids of data a tool produced for one entity. Entry-level results nest as child
 * objects of the same type, so a single bill can carry per-entry id sets beneath it.
 */
package kd.hdtc.hrdt.business.domain.extendplatform.base.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具输出的数据BO
 */
public class ToolResultDataBo {

    /**
     * 实体标识，子数据时为分录标识
     */
    private String number;

    /**
     * 数据主键集合
     */
    private List<Object> ids;

    /**
     * 分录数据，为空时表示整单数据
     */
    private List<ToolResultDataBo> subDataList;

    public ToolResultDataBo() {
    }

    /**
     * Stores the given ids list itself, not a copy.
     */
    public ToolResultDataBo(String number, List<Object> ids) {
        this.number = number;
        this.ids = ids;
    }

    /**
     * 添加分录数据
     *
     * @param subData 分录数据
     */
    public void addSubData(ToolResultDataBo subData) {
        // The list is created on the first add, so getSubDataList stays null until then.
        if (subDataList == null) {
            subDataList = new ArrayList<>(4);
        }
        subDataList.add(subData);
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public List<Object> getIds() {
        return ids;
    }

    public void setIds(List<Object> ids) {
        this.ids = ids;
    }

    public List<ToolResultDataBo> getSubDataList() {
        return subDataList;
    }

    public void setSubDataList(List<ToolResultDataBo> subDataList) {
        this.subDataList = subDataList;
    }
}
