/*
 * Holds the localizable prompt texts for business models and configuration items. Each is a
 * MultiLangEnumBridge holding the Chinese default text, a resource id and the hdtc-hrdt-business
 * project. The two already-exists messages carry a %s slot for the number or name. The entries
 * from the entity-name tip onward are fragments of the required-field prompt for related entities.
 */
package kd.hdtc.hrdt.common.msgenum;

import kd.hdtc.hrdt.common.util.MultiLangEnumBridge;

/**
 * 业务模型及配置项提示信息枚举
 */
public enum BizModeMsgEnum {

    /**
     * 编码已存在，%s为编码
     */
    NUMBER_ALREADY_EXISTS_MSG(new MultiLangEnumBridge("编码“%s”已存在。", "BizModeMsgEnum_1", "hdtc-hrdt-business")),

    /**
     * 名称已存在，%s为名称
     */
    NAME_ALREADY_EXISTS_MSG(new MultiLangEnumBridge("名称“%s”已存在。", "BizModeMsgEnum_2", "hdtc-hrdt-business")),

    /**
     * 删除配置项失败
     */
    DEL_CONFIG_ITEM_FAIL_TIP(new MultiLangEnumBridge("删除配置项失败。", "BizModeMsgEnum_3", "hdtc-hrdt-business")),

    /**
     * 删除RICC配置项失败
     */
    DEL_RICC_CONFIG_ITEM_FAIL_TIP(new MultiLangEnumBridge("删除RICC配置项失败。", "BizModeMsgEnum_4", "hdtc-hrdt-business")),

    /**
     * 未知错误
     */
    UNKNOWN_ERROR(new MultiLangEnumBridge("未知错误，请稍后重试。", "BizModeMsgEnum_5", "hdtc-hrdt-business")),

    /**
     * 关联实体必填提示：实体名称
     */
    ENTITY_NAME_TIP(new MultiLangEnumBridge("实体名称为", "BizModeMsgEnum_6", "hdtc-hrdt-business")),

    /**
     * 关联实体必填提示：对应的
     */
    CORRESPOND_TIP(new MultiLangEnumBridge("对应的", "BizModeMsgEnum_7", "hdtc-hrdt-business")),

    /**
     * 关联实体必填提示：实体字段
     */
    ENTITY_FIELD_TIP(new MultiLangEnumBridge("实体字段", "BizModeMsgEnum_8", "hdtc-hrdt-business")),

    /**
     * 关联实体必填提示：关联实体名称
     */
    REL_ENTITY_NAME_TIP(new MultiLangEnumBridge("关联实体名称", "BizModeMsgEnum_9", "hdtc-hrdt-business")),

    /**
     * 关联实体必填提示：关联实体字段
     */
    REL_ENTITY_FIELD_TIP(new MultiLangEnumBridge("关联实体字段", "BizModeMsgEnum_10", "hdtc-hrdt-business")),

    /**
     * 关联实体必填提示：不能为空
     */
    IS_EMPTY_TIP(new MultiLangEnumBridge("不能为空。", "BizModeMsgEnum_11", "hdtc-hrdt-business"));

    /**
     * Text is not resolved when the enum is initialized; it is loaded only when get is called.
     */
    private final MultiLangEnumBridge bridge;

    BizModeMsgEnum(MultiLangEnumBridge bridge) {
        this.bridge = bridge;
    }

    /**
     * 获取当前语言的提示信息
     *
     * @return 提示信息
     */
    public String get() {
        // Resolves again on each call, so the result follows the language in effect at that
        // moment.
        return bridge.loadKDString();
    }
}
