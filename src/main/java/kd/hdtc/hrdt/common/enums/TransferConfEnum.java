/*
 * Gives each kind of entity in configuration transfer a fixed string code: 0 for common entities,
 * 1 for custom configuration items and 2 for system preset ones.
 */
package kd.hdtc.hrdt.common.enums;

/**
 * 配置迁移实体类别枚举
 */
public enum TransferConfEnum {

    /**
     * 普通实体
     */
    COMMON_ENTITY("0"),

    /**
     * 自定义配置项实体
     */
    HR_CONFIG_ITEM_ENTITY("1"),

    /**
     * 系统预置配置项实体
     */
    SYS_CONFIG_ITEM_ENTITY("2");

    private final String number;

    TransferConfEnum(String number) {
        this.number = number;
    }

    /**
     * 获取类别编码
     *
     * @return 类别编码
     */
    public String getNumber() {
        return number;
    }
}
