/*
 * Lists the field types that metadata generation recognises. Each constant pairs the type string
 * stored in field rows with a multilingual display name and a flag for whether the type takes a
 * fieldconfig. getFieldType maps a type string back to its constant, and the factory uses that to
 * pick a handle. getExtField exposes the config flag for a raw string. The seven types whose flag
 * is true are text, multilingual text, base data, multi-select base data, combo, multi-select
 * combo and decimal.
 */
package kd.hdtc.hrdt.business.common.metadatafield;

import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdt.common.util.MultiLangEnumBridge;

/**
 * 字段类型枚举
 **/
public enum FieldTypeEnum {
  /**
   * 文本
   */
  TEXTFIELD("TextField", new MultiLangEnumBridge("文本", "FieldTypeEnum_1", "hdtc-hrdt-business"),true),
  /**
   * 多语言文本
   */
  MULILANGTEXTFIELD("MuliLangTextField",
          new MultiLangEnumBridge("多语言文本", "FieldTypeEnum_2", "hdtc-hrdt-business"),true),
  /**
   * 大文本
   */
  LARGETEXTFIELD("LargeTextField",
          new MultiLangEnumBridge("大文本", "FieldTypeEnum_3", "hdtc-hrdt-business"),false),
  /**
   * 基础资料
   */
  BASEDATAFIELD("BasedataField",
          new MultiLangEnumBridge("基础资料", "FieldTypeEnum_4", "hdtc-hrdt-business"),true),
  /**
   * 多选基础资料
   */
  MULBASEDATAFIELD("MulBasedataField",
          new MultiLangEnumBridge("多选基础资料", "FieldTypeEnum_5", "hdtc-hrdt-business"),true),
  /**
   * 日期
   */
  DATEFIELD("DateField",
          new MultiLangEnumBridge("日期", "FieldTypeEnum_6", "hdtc-hrdt-business"),false),
  /**
   * 长日期
   */
  DATETIMEFIELD("DateTimeField",
          new MultiLangEnumBridge("长日期", "FieldTypeEnum_7", "hdtc-hrdt-business"),false),
  /**
   * 下拉列表
   */
  COMBOFIELD("ComboField",
          new MultiLangEnumBridge("下拉列表", "FieldTypeEnum_8", "hdtc-hrdt-business"),true),
  /**
   * 多选下拉列表
   */
  MULCOMBOFIELD("MulComboField",
          new MultiLangEnumBridge("多选下拉列表", "FieldTypeEnum_9", "hdtc-hrdt-business"),true),
  /**
   * 复选框
   */
  CHECKBOXFIELD("CheckBoxField",
          new MultiLangEnumBridge("复选框", "FieldTypeEnum_10", "hdtc-hrdt-business"),false),
  /**
   * 整数
   */
  INTEGERFIELD("IntegerField",
          new MultiLangEnumBridge("整数", "FieldTypeEnum_11", "hdtc-hrdt-business"),false),
  /**
   * 长整数
   */
  BIGINTFIELD("BigIntField",
          new MultiLangEnumBridge("长整数", "FieldTypeEnum_12", "hdtc-hrdt-business"),false),
  /**
   * 小数
   */
  DECIMALFIELD("DecimalField",
          new MultiLangEnumBridge("小数", "FieldTypeEnum_13", "hdtc-hrdt-business"),true),
  /**
   * 金额
   */
  AMOUNTFIELD("AmountField",
          new MultiLangEnumBridge("金额", "FieldTypeEnum_14", "hdtc-hrdt-business"),false),
  /**
   * 附件
   */
  ATTACHMENTFIELD("AttachmentField",
          new MultiLangEnumBridge("附件", "FieldTypeEnum_15", "hdtc-hrdt-business"),false),
  /**
   * 附件面板
   */
  ATTACHMENTPANEL("AttachmentPanelAp",
          new MultiLangEnumBridge("附件面板", "FieldTypeEnum_16", "hdtc-hrdt-business"),false),
  /**
   * 图片
   */
  PICTUREFIELD("PictureField",
          new MultiLangEnumBridge("图片", "FieldTypeEnum_17", "hdtc-hrdt-business"),false);

  /**
   * Supplies the display name, which is loaded each time getName is called.
   */
  private MultiLangEnumBridge bridge;

  /**
   * The string stored in a field row's fieldtype column and matched by getFieldType.
   */
  private String type;

  /**
   * True when the type expects extra settings in the row's fieldconfig.
   */
  private boolean hasFieldConfig;


  FieldTypeEnum(String type, MultiLangEnumBridge bridge, boolean hasFieldConfig) {
    this.type = type;
    this.bridge = bridge;
    this.hasFieldConfig = hasFieldConfig;
  }

  public String getType() {
    return type;
  }

  public String getName() {
    return this.bridge.loadKDString();
  }

  /**
   * Does a linear scan over all constants, comparing each type string, and returns the first
   * match.
   */
  public static FieldTypeEnum getFieldType(String type) {
    for (FieldTypeEnum fieldType : FieldTypeEnum.values()) {
      if (StringUtils.equals(fieldType.getType(), type)) {
        return fieldType;
      }
    }
    // An unrecognised type gives null; the factory then falls back to its common handle.
    return null;
  }
  /**
   * Reports the config flag for a raw type string, returning false when the string matches no
   * constant.
   */
  public static boolean getExtField(String type) {
    FieldTypeEnum fieldType = getFieldType(type);
    if(fieldType != null){
      return fieldType.getHasFieldConfig();
    }
    return false;
  }

  public boolean getHasFieldConfig() {
    return hasFieldConfig;
  }
}
