// Stand-in for the hrdbs module's kd.hdtc.hrdbs.business.domain.metadata.impl.util.MetadataUtils, written from this project's calls.
package kd.hdtc.hrdbs.business.domain.metadata.impl.util;

import java.util.Map;

import kd.bos.standin.DesignStore;
import kd.bos.standin.MetaStore;

public class MetadataUtils {
    /** True when metadata of that number exists. */
    public static boolean checkNumber(String number) {
        return MetaStore.exists(number);
    }

    /**
     * A new designer map, not saved, from {"id": number, "name", "parentId": template form id, "modelType",
     * "bizappid", "entityId": entity of a list}; the map gets a new form id.
     */
    public static Map<String, Object> createBlankModel(Map<String, Object> parameters) {
        Map<String, Object> map = DesignStore.blank((String) parameters.get("id"), (String) parameters.get("name"),
            (String) parameters.get("parentId"), (String) parameters.get("modelType"), (String) parameters.get("bizappid"));
        if (parameters.get("entityId") != null) {
            map.put("entityId", parameters.get("entityId"));
        }
        return map;
    }
}
