// Stand-in for the Cosmic platform's kd.bos.orm.ORM, written from this project's calls.
package kd.bos.orm;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.DataStore;
import kd.bos.standin.Rows;

public class ORM {
    public static ORM create() {
        return new ORM();
    }

    /** Plain rows of the selected fields, as a query gives them. */
    public DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters, String orderBy) {
        Rows.checkSelect(entityName, selectFields);
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.addAll(Rows.flat(entityName, selectFields, Rows.find(entityName, filters, orderBy)));
        return rows;
    }

    public long genLongId(String entityNumber) {
        return DataStore.genId();
    }

    public long[] genLongIds(String entityNumber, int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = DataStore.genId();
        }
        return ids;
    }
}
