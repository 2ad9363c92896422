/*
 * Defines the field keys of the operation record detail and SQL fragments for deleting metadata
 * rows by id.
 */
package kd.hdtc.hrdt.business.common.constants;

/**
 * @description: 操作记录详情常量
 */
public interface BizRecordDetailConstants {

    String DETAIL_ENTITY = "hrdt_recorddetail";

    String BIZMODEL_NUMBER = "bizmodelnumber";

    String BIZMODEL_NAME = "bizmodelname";

    String META_ENTITY = "metaentity";

    String META_NUMBER = "metanumber";

    String META_NAME = "metaname";

    String META_BIZAPPID = "metabizappid";

    String META_ABILITY = "metaability";

    String DATA_ENTITY = "dataentity";

    String DATA_NUMBER = "datanumber";

    String DATA_TABLE = "datatable";

    String DATA_ID = "dataid";

    /**
     * The value keeps the spelling dataabilety.
     */
    String DATA_ABILITY = "dataabilety";

    /**
     * Each ROLLBACK prefix ends inside an open quote, so a statement is whole only after an id and
     * ROLLBACK_LAST are appended: ROLLBACK_SIX + "abc" + ROLLBACK_LAST gives DELETE FROM
     * T_META_FORM WHERE FID = 'abc'; followed by a newline.
     */
    String ROLLBACK_ONE = "DELETE FROM T_META_BIZUNITRELFORM WHERE FFORMID = '";

    String ROLLBACK_TWO = "DELETE FROM T_META_FORMDESIGN WHERE FID = '";

    String ROLLBACK_THREE = "DELETE FROM T_META_FORMDESIGN_L WHERE FID = '";

    String ROLLBACK_FOUR = "DELETE FROM T_META_ENTITYDESIGN WHERE FID = '";

    String ROLLBACK_FIVE = "DELETE FROM T_META_ENTITYDESIGN_L WHERE FID = '";

    String ROLLBACK_SIX = "DELETE FROM T_META_FORM WHERE FID = '";

    String ROLLBACK_SEVEN = "DELETE FROM T_META_ENTITY WHERE FID = '";

    String ROLLBACK_EIGHT = "DELETE FROM T_META_ENTITYINFO WHERE FID = '";

    String ROLLBACK_NINE = "DELETE FROM T_META_MAINENTITYINFO WHERE FID = '";

    String ROLLBACK_TEN = "DELETE FROM T_META_MAINENTITYINFO_L WHERE FID = '";
    String ROLLBACK_LAST = "\';\n";

    /**
     * A bare newline, without the closing quote and semicolon of ROLLBACK_LAST.
     */
    String ROLLBACK_LAST_N = "\n";
}
