/*
 * Names the four kinds of data a transfer handles. Each kind has a short code string and a display
 * name that is loaded as a localized resource string when it is asked for.
 */
package kd.hdtc.hrdt.business.common.model;

import java.util.function.Supplier;

import kd.bos.dataentity.resource.ResManager;

public enum TransferDataTypeEnum {
    /**
     * 主数据
     */
    DATA("data", ()-> ResManager.loadKDString("主数据","TransferDataTypeEnum_1","hdtc-hrdt-business")),
    /**
     * 历史事务实体
     */
    HIS_MOD_REL_DATA("hisModRelData", ()-> ResManager.loadKDString("历史事务实体","TransferDataTypeEnum_2","hdtc-hrdt-business")),
    /**
     * 关联实体
     */
    REL_SUB_DATA("relSubData", ()-> ResManager.loadKDString("关联实体","TransferDataTypeEnum_3","hdtc-hrdt-business")),
    /**
     * 受控表
     */
    CONTROL_MOD_DATA("controlModData",()-> ResManager.loadKDString("受控表","TransferDataTypeEnum_4","hdtc-hrdt-business")),;
    private String type;
    /**
     * Held as a Supplier so the ResManager lookup runs on every getTypeName call rather than once
     * when the enum is loaded.
     */
    private Supplier<String> typeNameSupplier;

    TransferDataTypeEnum(String type, Supplier<String> typeNameSupplier) {
        this.type = type;
        this.typeNameSupplier = typeNameSupplier;
    }

    public String getType() {
        return type;
    }

    /**
     * Changes the code of the shared constant for the whole application, since each enum constant
     * is a single instance.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeNameSupplier.get();
    }
}
