/*
 * Holds the entity numbers, property keys, control keys, permission item ids and lookup tables for
 * the person file and cadre file configuration code, with cadre or soebs variants beside the
 * general ones. Every member is implicitly public, static and final, and the lists and maps are
 * built once, when the interface is first initialized. The view tables form a two-step lookup: a
 * key of the form field.showtype gives one or more comma-separated parent page keys, and each of
 * those is a key in the matching metadata number table. Nested interfaces keep each entity's
 * property keys apart, so equal Java names in two of them may hold different strings.
 */
package kd.hdtc.hrdt.business.common.constants;

import com.google.common.collect.ImmutableMap;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;

public interface PersonFileToolConstants {

    String HRDT_PERSON_FILE_TOOL_ENTITY = "hrdt_personfiletool";
    String HRDT_MUL_PERSON_FILE_TOOL_ENTITY = "hrdt_mulpersonfiletool";
    String HRDT_CADRE_FILE_TOOL = "hrdt_cadrefiletool";
    String HSPM_INFO_GROUP_PAGE_REG = "hspm_infogrouppagereg";
    String SOEBS_INFO_GROUP_PAGE_REG = "soebs_infogrouppagereg";
    String HRPI_PERSON_ENTITY_CONF = "hrpi_personentityconf";
    String HRCS_PERMRELAT = "hrcs_permrelat";
    String HRCS_ENTITYFORBID = "hrcs_entityforbid";

    String HSPM_MULTI_VIEW_CONFIG = "hspm_multiviewconfig";
    String HSPM_MULTI_VIEW_CONFIG_EMP = "hspm_multiviewconfigemp";
    String SOEBS_MULTI_VIEW_CONFIG = "soebs_multiviewconfig";
    String HSPM_INFO_GROUP_FIELD = "hspm_infogroupfield";
    String SOEBS_INFO_GROUP_FIELD = "soebs_infogroupfield";

    String BOS_ENTITY_OBJECT = "bos_entityobject";
    String OPERATE_EFFECT = "effect";

    // 是否是复制操作
    String IS_COPY = "iscopy";

    /**
     * The prefixes HSPM and SOEBS begin the paired entity numbers above; for example SOEBS +
     * "_infogrouppagereg" equals SOEBS_INFO_GROUP_PAGE_REG.
     */
    String EXT_PL = "_extpl";
    String HSPM = "hspm";
    String SOEBS = "soebs";
    /**
     * Equals MultiViewConfigField.ER_FILE_TYPE followed by ".id", a dotted path to the id of that
     * reference.
     */
    String ER_FILE_TYPE_ID = "erfiletype.id";
    String F_BASE_DATA_ID_ID = "fbasedataid_id";
    String EMPLOYEE = "employee";
    // 不显示
    String NO_DISPLAY = "0";

    String FIELD_SPERM_FLEX = "fieldspermflex";
    String CONTENT_AP = "contentap";
    String FLEX_PANEL_AP = "FlexPanelAp";
    String ATTACHMENT_PANEL_AP = "AttachmentPanelAp";

    /**
     * loadKDString runs once, during interface initialization, so this caption and the map
     * captions below are fixed strings from then on and are not looked up again per use.
     */
    String CONTENT = ResManager.loadKDString("内容区", "PersonFileToolConstants_1", "hdtc-hrdt-business", new Object[0]);

    /**
     * Both begin with a dot, so appending one to a key yields a dotted key such as "name.plugin"
     * or "name.file".
     */
    String PLUGIN_CONFIG_COIN = ".plugin";
    String FILE_PLUGIN_CONFIG_COIN = ".file";
    String TYPE = "_Type";
    String CAPTION = "Caption";
    String VALUE = "Value";
    String ITEMS = "Items";
    String COMBO_ITEM = "ComboItem";

    String CARD_PDV = "card_pdv";
    String PCARD_PDV = "pcard_pdv";
    String BASE_ENTITY_ID = "BaseEntityId";
    String FILE_TYPE_ID = "fileTypeId";

