// Stand-in for the Cosmic platform's kd.bos.metadata.dao.MetadataDao, written from this project's calls.
package kd.bos.metadata.dao;

import java.util.List;
import java.util.Map;

import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.standin.DesignStore;
import kd.bos.standin.MetaStore;

/** Reads the designer-metadata store; form and entity of a number share one id. */
public class MetadataDao {
    public static String getIdByNumber(String number, MetaCategory category) {
        return DesignStore.idOf(number);
    }

    public static AbstractMetadata readRuntimeMeta(String id, MetaCategory category) {
        Map<String, Object> map = DesignStore.load(id);
        if (map == null) {
            return null;
        }
        return category == MetaCategory.Entity ? new EntityMetadata(map) : new FormMetadata(map);
    }

    /** A copy of the designer map; changes to it stay out of the store until saved. */
    public static Map<String, Object> loadDesignerMetadata(String id, String lang) {
        return DesignStore.load(id);
    }

    /** Drops the built runtime types of these forms; they are built again from the store when next read. */
    public static void clearSubRuntimeMeta(List<String> formIds) {
        for (String id : formIds) {
            String number = DesignStore.numberOf(id);
            if (number != null) {
                MetaStore.evict(number);
            }
        }
    }
}
