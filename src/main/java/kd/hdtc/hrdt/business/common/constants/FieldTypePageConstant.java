/*
 * Names the form pages opened for standard field types: combo items, database, text and field
 * scale.
 */
package kd.hdtc.hrdt.business.common.constants;

/**
 * @description: 标准字段常量池
 */
public interface FieldTypePageConstant {

    /**
     * 列表页面
     */
    String COMBOITEM_PAGE = "hrdt_comboitem_page";

    String DATABASE_PAGE = "hrdt_database_page";

    String TEXT_PAGE = "hrdt_text_page";

    String FIELDSCALE_PAGE = "hrdt_fieldscale_page";

}