    /**
     * Show-type codes are single letters: card is "c" but full is "a", so compare with these
     * constants rather than with an initial.
     */
    String SHOW_TYPE_CARD = "c";
    String SHOW_TYPE_FULL = "a";

    /**
     * Suffixes come in pairs, _dv with _dg, and the p and m forms insert one letter after the
     * underscore, e.g. _pdv and _mdv; CARD_PDV above is "card" followed by PDV.
     */
    String DV = "_dv";
    String DG = "_dg";
    String PDG = "_pdg";
    String PDV = "_pdv";
    String MDG = "_mdg";
    String MDV = "_mdv";

    /**
     * Permission item ids are matched as exact strings; PERM_ID_AND_PERM_NAME_MAP gives a caption
     * for each of the six.
     */
    String QUERY_PERM_ID = "QXX0001";
    String ADD_PERM_ID = "QXX0002";

    /**
     * 修改权限项Id
     */
    String MODIFY_PERM_ID = "QXX0003";

    /**
     * 删除权限项Id
     */
    String DELETE_PERM_ID = "QXX0004";

    String INS_PERM_ID = "QXX0020";
    String EXP_PERM_ID = "QXX0021";

    /**
     * Arrays.asList returns a fixed-size list: set works but add or remove throws
     * UnsupportedOperationException, and this one instance is shared by every user of the
     * constant.
     */
    List<String> CARD_PERM_ID_LIST = Arrays.asList(QUERY_PERM_ID, ADD_PERM_ID, MODIFY_PERM_ID, DELETE_PERM_ID);

    /**
     * The four card ids in the same order, then INS_PERM_ID and EXP_PERM_ID, which appear only in
     * this list, for six entries.
     */
    List<String> QUERY_PERM_ID_LIST = Arrays.asList(QUERY_PERM_ID, ADD_PERM_ID, MODIFY_PERM_ID, DELETE_PERM_ID, INS_PERM_ID, EXP_PERM_ID);

    /**
     * ImmutableMap keeps insertion order when iterated, and build throws IllegalArgumentException
     * on a duplicate key, which would make interface initialization fail.
     */
    Map<String, String> APP_ID_AND_APP_NAME_MAP = ImmutableMap.<String, String>builder()
            .put("1WXBPN7+OHJZ", ResManager.loadKDString("人员信息", "PersonFileToolConstants_2", "hdtc-hrdt-business", new Object[0])).put("2ZK3NJ2OQYKX", ResManager.loadKDString("HR自助服务中心", "PersonFileToolConstants_3", "hdtc-hrdt-business", new Object[0])).build();

    /**
     * Shares the key 2ZK3NJ2OQYKX and its resource key PersonFileToolConstants_3 with
     * APP_ID_AND_APP_NAME_MAP, so that app gets the same caption in both maps.
     */
    Map<String, String> CADRE_APP_ID_AND_APP_NAME_MAP = ImmutableMap.<String, String>builder()
            .put("3CUZVOXOG9E8", ResManager.loadKDString("央国企干部管理","PersonFileToolConstants_8", "hdtc-hrdt-business", new Object[0]))
            .put("2ZK3NJ2OQYKX", ResManager.loadKDString("HR自助服务中心", "PersonFileToolConstants_3", "hdtc-hrdt-business", new Object[0])).build();

