// Stand-in for the Cosmic platform's kd.bos.entity.property.MulBasedataProp, written from this project's calls.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;

/** A multi-select basedata field: rows (fpkid, fid, fbasedataid) in the table named by the alias. */
public class MulBasedataProp extends DynamicCollectionProperty implements IBasedataField {
    private String baseEntityId;

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    public IDataEntityProperty getRefIdProp() {
        return itemType.getProperties().get("fbasedataid");
    }
}
