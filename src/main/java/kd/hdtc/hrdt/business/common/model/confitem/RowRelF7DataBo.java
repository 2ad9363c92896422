/*
 * Carries one row's link through an F7 property: the row's pkId, the property name and field type,
 * and the linked data. A single-select link fills relF7IdVal. A multi-select link fills f7IdList
 * and f7NumberList. All members are plain fields with getters and setters and no defaults.
 */
package kd.hdtc.hrdt.business.common.model.confitem;

/**
 * 行关联基础资料数据
 */
public class RowRelF7DataBo{
    /**
     * 实体数据主键
     */
    private Object pkId;
    /**
     * 关联字段名称
     */
    private String f7ProName;
    /**
     * 字段类型
     */
    private String fieldType;
    /**
     * 关联字段对应的实体数据id
     */
    private Object relF7IdVal;
    /**
     * 多选情况，对应值列表id
     */
    private Object f7IdList;
    /**
     * 多选情况，对应值列表number
     */
    private String f7NumberList;

    public Object getPkId() {
        return pkId;
    }

    public void setPkId(Object pkId) {
        this.pkId = pkId;
    }

    public String getF7ProName() {
        return f7ProName;
    }

    public void setF7ProName(String f7ProName) {
        this.f7ProName = f7ProName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    /**
     * Id of the linked record when one value is selected. It is typed Object, so the key type
     * depends on the linked entity.
     */
    public Object getRelF7IdVal() {
        return relF7IdVal;
    }

    public void setRelF7IdVal(Object relF7IdVal) {
        this.relF7IdVal = relF7IdVal;
    }

    /**
     * Typed Object, so the caller decides the concrete form of the id collection for multi-select
     * values.
     */
    public Object getF7IdList() {
        return f7IdList;
    }

    public void setF7IdList(Object f7IdList) {
        this.f7IdList = f7IdList;
    }

    /**
     * The multi-select numbers are held as one String, not as a collection.
     */
    public String getF7NumberList() {
        return f7NumberList;
    }

    public void setF7NumberList(String f7NumberList) {
        this.f7NumberList = f7NumberList;
    }
}