    /**
     * Iteration order is query, add, modify, INS, EXP, delete, so DELETE_PERM_ID comes last here
     * although it is fourth in both lists.
     */
    Map<String, String> PERM_ID_AND_PERM_NAME_MAP = ImmutableMap.<String, String>builder()
            .put(QUERY_PERM_ID, ResManager.loadKDString("查询", "PersonFileToolConstants_4", "hdtc-hrdt-business", new Object[0]))
            .put(ADD_PERM_ID, ResManager.loadKDString("新增", "PersonFileToolConstants_5", "hdtc-hrdt-business", new Object[0]))
            .put(MODIFY_PERM_ID, ResManager.loadKDString("修改", "PersonFileToolConstants_6", "hdtc-hrdt-business", new Object[0]))
            .put(INS_PERM_ID, ResManager.loadKDString("引入", "PersonFileToolConstants_9", "hdtc-hrdt-business", new Object[0]))
            .put(EXP_PERM_ID, ResManager.loadKDString("引出", "PersonFileToolConstants_10", "hdtc-hrdt-business", new Object[0]))
            .put(DELETE_PERM_ID, ResManager.loadKDString("删除", "PersonFileToolConstants_7", "hdtc-hrdt-business", new Object[0])).build();


    /**
     * Card views list two pages. Example: "pcview.2" gives
     * "hrdt_basecard_dyview,hrdt_dialogbase_dyview", and splitting on the comma gives two keys,
     * each found in BASE_CONFIG_KEY_MEAT_DATA_NUMBER_KEY_MAP. Some values are literals rather than
     * ParentPageBaseConfigKey members, so a renamed page key must be changed in both places.
     */
    Map<String, String> FIELD_NAME_AND_BASE_CONFIG_KEY_MAP = ImmutableMap.<String, String>builder()
            .put(BaseConfigKey.PC_VIEW_FULL, ParentPageBaseConfigKey.HRDT_PAGEBASE_DYVIEW)
            .put(BaseConfigKey.PC_VIEW_CARD, ParentPageBaseConfigKey.HRDT_BASECARD_DYVIEW + "," + ParentPageBaseConfigKey.HRDT_DIALOGBASE_DYVIEW)
            .put(BaseConfigKey.EMPLOYEE_PC_VIEW_FULL, "hrdt_pagebase_pdyview")
            .put(BaseConfigKey.EMPLOYEE_PC_VIEW_CARD, ParentPageBaseConfigKey.HRDT_DIALOGBASE_PDYVIEW + "," + ParentPageBaseConfigKey.HRDT_BASECARD_PDYVIEW)
            .put(BaseConfigKey.EMPLOYEE_MOBILE_VIEW_FULL, "hrdt_baseviewform_mdv")
            .put(BaseConfigKey.EMPLOYEE_MOBILE_VIEW_CARD, "hrdt_basecard_mdg," + ParentPageBaseConfigKey.HRDT_BASECARD_MDV).build();

    /**
     * Holds only the two pcview keys, so get with an employee view key returns null; each
     * comma-separated value is a key of CADRE_BASE_CONFIG_KEY_MEAT_DATA_NUMBER_KEY_MAP.
     */
    Map<String, String> CADRE_FIELD_NAME_AND_BASE_CONFIG_KEY_MAP = ImmutableMap.<String, String>builder()
            .put(BaseConfigKey.PC_VIEW_FULL, ParentPageBaseConfigKey.SOEBS_PAGEBASE_DYVIEW)
            .put(BaseConfigKey.PC_VIEW_CARD, ParentPageBaseConfigKey.SOEBS_BASECARD_DYVIEW + ",soebs_dialogbase_dyview").build();

    /**
     * Covers all nine parent page keys. Employee PC pages get a p prefix and the mobile base card
     * an m prefix, e.g. hrdt_basecard_pdyview gives "pbasecard" while hrdt_basecard_dyview gives
     * "basecard", so all nine values differ; the cadre map reuses the bare forms.
     */
    Map<String, String> BASE_CONFIG_KEY_MEAT_DATA_NUMBER_KEY_MAP = ImmutableMap.<String, String>builder()
            .put(ParentPageBaseConfigKey.HRDT_PAGEBASE_DYVIEW, BizUnitId.PAGE_BASE)
            .put(ParentPageBaseConfigKey.HRDT_BASECARD_DYVIEW, BizUnitId.BASE_CARD)
            .put(ParentPageBaseConfigKey.HRDT_DIALOGBASE_DYVIEW, BizUnitId.DIALOG)
            .put("hrdt_pagebase_pdyview", "p" + BizUnitId.PAGE_BASE)
            .put(ParentPageBaseConfigKey.HRDT_DIALOGBASE_PDYVIEW, "p" + BizUnitId.DIALOG)
            .put(ParentPageBaseConfigKey.HRDT_BASECARD_PDYVIEW, "p" + BizUnitId.BASE_CARD)
            .put("hrdt_baseviewform_mdv", BizUnitId.BASE_V_FORM)
            .put(ParentPageBaseConfigKey.HRDT_BASECARD_MDV, "m" + BizUnitId.BASE_CARD)
            .put("hrdt_basecard_mdg", BizUnitId.MOBILE_CARD_FORM).build();

