// Stand-in for the Cosmic platform's kd.bos.entity.property.EntryProp, written from this project's calls.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class EntryProp extends DynamicCollectionProperty {
    public DynamicObjectType getDynamicCollectionItemPropertyType() {
        return getItemType();
    }
}
