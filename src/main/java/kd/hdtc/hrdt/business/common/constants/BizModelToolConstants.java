/*
 * Gathers the form, field and control keys for the business-model tool that adds fields, plus one
 * localized caption and one numeric limit.
 */
package kd.hdtc.hrdt.business.common.constants;

import kd.bos.dataentity.resource.ResManager;

/**
 * @description: 业务模型新增字段功能常量
 */
public interface BizModelToolConstants {

    String BIZMODELTOOL_ENTITY = "hrdt_bizmodeladdtool";

    String FIELDTYPE = "fieldtype";

    String FIELDCODE = "fieldcode";

    String FIELDNAME = "fieldname";

    String DISPLAY_NAME = "displayname";

    String FIELDCONFIG = "fieldconfig";

    String IS_INHERIT = "isinherit";

    String IS_EXT = "isext";

    String FIELDEXTATTRNAME = "fieldextattrname";

    String FIELDLENGTH = "fieldlength";

    String OPERATE_EFFECT = "effect";

    String IS_SYN = "issyn";

    /**
     * Not a compile-time constant: the text is fetched through ResManager with key
     * BizModelToolConstants_1 when the interface is initialized, so it keeps the language in
     * effect at that moment rather than at each use.
     */
    String CONTAIN_NAME = ResManager.loadKDString("拓展信息块","BizModelToolConstants_1","hdtc-hrdt-business",new Object[0]);

    String CONTAIN_NUMBER = "contentpaneladd";

    String VERSION_NUMBER = "versionnumber";

    /**
     * The value is spelled conentpanel, unlike contentpaneladd above; keep the exact spelling when
     * matching keys.
     */
    String CONTAIN_PARENT_NUMBER = "conentpanel";

    String CONTAIN_TYPE = "FieldsetPanelAp";

    int MAX_INDEX = 100;

    String META_NUMBER = "metanumber";

    String SUB_ENTRY_ENTITY_SHOW = "subentryentity_show";

    String INHERIT_ENTRY_ENTITY_SHOW = "inheritentryentity_show";

    String INHERIT_FIELD_NUMBER = "inheritfieldnumber";

    String INHERIT_FIELD_NAME = "inheritfieldname";

    String INHERIT_MUST_INPUT = "inheritmustinput";

    String BIZ_MODE_TYPE = "bizmodeltype";

    String MAIN_ENTITY = "mainentity";

    String IS_ADD_MODEL = "isaddmodel";

    String IS_MOD_MODEL = "ismodmodel";

    String IS_ADD_FIELD = "isaddfield";


}