    Map<String, String> CADRE_BASE_CONFIG_KEY_MEAT_DATA_NUMBER_KEY_MAP = ImmutableMap.<String, String>builder()
            .put(ParentPageBaseConfigKey.SOEBS_PAGEBASE_DYVIEW, BizUnitId.PAGE_BASE)
            .put(ParentPageBaseConfigKey.SOEBS_BASECARD_DYVIEW, BizUnitId.BASE_CARD)
            .put("soebs_dialogbase_dyview", BizUnitId.DIALOG).build();

    /**
     * "nontime" contains and ends with "time", so history types must be told apart with equals,
     * not contains or endsWith.
     */
    interface PersonEntityConfigValue {

        String CLASSIFY_PERATTACHED = "perattached";

        String HISTORY_TYPE_NONTIME = "nontime";

        String HISTORY_TYPE_TIME = "time";

        String ENTITY = "entity";
    }

    /**
     * Field type codes are strings, so a check must compare against "12" or "18" with equals; an
     * Integer 12 would not match.
     */
    interface InfoGroupFieldValue {

        /**
         * 字段：图片类型
         */
        String TYPE_PICTURE = "12";
        /**
         * 字段：附件类型
         */
        String TYPE_ATTACHMENT = "18";
    }

    /**
     * GROUP_ID here is GROUP plus ".id", while MultiViewConfigField.GROUP_ID is the plain
     * "groupid", so always qualify GROUP_ID with its interface.
     */
    interface InfoGroupField {

        String GROUP = "group";
        String GROUP_ID = "group.id";
        String IS_REQUIRED = "isrequired";
        String IS_EDIT = "isedit";
        String CATEGORY = "category";
        String TYPE = "type";
        String MAX = "max";
        String MIN = "min";
        String PRECISION = "precision";
        String SCALE = "scale";
        /**
         * 子项根据该key读取
         */
        String REF_KEY = "refkey";

        String MAX_COUNT = "maxcount";

    }

    /**
     * IS_EDIT and IS_REQUIRED below hold the same strings as in InfoGroupField, and each ALL_ key
     * adds an all prefix to its per-field counterpart, e.g. "allisaudit" for "isaudit".
     */
    interface MultiViewConfigField {

        /**
         * 人员信息文件
         */
        String ER_FILE_TYPE = "erfiletype";
        /**
         * 参照实体
         */
        String GROUP_ENTITY = "groupentity";
        String FIELD_ENTITY = "fieldentity";
        String GROUP_ID = "groupid";
        String GROUP_NAME = "groupname";
        /**
         * 关联
         */
        String RELATION = "relation";
        /**
         * 是否编辑
         */
        String ALL_IS_EDIT = "allisedit";
        /**
         * 是否必填
         */
        String ALL_IS_REQUIRED = "allisrequired";
        /**
         * 是否稽核
         */
        String ALL_IS_AUDIT = "allisaudit";
        /**
         * 是否允许新增
         */
        String IS_ALLOW_ADD = "isallowadd";
        /**
         * 配置区域
         */
        String CONFIG_AREA = "configarea";
        /**
         * 字段标识
         */
        String FIELD = "field";
        /**
         * 是否编辑
         */
        String IS_EDIT = "isedit";
        /**
         * 是否必填
         */
        String IS_REQUIRED = "isrequired";
        /**
         * 是否稽核
         */
        String IS_AUDIT = "isaudit";
        /**
         * 自定义显示名称
         */
        String DISPLAY_NAME = "displayname";
        /**
         * 显示数量
         */
        String SHOW_NUM = "shownum";
        /**
         * 字段类型
         */
        String FIELD_TYPE = "fieldtype";
        /**
         * 排序
         */
        String SEQ = "seq";

    }

