/*
 * Stores a decimal field's scale as a single-entry JSON map under the key "scale" and reads it
 * back. parseAlias returns that scale as text, for example {"scale":2} gives "2".
 * fieldConfigContent always writes the key, so its output is never an empty map. getMetaDataNumber
 * returns the field-scale page constant.
 */
package kd.hdtc.hrdt.business.common.metadatafield.parse;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdt.business.common.constants.FieldTypePageConstant;

/**
 * @Description: 小数字段解析器
 */
public class DecimalMetaDataFieldParser implements IMetaDataFieldParser<Map<String, Integer>> {

    /**
     * The JSON key that both fieldConfigContent and parseAlias use.
     */
    private static final String SCALE = "scale";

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
            Integer scale = items.get(SCALE);
            // String.valueOf on a missing key gives the text "null", not a Java null.
            return String.valueOf(scale);
        }
        return null;
    }

    @Override
    public String getMetaDataNumber() {
        return FieldTypePageConstant.FIELDSCALE_PAGE;
    }

    @Override
    public String fieldConfigContent(EntityItem<?> entityItem) {
        Map<String, Integer> items = new HashMap<>(16);
        if (entityItem instanceof DecimalField) {
            items.put(SCALE, ((DecimalField) entityItem).getScale());
        } else {
            // Items that are not DecimalField get a default scale of 1.
            items.put(SCALE, 1);
        }
        return SerializationUtils.toJsonString(items);
    }
}
