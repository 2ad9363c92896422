/*
 * Collects the field, control and button keys used by the business-model operation record, all as
 * implicitly public static final strings.
 */
package kd.hdtc.hrdt.business.common.constants;

/**
 * @description: 操作记录相关常量
 */
public interface BizModelRecordConstants {

    String BIZMODEL = "bizmodel";

    String ENTRY_ENTITY = "entryentity";

    String RESULT = "result";

    String ABILITY = "ability";

    String OPERATOR = "operator";

    /**
     * The name is spelled OPERATROTIME while the key it holds is operatetime.
     */
    String OPERATROTIME = "operatetime";

    String OBJECTID = "objectid";

    String DYNLIST = "dynList";

    String DATALIST = "dataList";

    String BTN_VIEW_DETAIL = "viewdetail";

    String BTN_DOWNLOAD = "downcodepackage";

    String ABILITY_NAME = "ability_name";

    String BTN_ROLLBACK = "rollbackdata";

    String MENULIST = "menulist";

    String BTNPANEL = "operatepanel";

}
