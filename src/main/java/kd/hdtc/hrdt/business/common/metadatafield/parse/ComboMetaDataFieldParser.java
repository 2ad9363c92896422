/*
 * Serializes a combo field's option list to JSON and reads it back as a list of maps. parseAlias
 * joins every option's caption for the current language into one comma-separated string, which is
 * shown as the field's display value. An empty or missing config gives null. getMetaDataNumber
 * returns the combo-item page constant.
 */
package kd.hdtc.hrdt.business.common.metadatafield.parse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.lang.Lang;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.commonfield.ComboField;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdt.business.common.constants.FieldTypePageConstant;

/**
 * @Description: 下拉项字段解析器
 */
public class ComboMetaDataFieldParser implements IMetaDataFieldParser<List<Map<String, Object>>> {


    @Override
    public List<Map<String, Object>> parseItems(String fieldConfig) {
        if (StringUtils.isEmpty(fieldConfig)) {
            return null;
        }
        return SerializationUtils.fromJsonString(fieldConfig, List.class);
    }

    @Override
    public String parseAlias(String fieldConfig) {
        List<Map<String, Object>> items = parseItems(fieldConfig);
        if (CollectionUtils.isNotEmpty(items)) {
            String alias = "";
            for (Map<String, Object> itemMap : items) {
                // Each option's caption is expected to be a map from language code to text.
                Map<String, String> caption = (Map<String, String>) itemMap.get(CAPTION);
                String value = caption.get(Lang.get().toString());
                // If the current language has no text, the loop keeps overwriting value, so the
                // last entry in the caption map's iteration order is used.
                if (StringUtils.isEmpty(value)) {
                    for (Map.Entry<String, String> stringEntry : caption.entrySet()) {
                        value = stringEntry.getValue();
                    }
                }
                // Commas go only between values, so there is no leading comma. For captions "A"
                // then "B", alias goes from "" to "A" to "A,B".
                alias = (alias.equals("") ? alias :  alias + ",") + value;
            }
            return alias;
        }
        return null;
    }

    @Override
    public String getMetaDataNumber() {
        return FieldTypePageConstant.COMBOITEM_PAGE;
    }

    @Override
    public String fieldConfigContent(EntityItem<?> entityItem) {
        // Starts as an empty list, so a non-combo item serializes to an empty list and parseAlias
        // returns null for it.
        List<ComboItem> items = new ArrayList<>();
        if (entityItem instanceof ComboField) {
            ComboField comboField = (ComboField) entityItem;
            // The field's option list is serialized as it is, including each option's caption.
            items = comboField.getItems();
        }
        return SerializationUtils.toJsonString(items);
    }
}
