// Stand-in for the Cosmic platform's kd.bos.servicehelper.ISVServiceHelper, written from this project's calls.
package kd.bos.servicehelper;

import kd.bos.entity.ISVInfo;

/** The ISV of this environment: the system property "standin.isv", "kingdee" when unset. */
public class ISVServiceHelper {
    public static ISVInfo getISVInfo() {
        return new ISVInfo(System.getProperty("standin.isv", "kingdee"));
    }
}
