/*
 * Carries one field of a record: its name, value and type, and the id of a referenced record when
 * the field points to basic data. It is serializable. The name, value and type setters return this
 * so they can be chained.
 */
package kd.hdtc.hrdt.business.common.model.confitem;

import java.io.Serializable;

/**
* @description: 字段bo
*/
public class FieldBo implements Serializable{

    private static final long serialVersionUID = -3595734295529341771L;
    //字段名
    private String fieldName;
    //字段的值
    private Object fieldValue;
    //字段类型
    private String fieldType;
    //外键关联的id
    private Object relF7IdVal;

    public String getFieldName() {
        return fieldName;
    }

    public FieldBo setFieldName(String fieldName) {
        this.fieldName = fieldName;
        return this;
    }

    /**
     * The value is held as an Object and returned as stored; nothing here checks that it agrees
     * with fieldType.
     */
    public Object getFieldValue() {
        return fieldValue;
    }

    public FieldBo setFieldValue(Object fieldValue) {
        this.fieldValue = fieldValue;
        return this;
    }

    public String getFieldType() {
        return fieldType;
    }

    public FieldBo setFieldType(String fieldType) {
        this.fieldType = fieldType;
        return this;
    }

    public Object getRelF7IdVal() {
        return relF7IdVal;
    }

    /**
     * Returns void, so it has to come last in a chain of the other setters.
     */
    public void setRelF7IdVal(Object relF7IdVal) {
        this.relF7IdVal = relF7IdVal;
    }
}
