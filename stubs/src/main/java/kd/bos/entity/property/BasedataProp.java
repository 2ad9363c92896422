// Stand-in for the Cosmic platform's kd.bos.entity.property.BasedataProp, written from this project's calls.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.standin.MetaStore;

/** A basedata reference: its column holds the id of a row of {@link #getBaseEntityId()}. */
public class BasedataProp extends DynamicComplexProperty implements IBasedataField {
    private String baseEntityId;

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    @Override
    public DynamicObjectType getComplexType() {
        return complexType != null ? complexType : MetaStore.type(baseEntityId);
    }
}
