/*
 * Validation failure result for a related entity record. It records which configuration item, by
 * number and data id, the record belongs to, alongside the inherited entity fields.
 */
package kd.hdtc.hrdt.business.common.model;

/**
 * @Description: 可视化配置从实体验证失败结果集bo
 */
public class ConfItemRelValidFailBo extends ConfItemValidFailBaseBo {

    /**
     * 可视化配置主键
     */
    private Object confItemDataId;

    /**
     * 实体标识
     */
    private String confItemNum;


    /**
     * The argument order is item number, item data id, record id, entity number. Both ids are
     * Object, so swapping them still compiles.
     */
    public ConfItemRelValidFailBo(String confItemNum, Object confItemDataId, Object entityDataId, String entityNumber) {
        this.confItemNum = confItemNum;
        this.confItemDataId = confItemDataId;
        super.setEntityDataId(entityDataId);
        super.setEntityNumber(entityNumber);
    }

    public Object getConfItemDataId() {
        return confItemDataId;
    }

    public void setConfItemDataId(Object confItemDataId) {
        this.confItemDataId = confItemDataId;
    }

    public String getConfItemNum() {
        return confItemNum;
    }

    public void setConfItemNum(String confItemNum) {
        this.confItemNum = confItemNum;
    }
}
