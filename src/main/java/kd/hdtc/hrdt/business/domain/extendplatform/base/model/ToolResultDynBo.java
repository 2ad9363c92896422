/*
 * Describes one piece of dynamic metadata a tool produced: its identifier, its version number and
 * whether it is a person info table. It is a plain mutable bean, and personalTable reads false
 * until set.
 */
package kd.hdtc.hrdt.business.domain.extendplatform.base.model;

/**
 * 工具输出的动态元数据BO
 */
public class ToolResultDynBo {

    /**
     * 元数据标识
     */
    private String number;

    /**
     * 元数据版本号
     */
    private String versionNumber;

    /**
     * 是否人员信息表
     */
    private boolean personalTable;

    public ToolResultDynBo() {
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    public boolean isPersonalTable() {
        return personalTable;
    }

    public void setPersonalTable(boolean personalTable) {
        this.personalTable = personalTable;
    }
}
