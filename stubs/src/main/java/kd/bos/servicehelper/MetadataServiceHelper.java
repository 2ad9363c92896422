// Stand-in for the Cosmic platform's kd.bos.servicehelper.MetadataServiceHelper, written from this project's calls.
package kd.bos.servicehelper;

import kd.bos.entity.MainEntityType;
import kd.bos.standin.MetaStore;

public class MetadataServiceHelper {
    public static MainEntityType getDataEntityType(String number) {
        return MetaStore.type(number);
    }
}
