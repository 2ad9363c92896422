/*
 * Holds the parent entity of a business-modelling configuration: its number and name, the parent
 * data id, a business-unit id, a localised description and the list of BizModelConfigFieldBo
 * entries for its fields. It is a plain bean with no logic, and every accessor reads or writes one
 * field directly.
 */
package kd.hdtc.hrdt.business.domain.extendplatform.base.model;

import java.util.List;

import kd.bos.dataentity.entity.ILocaleString;

/**
 * 业务建模配置的实体
 */
public class BizModelMainEntityBo {
    /**
     * 业务建模配置父实体的标识
     */
    private String number;
    /**
     * 业务建模配置父实体的名称
     */
    private String name;
    /**
     * 父实体的数据id
     */
    private String parentId;
    /**
     * 业务单元Id
     */
    private long bizModelUnit;
    /**
     * 描述
     */
    private ILocaleString description;
    /**
     * 业务建模配置父实体的字段
     */
    private List<BizModelConfigFieldBo> mainEntityFields;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list reference, or null until setMainEntityFields is called, so callers
     * that iterate must handle the unset case.
     */
    public List<BizModelConfigFieldBo> getMainEntityFields() {
        return mainEntityFields;
    }

    public void setMainEntityFields(List<BizModelConfigFieldBo> mainEntityFields) {
        this.mainEntityFields = mainEntityFields;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Primitive long, so an instance whose unit was never set reports 0 rather than null.
     */
    public long getBizModelUnit() {
        return bizModelUnit;
    }

    public void setBizModelUnit(long bizModelUnit) {
        this.bizModelUnit = bizModelUnit;
    }

    /**
     * May be null when no description has been set; the object is returned as stored, not copied.
     */
    public ILocaleString getDescription() {
        return description;
    }

    public void setDescription(ILocaleString description) {
        this.description = description;
    }
}
