/*
 * Chooses a field parser from either a short field type name or a fully qualified metadata class
 * name. getMetaDataFieldParserByClassName translates the class name through META_FIELD_MAP into a
 * short type name, then hands it to getMetaDataFieldParser. That method resolves the name with
 * FieldTypeEnum.getFieldType and picks one of four parsers: text, base data, decimal or combo.
 * Unmapped class names and field types without a parser return null, so callers must check for
 * null. A new parser instance is created on each call, and the only shared state is the constants.
 */
package kd.hdtc.hrdt.business.common.metadatafield.parse;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdt.business.common.metadatafield.FieldTypeEnum;

/**
 * @Description: 字段解析器工厂
 */
public class MetaDataFieldParserFactory {

    /**
     * Class name of the attachment panel control. It is also a key of META_FIELD_MAP, which copies
     * its value when the class initializes, and getAttachmentPanelClassName returns it.
     */
    public static String ATTACHMENT_PANEL_AP_CLASS = "kd.bos.metadata.form.control.AttachmentPanelAp";

    /**
     * Immutable map from exact, fully qualified metadata class names to the short type names that
     * getMetaDataFieldParser accepts. Several mapped types, such as date, checkbox, integer,
     * attachment and picture, get no parser and end up as null.
     */
    public static final Map<String, String> META_FIELD_MAP = ImmutableMap.<String, String>builder()
        .put("kd.bos.metadata.entity.commonfield.TextField", "TextField")
        .put("kd.bos.metadata.entity.commonfield.MuliLangTextField", "MuliLangTextField")
        .put("kd.bos.metadata.entity.commonfield.LargeTextField", "LargeTextField")
        .put("kd.bos.metadata.entity.businessfield.BasedataField", "BasedataField")
        .put("kd.bos.metadata.entity.businessfield.MulBasedataField", "MulBasedataField")
        .put("kd.bos.metadata.entity.commonfield.DateField", "DateField")
        .put("kd.bos.metadata.entity.commonfield.DateTimeField", "DateTimeField")
        .put("kd.bos.metadata.entity.commonfield.ComboField", "ComboField")
        .put("kd.bos.metadata.entity.commonfield.MulComboField", "MulComboField")
        .put("kd.bos.metadata.entity.commonfield.CheckBoxField", "CheckBoxField")
        .put("kd.bos.metadata.entity.commonfield.IntegerField", "IntegerField")
        .put("kd.bos.metadata.entity.commonfield.BigIntField", "BigIntField")
        .put("kd.bos.metadata.entity.commonfield.DecimalField", "DecimalField")
        .put("kd.bos.metadata.entity.businessfield.AmountField", "AmountField")
        .put("kd.bos.metadata.entity.commonfield.AttachmentField", "AttachmentField")
        .put(ATTACHMENT_PANEL_AP_CLASS, "AttachmentPanelAp")
        .put("kd.bos.metadata.entity.commonfield.PictureField", "PictureField")
        .build();



    /**
     * @param fieldType:
     * @return kd.hdtc.hrdt.business.common.metadatafield.parse.IMetaDataFieldParser
     * @description: 根据服务TYPE
     */
    public static IMetaDataFieldParser getMetaDataFieldParser(String fieldType) {
        // Turns the type string into an enum constant. The branches below compare constants by
        // identity.
        FieldTypeEnum fieldTypeEnum = FieldTypeEnum.getFieldType(fieldType);
        if (FieldTypeEnum.TEXTFIELD == fieldTypeEnum
            || FieldTypeEnum.MULILANGTEXTFIELD == fieldTypeEnum
            || FieldTypeEnum.LARGETEXTFIELD == fieldTypeEnum) {
            // Single-line, multilingual and large text fields all use the text parser.
            return new TextMetaDataFieldParser();
        } else if (FieldTypeEnum.BASEDATAFIELD == fieldTypeEnum
                || FieldTypeEnum.MULBASEDATAFIELD == fieldTypeEnum) {
            // Single and multiple base-data fields share one parser.
            return new BaseDataMetaDataFieldParser();
        } else if (FieldTypeEnum.DECIMALFIELD == fieldTypeEnum) {
            return new DecimalMetaDataFieldParser();
        } else if (FieldTypeEnum.COMBOFIELD == fieldTypeEnum
            || FieldTypeEnum.MULCOMBOFIELD == fieldTypeEnum) {
            // Single and multiple combo fields share one parser.
            return new ComboMetaDataFieldParser();
        }

        // 其他的元数据是没有配置，不作其他的解析
        return null;
    }

    /**
     * @param fieldClassName:
     * @return kd.hdtc.hrdt.business.common.metadatafield.parse.IMetaDataFieldParser
     * @description: 根据服务类
     */
    public static IMetaDataFieldParser getMetaDataFieldParserByClassName(String fieldClassName) {
        // For example, "kd.bos.metadata.entity.commonfield.DecimalField" maps to "DecimalField",
        // which is then resolved to a parser below.
        String fieldType = META_FIELD_MAP.get(fieldClassName);
        // A class name missing from the map returns null here, without consulting the enum.
        if (StringUtils.isEmpty(fieldType)) {
            return null;
        }
        return MetaDataFieldParserFactory.getMetaDataFieldParser(fieldType);
    }

    /**
     * @description: 获取附件面板类名
     */
    public static String getAttachmentPanelClassName() {
        return ATTACHMENT_PANEL_AP_CLASS;
    }

}