    interface EntityForbidField {

        String ENTITY_TYPE_ID = "entitytypeid";
        String APP = "app";
        String FORBID_TYPE = "forbidtype";

    }

    /**
     * ENTITY_TYPE_ID and APP hold the same strings as in EntityForbidField; the id keys pair with
     * plain keys, ENTITY_TYPE with ENTITY_TYPE_ID and PERM_ITEM with PERM_ITEM_ID, written without
     * a dot.
     */
    interface PermrelatField {

        String ENTITY_TYPE = "entitytype";
        String BIZ_APP = "bizapp";
        String APP_COM_BO = "appcombo";
        String MAIN_PERM_ITEM = "mainpermitem";
        String ENTITY_TYPE_ID = "entitytypeid";
        String APP = "app";
        String PERM_ITEM_ID = "permitemid";
        String PERM_ITEM = "permitem";
    }

    interface PersonEntityConfigField {

        String CLASSIFY = "classify";
        String HISTORY_TYPE = "historytype";
        String ENTITY = "entity";
    }

    /**
     * PAGE_INFO_NUMBER is PAGE_INFO plus ".number"; the last four keys split into dyview and
     * dialog keys for pc and mobile.
     */
    interface InfoGroupPageRegisterField {

        String GROUP = "group";
        String PAGE_INFO = "pageinfo";
        /**
         * 页签编号
         */
        String PAGE_INFO_NUMBER = "pageinfo.number";
        /**
         * 页签类型
         */
        String PAGE_TYPE = "pagetype";
        String VIEW_LOCATION = "viewlocation";
        String BUSINESS_TYPE = "businesstype";
        String DY_VIEW_PC = "dyviewpc";
        String DIALOG_PC = "dialogpc";
        String DY_VIEW_MOBILE = "dyviewmobile";
        String DIALOG_MOBILE = "dialogmobile";

    }

    /**
     * The bizmodel paths are BIZ_MODEL plus a suffix; BIZ_MODEL_MAIN_ENTITY_NUMBER, for instance,
     * equals BIZ_MODEL + "." + BizUnitId.MAIN_ENTITY_NUMBER.
     */
    interface Field {

        String BIZ_MODEL = "bizmodel";
        String BIZ_MODEL_ID = "bizmodel.id";
        String BIZ_MODEL_NUMBER = "bizmodel.number";
        String BIZ_MODEL_MAIN_ENTITY_NUMBER = "bizmodel.mainentity.number";
        String BIZ_MODEL_MAIN_ENTITY_NAME = "bizmodel.mainentity.name";
        String BIZ_MODEL_MAIN_ENTITY = "bizmodel.mainentity";
        String BIZ_MODEL_NAME = "bizmodel.name";
        String FILE_TYPE = "filetype";
        String FILE_TYPE_ID = "filetype.id";
        String BIZ_TYPE = "biztype";
        /**
         * These three view names plus "." and BizUnitId.FULL or CARD give the six BaseConfigKey
         * values, e.g. PC_VIEW + "." + CARD is "pcview.2".
         */
        String EMPLOYEE_MOBILE_VIEW = "employeemobileview";
        String EMPLOYEE_PC_VIEW = "employeepcview";
        String PC_VIEW = "pcview";
        String REGION = "region";
        String IS_BATCH_MENU = "isbatchmenu";

