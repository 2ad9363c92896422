// Stand-in for the Cosmic platform's kd.bos.metadata.entity.EntityMetadata, written from this project's calls.
package kd.bos.metadata.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.AbstractMetadata;

/** The entity part (entitymeta) of a form's designer map. */
public class EntityMetadata extends AbstractMetadata {
    private final List<EntityItem<?>> items = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public EntityMetadata(Map<String, Object> designerMap) {
        super(designerMap);
        Object part = designerMap.get("entitymeta");
        Object nodes = part instanceof Map ? ((Map<String, Object>) part).get("Items") : null;
        if (nodes != null) {
            for (Map<String, Object> node : (List<Map<String, Object>>) nodes) {
                items.add(EntityItem.of(node));
            }
        }
    }

    public String getParentId() {
        return (String) designerMap.get("parentId");
    }

    public String getIsv() {
        return designerMap.get("isv") == null ? "" : (String) designerMap.get("isv");
    }

    public List<EntityItem<?>> getItems() {
        return items;
    }

    public LocaleString getName() {
        return new LocaleString((String) designerMap.get("name"));
    }
}
