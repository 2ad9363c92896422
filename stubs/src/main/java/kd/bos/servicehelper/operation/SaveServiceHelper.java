// Stand-in for the Cosmic platform's kd.bos.servicehelper.operation.SaveServiceHelper, written from this project's calls.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.DataStore;

/** Saves rows directly (no operation): new rows get their ids; the saved rows are returned. */
public class SaveServiceHelper {

    public static Object[] save(DynamicObject[] dataEntities) {
        DynamicObject[] saved = new DynamicObject[dataEntities.length];
        for (int i = 0; i < dataEntities.length; i++) {
            saved[i] = DataStore.save(dataEntities[i]);
        }
        return saved;
    }
}
