/*
 * Records the validation outcome for one basic-data field: the entity and field it refers to, its
 * display name, and two existence checks. Both checks start as true, so a field counts as present
 * until a setter records a miss. The setters return this for chaining.
 */
package kd.hdtc.hrdt.business.common.model.confitem;

/**
 * @description: 基础资料校验bean
 */
public class F7FieldValidBo {
    private String f7EntityNumber;
    private String f7ProName;//字段attName dayType
    private String f7ProDisplayName;
    //人员维度中,全局人员是否包含该基础资料
    private boolean isBuInCtrRangeExist = true;
    //维度库中,是否包含该基础资料
    private boolean isRelF7Exist = true;

    public F7FieldValidBo() {
    }

    /**
     * The display name stays null until setF7ProDisplayName is called.
     */
    public F7FieldValidBo(String f7EntityNumber, String f7ProName) {
        this.f7EntityNumber = f7EntityNumber;
        this.f7ProName = f7ProName;
    }

    public String getF7EntityNumber() {
        return f7EntityNumber;
    }

    public F7FieldValidBo setF7EntityNumber(String f7EntityNumber) {
        this.f7EntityNumber = f7EntityNumber;
        return this;
    }

    public String getF7ProName() {
        return f7ProName;
    }

    public F7FieldValidBo setF7ProName(String f7ProName) {
        this.f7ProName = f7ProName;
        return this;
    }

    public String getF7ProDisplayName() {
        return f7ProDisplayName;
    }

    public F7FieldValidBo setF7ProDisplayName(String f7ProDisplayName) {
        this.f7ProDisplayName = f7ProDisplayName;
        return this;
    }

    /**
     * True by default; false means the global personnel range in the personnel dimension did not
     * contain the record.
     */
    public boolean isBuInCtrRangeExist() {
        return isBuInCtrRangeExist;
    }

    public F7FieldValidBo setBuInCtrRangeExist(boolean buInCtrRangeExist) {
        isBuInCtrRangeExist = buInCtrRangeExist;
        return this;
    }

    /**
     * True by default; false means the dimension store did not contain the record.
     */
    public boolean isRelF7Exist() {
        return isRelF7Exist;
    }

    public F7FieldValidBo setRelF7Exist(boolean relF7Exist) {
        isRelF7Exist = relF7Exist;
        return this;
    }
}
