// Stand-in for the Cosmic platform's kd.bos.servicehelper.QueryServiceHelper, written from this project's calls.
package kd.bos.servicehelper;

import kd.bos.standin.DataStore;

public class QueryServiceHelper {
    public static boolean exists(String entityNumber, Object pk) {
        return DataStore.loadRef(entityNumber, pk) != null;
    }
}
