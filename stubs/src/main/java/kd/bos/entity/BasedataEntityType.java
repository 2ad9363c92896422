// Stand-in for the Cosmic platform's kd.bos.entity.BasedataEntityType, written from this project's calls.
package kd.bos.entity;

import kd.bos.entity.property.PKFieldProp;

public class BasedataEntityType extends MainEntityType {
    public BasedataEntityType(String name) {
        super(name);
    }

    @Override
    public PKFieldProp getPrimaryKey() {
        return (PKFieldProp) super.getPrimaryKey();
    }

    /** The property that holds the number. */
    public String getNumberProperty() {
        return "number";
    }
}
