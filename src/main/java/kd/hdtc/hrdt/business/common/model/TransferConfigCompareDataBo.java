/*
 * Holds one record's comparison for a data transfer configuration. It carries the target data
 * center and its user, the configuration id and name, the entity number, the unique key value that
 * identifies the record, and the list of result entries. It has only getters and setters.
 */
package kd.hdtc.hrdt.business.common.model;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Every reference field is null and configId is 0 until set.
 */
public class TransferConfigCompareDataBo {
    /**
     * Target data center as a platform DynamicObject.
     */
    private DynamicObject targetDataCenter;
    private String targetDatacenterUser;
    /**
     * A primitive long, so an unset id reads 0 rather than null.
     */
    private long configId;
    private String configName;
    private String entityNumber;
    /**
     * Kept as Object so a key of any type can identify the compared record.
     */
    private Object uniqueKeyValue;
    /**
     * Null until setResult is called, so callers must check before iterating.
     */
    private List<TransferConfigCompareResultDataBo> result;

    public DynamicObject getTargetDataCenter() {
        return targetDataCenter;
    }

    public void setTargetDataCenter(DynamicObject targetDataCenter) {
        this.targetDataCenter = targetDataCenter;
    }

    public String getTargetDatacenterUser() {
        return targetDatacenterUser;
    }

    public void setTargetDatacenterUser(String targetDatacenterUser) {
        this.targetDatacenterUser = targetDatacenterUser;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public long getConfigId() {
        return configId;
    }

    public void setConfigId(long configId) {
        this.configId = configId;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public Object getUniqueKeyValue() {
        return uniqueKeyValue;
    }

    public void setUniqueKeyValue(Object uniqueKeyValue) {
        this.uniqueKeyValue = uniqueKeyValue;
    }

    public List<TransferConfigCompareResultDataBo> getResult() {
        return result;
    }

    public void setResult(List<TransferConfigCompareResultDataBo> result) {
        this.result = result;
    }
}
