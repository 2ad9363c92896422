/*
 * Mutable result of checking one entity in a visual configuration's entity-to-base-data mapping.
 * It holds the configuration entity, the entity number, whether this is the main entity, whether
 * the entity is referenced by the configuration, and whether the mapping check passed. There is no
 * logic, only getters and setters.
 */
package kd.hdtc.hrdt.business.common.model;

/**
 * @Description: 可视化配置实体关联实体验证结果集BO
 */
public class ConfItemValidEntityRelF7Bo {

    /**
     * 可视化配置实体
     */
    private String confItemEntity;

    /**
     * 实体
     */
    private String entityNumber;

    /**
     * 是否主实体
     */
    private boolean isMainEntity;

    /**
     * 是否有效的实体映射字段配置
     */
    private boolean validRelF7Result;

    /**
     * 实体是否被可视化配置引用了
     */
    private boolean isEntityIsCtr;

    /**
     * 实体的数据集
     */
    private String entityDataIde;


    /**
     * Leaves the strings null and every flag false.
     */
    public ConfItemValidEntityRelF7Bo() {

    }

    /**
     * validRelF7Result and entityDataIde are not set here. The check result therefore reads false
     * until setValidRelF7Result is called.
     */
    public ConfItemValidEntityRelF7Bo(String confItemEntity, String entityNumber, boolean isMainEntity, boolean isEntityIsCtr) {
        this.confItemEntity = confItemEntity;
        this.entityNumber = entityNumber;
        this.isMainEntity = isMainEntity;
        this.isEntityIsCtr = isEntityIsCtr;
    }

    public String getConfItemEntity() {
        return confItemEntity;
    }

    public void setConfItemEntity(String confItemEntity) {
        this.confItemEntity = confItemEntity;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public boolean isMainEntity() {
        return isMainEntity;
    }

    /**
     * The getter isMainEntity and this setter expose the field as the bean property "mainEntity".
     */
    public void setMainEntity(boolean mainEntity) {
        isMainEntity = mainEntity;
    }

    public boolean isValidRelF7Result() {
        return validRelF7Result;
    }

    public void setValidRelF7Result(boolean validRelF7Result) {
        this.validRelF7Result = validRelF7Result;
    }

    public boolean isEntityIsCtr() {
        return isEntityIsCtr;
    }

    /**
     * Exposed as the bean property "entityIsCtr" by this setter and isEntityIsCtr.
     */
    public void setEntityIsCtr(boolean entityIsCtr) {
        isEntityIsCtr = entityIsCtr;
    }

    public String getEntityDataIde() {
        return entityDataIde;
    }

    public void setEntityDataIde(String entityDataIde) {
        this.entityDataIde = entityDataIde;
    }
}
