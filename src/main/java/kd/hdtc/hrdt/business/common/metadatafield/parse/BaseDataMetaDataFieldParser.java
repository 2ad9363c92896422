/*
 * Converts a base-data field's metadata into a JSON configuration string and reads that string
 * back for display. fieldConfigContent writes a map with the referenced base entity id under
 * "value", a caption, and, when the referenced entity's metadata is available, its key under "id".
 * parseItems turns the JSON back into a map. parseAlias takes the caption from that map and
 * returns the text for the current language. getMetaDataNumber returns the database page constant
 * for this field kind.
 */
package kd.hdtc.hrdt.business.common.metadatafield.parse;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.lang.Lang;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdt.business.common.constants.FieldTypePageConstant;

/**
 * @Description: 基础资料字段解析器
 */
public class BaseDataMetaDataFieldParser implements IMetaDataFieldParser<Map<String, Object>> {

    @Override
    public Map<String, Object> parseItems(String fieldConfig) {
        if (StringUtils.isEmpty(fieldConfig)) {
            // A null or empty config returns null, and parseAlias then treats that as "no alias".
            return null;
        }
        return SerializationUtils.fromJsonString(fieldConfig, Map.class);
    }

    @Override
    public String parseAlias(String fieldConfig) {
        Map<String, Object> items = parseItems(fieldConfig);
        if (CollectionUtils.isNotEmpty(items)) {
            // The caption is read as a map keyed by language code, and the current Lang's toString
            // is the lookup key. A language with no entry in the map gives a null alias.
            Map<String, String> alias = (Map<String, String>) items.get(CAPTION);
            return alias.get(Lang.get().toString());
        }
        return null;
    }

    @Override
    public String getMetaDataNumber() {
        return FieldTypePageConstant.DATABASE_PAGE;
    }

    @Override
    public String fieldConfigContent(EntityItem<?> entityItem) {
        Map<String, Object> items = new HashMap<>(16);
        if (entityItem instanceof BasedataField) {
            BasedataField basedataField = (BasedataField) entityItem;
            items.put("value", basedataField.getBaseEntityId());
            EntityMetadata entityMetadata = basedataField.getRefBaseEntityMeta();
            // If the referenced entity metadata resolves, its name becomes the caption and its key
            // the "id". Otherwise the field's own name is used as the caption and no "id" is
            // written.
            if (entityMetadata != null) {
                items.put(CAPTION, entityMetadata.getName());
                items.put("id", entityMetadata.getKey());
            } else {
                items.put(CAPTION, basedataField.getName());
            }
        }
        // Any item that is not a BasedataField serializes as an empty map, which parseAlias turns
        // into null.
        return SerializationUtils.toJsonString(items);
    }
}
