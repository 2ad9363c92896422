// Stand-in for the Cosmic platform's kd.bos.servicehelper.BusinessDataServiceHelper, written from this project's calls.
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.DataStore;

public class BusinessDataServiceHelper {
    /** The row of that id; fails, as the platform does, when it does not exist. */
    public static DynamicObject loadSingle(Object pk, String entityNumber) {
        DynamicObject row = DataStore.loadRef(entityNumber, pk);
        if (row == null) {
            throw new IllegalArgumentException("数据 " + pk + " 不存在于 " + entityNumber);
        }
        return row;
    }
}
