// Stand-in for the Cosmic platform's kd.bos.entity.property.PKFieldProp, written from this project's calls.
package kd.bos.entity.property;

public class PKFieldProp extends FieldProp {
    private boolean primaryKey;

    /** The column type (java.sql.Types) of the key: BIGINT for a long key, VARCHAR otherwise. */
    public int getDbType() {
        return this instanceof LongProp ? java.sql.Types.BIGINT : java.sql.Types.VARCHAR;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }
}
