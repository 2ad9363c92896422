// Stand-in for the Cosmic platform's kd.bos.orm.ORM, written from this project's calls.
package kd.bos.orm;

import kd.bos.standin.DataStore;

public class ORM {
    public static ORM create() {
        return new ORM();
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
