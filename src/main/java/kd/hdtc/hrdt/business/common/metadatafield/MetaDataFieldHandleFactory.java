/*
 * Chooses the field handle for a type string by resolving it through FieldTypeEnum. Several
 * related types share one handle class, and a new instance is returned on every call, because
 * handles keep per-field state.
 */
package kd.hdtc.hrdt.business.common.metadatafield;

/**
 * 表单元数据构建工厂类
 **/

public class MetaDataFieldHandleFactory {

  public static IMetaDataFieldHandle getMetaDataFieldHandle(String fieldType) {
    FieldTypeEnum fieldTypeEnum = FieldTypeEnum.getFieldType(fieldType);
    // Text, multilingual text and large text all share the text handle and its length rules.
    if (FieldTypeEnum.TEXTFIELD == fieldTypeEnum
            || FieldTypeEnum.MULILANGTEXTFIELD == fieldTypeEnum
            || FieldTypeEnum.LARGETEXTFIELD == fieldTypeEnum) {
      return new TextMetaDataFieldHandle();
    } else if (FieldTypeEnum.BASEDATAFIELD == fieldTypeEnum
            || FieldTypeEnum.MULBASEDATAFIELD == fieldTypeEnum) {
      return new BaseDataMetaDataFieldHandle();
    } else if (FieldTypeEnum.DECIMALFIELD == fieldTypeEnum) {
      return new DecimalMetaDataFieldHandle();
    } else if (FieldTypeEnum.COMBOFIELD == fieldTypeEnum
            || FieldTypeEnum.MULCOMBOFIELD == fieldTypeEnum) {
      return new ComboMetaDataFieldHandle();
    } else if (FieldTypeEnum.ATTACHMENTPANEL == fieldTypeEnum) {
      return new AttachmentPanelMetaDataFieldHandle();
    } else {
      // Anything not matched above, including an unknown or null type, gets the common handle,
      // which has no type-specific rules.
      return new CommonMetaDataFieldHandle();
    }
  }
}
