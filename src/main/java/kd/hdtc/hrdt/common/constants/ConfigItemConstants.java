/*
 * Holds shared string constants; the private constructor blocks instantiation.
 */
package kd.hdtc.hrdt.common.constants;

/**
 * 配置项常量
 */
public class ConfigItemConstants {

    /**
     * 双引号，提示信息中包裹字段名称
     */
    public static final String DOUBLE_QUOTATION_MARKS = "\"";

    private ConfigItemConstants() {
    }
}
