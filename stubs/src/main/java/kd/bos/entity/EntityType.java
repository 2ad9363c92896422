// Stand-in for the Cosmic platform's kd.bos.entity.EntityType, written from this project's calls.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.EntryProp;

public class EntityType extends DynamicObjectType {
    public EntityType() {
    }

    public EntityType(String name) {
        super(name);
    }

    /** This type and every entry type below it, by name. */
    public Map<String, EntityType> getAllEntities() {
        Map<String, EntityType> map = new LinkedHashMap<>();
        map.put(name, this);
        for (IDataEntityProperty p : properties) {
            if (p instanceof EntryProp) {
                map.putAll(((EntityType) ((EntryProp) p).getItemType()).getAllEntities());
            }
        }
        return map;
    }

    /** The fields of this type and its entries, by name. */
    public Map<String, IDataEntityProperty> getAllFields() {
        Map<String, IDataEntityProperty> map = new LinkedHashMap<>();
        for (EntityType type : getAllEntities().values()) {
            for (IDataEntityProperty p : type.getProperties()) {
                if (!(p instanceof EntryProp) && p != type.getPrimaryKey()) {
                    map.put(p.getName(), p);
                }
            }
        }
        return map;
    }
}
