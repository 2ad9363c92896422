/*
 * Maps platform property type names to constants, with a reverse lookup from the type string.
 */
package kd.hdtc.hrdt.business.common.model.confitem;

/**
 * @description: 获取实体属性字段类型
 */
public enum EntityPropertyTypeEnum {

    BASE_DATA_PROP("BasedataProp"),
    ENTRY_PROP("EntryProp"),
    MUL_I_LANG_TEXT_PROP("MuliLangTextProp"),
    MUL_BASE_DATA_PROP("MulBasedataProp");

    private String propertyType;

    EntityPropertyTypeEnum(String propertyType) {
        this.propertyType = propertyType;
    }

    /**
     * Returns the type string of this constant, for example "EntryProp" for ENTRY_PROP; the static
     * overload goes the other way.
     */
    public String getByType() {
        return propertyType;
    }

    /**
     * Scans the constants in declaration order and returns the first whose string equals the
     * argument exactly. Matching is case-sensitive, so "entryprop" gives null.
     */
    public static EntityPropertyTypeEnum getByType(String propertyType) {
        EntityPropertyTypeEnum[] types = EntityPropertyTypeEnum.values();
        for (EntityPropertyTypeEnum type : types) {
            if (type.getByType().equals(propertyType)) {
                return type;
            }
        }
        // No match, including a null argument, returns null rather than throwing, so callers must
        // check the result before use.
        return null;
    }
}