        String PERSON_FILE_VIEWS = "personfileviews";
        String CADRE_FILE_VIEWS = "cadrefileviews";
        String PC_FILE_VIEWS = "pcfileviews";
        String EFFECTIVE_STATUS = "effectivestatus";
        String ERROR_MESSAGE = "errormessage";

        /**
         * The only int member of Field; every other member is a String key.
         */
        int PERSON_ENTITY_CONFIG_NUMBER_MAX_LENGTH = 20;
    }

    /**
     * Mixes twelve-character ids, mainentity property paths, the show codes FULL and CARD, and
     * unit names; the ids are used exactly as given.
     */
    interface BizUnitId {

        String HRDT_EXT = "3=XYUCG7ZPFL";
        String SOEBS_EXT = "3OQ69PF5+A6P";
        String TPL = "3=XYWW1MNU+G";
        String MANAGE_PC = "3=YCY7C8R=KE";
        String CADRE_MANAGE_PC = "3OQ6CUVSDG6A";
        String MANAGE_PC_CARD = "3=YD/Y6KQVES";
        String CADRE_MANAGE_PC_CARD = "3OQ6DQRK+FBI";
        String EMPLOYEE_PC = "3=YD2WEBN0X4";
        String EMPLOYEE_MOBILE = "3=YD6JY+L7W5";
        String EMPLOYEE_PC_CARD = "3=YO0W2I5H4F";
        String EMPLOYEE_MOBILE_CARD = "3=YOG=DM3I5D";
        String MAIN_ENTITY = "mainentity";
        String MAIN_ENTITY_NUMBER = "mainentity.number";
        String MAIN_ENTITY_NAME = "mainentity.name";
        String FULL = "1";
        String CARD = "2";

        /**
         * These unit names are the values of the metadata number maps above, either bare or with a
         * p or m prefix.
         */
        String BASE_CARD = "basecard";
        String DIALOG = "dialog";
        String PAGE_BASE = "pagebase";
        String BASE_V_FORM = "basevform";
        String MOBILE_CARD_FORM = "mobilecardview";
    }

    /**
     * Each key is a view field name, a dot and a show code, the same six keys used in
     * FIELD_NAME_AND_BASE_CONFIG_KEY_MAP.
     */
    interface BaseConfigKey {

        String EMPLOYEE_MOBILE_VIEW_CARD = "employeemobileview.2";
        String EMPLOYEE_MOBILE_VIEW_FULL = "employeemobileview.1";
        String EMPLOYEE_PC_VIEW_CARD = "employeepcview.2";
        String EMPLOYEE_PC_VIEW_FULL = "employeepcview.1";
        String PC_VIEW_CARD = "pcview.2";
        String PC_VIEW_FULL = "pcview.1";

    }

    /**
     * Lists only some page keys; hrdt_pagebase_pdyview, hrdt_baseviewform_mdv, hrdt_basecard_mdg
     * and soebs_dialogbase_dyview appear as literals in the maps above.
     */
    interface ParentPageBaseConfigKey {

        String HRDT_BASECARD_DYVIEW = "hrdt_basecard_dyview";
        String HRDT_PAGEBASE_DYVIEW = "hrdt_pagebase_dyview";

        String SOEBS_BASECARD_DYVIEW = "soebs_basecard_dyview";
        String SOEBS_PAGEBASE_DYVIEW = "soebs_pagebase_dyview";
        String HRDT_BASECARD_PDYVIEW = "hrdt_basecard_pdyview";
        String HRDT_DIALOGBASE_DYVIEW = "hrdt_dialogbase_dyview";
        String HRDT_DIALOGBASE_PDYVIEW = "hrdt_dialogbase_pdyview";
        String HRDT_BASECARD_MDV = "hrdt_basecard_mdv";

    }

    interface FieldRuleKey {

        String MUST_INPUT = "MustInput";
        String SCALE = "Scale";
        String MAX_LENGTH = "MaxLength";

    }

}
