package kd.hdtc.hrdt.common.enums;

/**
 * 配置数据比对明细类型
 */
public enum CompareDetailTypeEnum {
    /**
     * 仅目标存在
     */
    ADD,
    /**
     * 两边都存在且不同
     */
    MODIFY,
    /**
     * 仅当前存在
     */
    DELETE,
    /**
     * 相同
     */
    SAME
}
