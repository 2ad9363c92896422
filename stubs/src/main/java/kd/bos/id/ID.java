// Stand-in for the Cosmic platform's kd.bos.id.ID, written from this project's calls.
package kd.bos.id;

import kd.bos.standin.DataStore;
import kd.bos.standin.DesignStore;

/** Unique ids, from the data store's sequence. */
public class ID {
    public static long genLongId() {
        return DataStore.genId();
    }

    public static long[] genLongIds(int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = DataStore.genId();
        }
        return ids;
    }

    /** The id as decimal text. */
    public static String toStringId(long id) {
        return Long.toString(id);
    }

    public static String genStringId() {
        return DesignStore.newId();
    }
}
