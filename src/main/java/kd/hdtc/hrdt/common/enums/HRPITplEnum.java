/*
 * Pairs each hrpi template type code with the identifier of that type's template entity, both
 * fixed at construction and read through the two getters. The six codes cover single-row and
 * multi-row forms of non-time-sequence, continuous time-sequence and non-continuous time-sequence
 * templates.
 */
package kd.hdtc.hrdt.common.enums;

/**
 * 人员信息(hrpi)实体模板类型枚举
 * <p>
 * number 为模板类型编码，tplNumber 为该类型模板实体的标识
 * </p>
 */
public enum HRPITplEnum {

    /**
     * 非时序单行模板
     */
    NONTIMESEQ_SINGLETPL("1", "hrpi_nontsingletpl"),

    /**
     * 连续时序单行模板
     */
    LINETIMESEQ_SINGLETPL("2", "hrpi_ltssingletpl"),

    /**
     * 非连续时序单行模板
     */
    NONLINETIMESEQ_SINGLETPL("3", "hrpi_nltssingletpl"),

    /**
     * 连续时序多行模板
     */
    LINETIMESEQ_MULTPL("4", "hrpi_ltsmultpl"),

    /**
     * 非时序多行模板
     */
    NONTIMESEQ_MULTPL("5", "hrpi_nontmultpl"),

    /**
     * 非连续时序多行模板
     */
    NONLINETIMESEQ_MULTPL("6", "hrpi_nltsmultpl");

    private final String number;

    private final String tplNumber;

    HRPITplEnum(String number, String tplNumber) {
        this.number = number;
        this.tplNumber = tplNumber;
    }

    public String getNumber() {
        return number;
    }

    public String getTplNumber() {
        return tplNumber;
    }
}
