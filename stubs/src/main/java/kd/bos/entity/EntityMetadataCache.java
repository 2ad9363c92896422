// Stand-in for the Cosmic platform's kd.bos.entity.EntityMetadataCache, written from this project's calls.
package kd.bos.entity;

import kd.bos.standin.MetaStore;

public class EntityMetadataCache {
    public static MainEntityType getDataEntityType(String number) {
        return MetaStore.type(number);
    }

    public static String getRuntimeMetadataVersion(String number) {
        MainEntityType type = MetaStore.type(number);
        return type == null ? null : type.getVersion();
    }
}
