// Stand-in for the Cosmic platform's kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty, written from this project's calls.
package kd.bos.dataentity.metadata.dynamicobject;

/** A reference to one object of another type; its id is kept under {@code <name>_id}. */
public class DynamicComplexProperty extends DynamicProperty {
    protected DynamicObjectType complexType;

    public String getRefIdPropName() {
        return name + "_id";
    }

    public DynamicObjectType getComplexType() {
        return complexType;
    }
}
