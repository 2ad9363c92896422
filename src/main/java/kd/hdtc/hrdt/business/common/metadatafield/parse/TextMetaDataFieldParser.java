/*
 * Stores a text field's minimum and maximum length in a JSON map and shows them as a range.
 * fieldConfigContent fills "MinLength" and "MaxLength" only for TextField items. parseAlias reads
 * the map back and formats it as "[min,max]". Any other item serializes as an empty map, for which
 * parseAlias returns null. getMetaDataNumber returns the text page constant.
 */
package kd.hdtc.hrdt.business.common.metadatafield.parse;

import com.google.common.collect.Maps;

import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdt.business.common.constants.FieldTypePageConstant;

/**
 * @Description: 文本字段的字段解析器
 */
public class TextMetaDataFieldParser implements IMetaDataFieldParser< Map<String, Integer>> {

    /**
     * The keys are case-sensitive and must be the same in fieldConfigContent and parseAlias.
     */
    private static final String MAX_LENGTH = "MaxLength";
    private static final String MIN_LENGTH = "MinLength";

    @Override
    public Map<String, Integer> parseItems(String fieldConfig) {
        if (StringUtils.isEmpty(fieldConfig)) {
            return null;
        }
        return SerializationUtils.fromJsonString(fieldConfig, Map.class);
    }

    @Override
    public String parseAlias(String fieldConfig) {
        Map<String, Integer> items = parseItems(fieldConfig);
        if (CollectionUtils.isNotEmpty(items)) {
            StringBuilder builder = new StringBuilder("[");
            Integer maxLength = items.get(MAX_LENGTH);
            Integer minLength = items.get(MIN_LENGTH);

            // Minimum comes first, so {"MinLength":0,"MaxLength":50} gives "[0,50]". A missing key
            // is appended as "null".
            builder.append(minLength).append(",").append(maxLength).append("]");
            return builder.toString();
        }
        return null;
    }

    @Override
    public String getMetaDataNumber() {
        return FieldTypePageConstant.TEXT_PAGE;
    }

    @Override
    public String fieldConfigContent(EntityItem<?> entityItem) {
        Map<String, Integer> items = Maps.newHashMapWithExpectedSize(4);
        // Only TextField instances get length entries. Everything else yields an empty JSON map.
        if (entityItem instanceof TextField) {
            TextField textField = (TextField) entityItem;
            items.put(MIN_LENGTH, textField.getMinLength());
            items.put(MAX_LENGTH, textField.getMaxLength());
        }
        return SerializationUtils.toJsonString(items);
    }
}
