/*
 * Holds one row of a transfer-configuration comparison. A row names its configuration and entity
 * and may name a related sub-entity. It carries the current and target values of the main item, a
 * list of detail rows, and counts of additions, modifications and deletions. Plain getters and
 * setters expose each field. The static buildPageRenderData turns a page of such rows into lighter
 * copies for front-end rendering: it keeps the identity fields and the three counts and drops the
 * value maps and the detail list.
 */
package kd.hdtc.hrdt.business.common.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.hdtc.hrdbs.common.util.CollectionUtils;

/**
 * A mutable holder with no validation. Every reference field starts as null and the three counts
 * start at 0 until a setter is called.
 */
public class TransferConfigCompareResultDataBo {
    /**
     * 迁移配置名称
     */
    private String configName;
    /**
     * 行数据对应主实体的唯一键值
     */
    private Object uniqueKeyValue;
    /**
     * 实体编码
     */
    private String entityNumber;
    /**
     * 实体名称
     */
    private String entityName;
    /**
     * 数据库表名称
     */
    private String tableNumber;
    /**
     * 实体显示名称
     */
    private String entityDisplayName;
    /**
     * 变动类型编码
     */
    private String subTypeNumber;
    /**
     * 变动类型名称
     */
    private String subTypeName;
    /**
     * 关联子实体编码
     */
    private String subEntityNumber;
    /**
     * 关联子实体名称
     */
    private String subEntityName;
    /**
     * 关联子实体显示名称
     */
    private String subEntityDisplayName;
    /**
     * 关联子实体数据库表名称
     */
    private String subEntityTableNumber;
    /**
     * 行数据对应关联子实体的唯一键值
     */
    private Object subEntityUniqueKeyValue;
    /**
     * 当前主项内容
     */
    private Map<String, Object> currentValue;
    /**
     * 目标主项内容
     */
    private Map<String, Object> targetValue;
    /**
     * 明细数据
     */
    private List<TransferConfigCompareDataDetailBo> details;
    /**
     * 仅目标存在数量
     */
    private int addNum;
    /**
     * 目标不同项数量
     */
    private int modifyNum;
    /**
     * 仅当前存在数量
     */
    private int deleteNum;

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public Object getUniqueKeyValue() {
        return uniqueKeyValue;
    }

    public void setUniqueKeyValue(Object uniqueKeyValue) {
        this.uniqueKeyValue = uniqueKeyValue;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getTableNumber() {
        return tableNumber;
    }

    public void setTableNumber(String tableNumber) {
        this.tableNumber = tableNumber;
    }

    public String getSubTypeNumber() {
        return subTypeNumber;
    }

    public void setSubTypeNumber(String subTypeNumber) {
        this.subTypeNumber = subTypeNumber;
    }

    public String getSubTypeName() {
        return subTypeName;
    }

    public void setSubTypeName(String subTypeName) {
        this.subTypeName = subTypeName;
    }

    public String getSubEntityNumber() {
        return subEntityNumber;
    }

    public void setSubEntityNumber(String subEntityNumber) {
        this.subEntityNumber = subEntityNumber;
    }

    public String getSubEntityName() {
        return subEntityName;
    }

    public void setSubEntityName(String subEntityName) {
        this.subEntityName = subEntityName;
    }

    public String getSubEntityTableNumber() {
        return subEntityTableNumber;
    }

    public void setSubEntityTableNumber(String subEntityTableNumber) {
        this.subEntityTableNumber = subEntityTableNumber;
    }

    public Object getSubEntityUniqueKeyValue() {
        return subEntityUniqueKeyValue;
    }

    public void setSubEntityUniqueKeyValue(Object subEntityUniqueKeyValue) {
        this.subEntityUniqueKeyValue = subEntityUniqueKeyValue;
    }

    /**
     * Returns the map reference that was set, not a copy, so changes made through it show in this
     * object.
     */
    public Map<String, Object> getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(Map<String, Object> currentValue) {
        this.currentValue = currentValue;
    }

    public Map<String, Object> getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(Map<String, Object> targetValue) {
        this.targetValue = targetValue;
    }

    /**
     * addNum, modifyNum and deleteNum are plain ints that this class never computes or compares
     * with details. Their values are whatever the caller set, and nothing here rejects a negative
     * number.
     */
    public int getAddNum() {
        return addNum;
    }

    public void setAddNum(int addNum) {
        this.addNum = addNum;
    }

    public int getModifyNum() {
        return modifyNum;
    }

    public void setModifyNum(int modifyNum) {
        this.modifyNum = modifyNum;
    }

    public int getDeleteNum() {
        return deleteNum;
    }

    public void setDeleteNum(int deleteNum) {
        this.deleteNum = deleteNum;
    }

    public String getEntityDisplayName() {
        return entityDisplayName;
    }

    public void setEntityDisplayName(String entityDisplayName) {
        this.entityDisplayName = entityDisplayName;
    }

    public String getSubEntityDisplayName() {
        return subEntityDisplayName;
    }

    public void setSubEntityDisplayName(String subEntityDisplayName) {
        this.subEntityDisplayName = subEntityDisplayName;
    }

    /**
     * Is null on rows produced by buildPageRenderData, which never sets it.
     */
    public List<TransferConfigCompareDataDetailBo> getDetails() {
        return details;
    }

    public void setDetails(List<TransferConfigCompareDataDetailBo> details) {
        this.details = details;
    }

    /**
     * 处理前端渲染数据
     */
    public static List<TransferConfigCompareResultDataBo> buildPageRenderData(List<TransferConfigCompareResultDataBo> pageData) {
        // Sizes the list to the input page so adding the copies needs no regrowth; a null or empty
        // page gives capacity 0.
        List<TransferConfigCompareResultDataBo> resultList = new ArrayList<>(CollectionUtils.isEmpty(pageData) ? 0 : pageData.size());
        // Null and empty input both return an empty, modifiable ArrayList rather than null, so
        // callers can iterate the result without a check.
        if(CollectionUtils.isEmpty(pageData)){
            return resultList;
        }
        // Each input row yields one new object in the same order, so a page of 3 rows gives 3
        // copies with index 0 matching index 0. A null element in the page would throw at its
        // first getter call.
        pageData.forEach(data -> {
            // Only identity, display and count fields are copied. tableNumber, currentValue,
            // targetValue and details stay null in the copy, so the rendered list does not carry
            // the value maps or detail rows.
            TransferConfigCompareResultDataBo bo = new TransferConfigCompareResultDataBo();
            bo.setConfigName(data.getConfigName());
            bo.setEntityNumber(data.getEntityNumber());
            bo.setUniqueKeyValue(data.getUniqueKeyValue());
            bo.setEntityName(data.getEntityName());
            bo.setEntityDisplayName(data.getEntityDisplayName());
            bo.setSubTypeNumber(data.getSubTypeNumber());
            bo.setSubTypeName(data.getSubTypeName());
            bo.setSubEntityNumber(data.getSubEntityNumber());
            bo.setSubEntityName(data.getSubEntityName());
            bo.setSubEntityDisplayName(data.getSubEntityDisplayName());
            bo.setSubEntityTableNumber(data.getSubEntityTableNumber());
            // The unique key values are Object references and are shared with the source row, not
            // cloned.
            bo.setSubEntityUniqueKeyValue(data.getSubEntityUniqueKeyValue());
            bo.setAddNum(data.getAddNum());
            bo.setModifyNum(data.getModifyNum());
            bo.setDeleteNum(data.getDeleteNum());
            resultList.add(bo);
        });
        return resultList;
    }
}
