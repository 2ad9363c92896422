// Stand-in for the Cosmic platform's kd.bos.entity.property.PKFieldProp, written from this project's calls.
package kd.bos.entity.property;

public class PKFieldProp extends FieldProp {
    private boolean primaryKey;

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }
}
