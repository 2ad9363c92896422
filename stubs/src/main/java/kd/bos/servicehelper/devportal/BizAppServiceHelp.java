// Stand-in for the Cosmic platform's kd.bos.servicehelper.devportal.BizAppServiceHelp, written from this project's calls.
package kd.bos.servicehelper.devportal;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Rows;

/** Business apps of the developer portal (bos_devportal_bizapp rows). */
public class BizAppServiceHelp {

    /** The id of the app of that number, or null when there is none. */
    public static String getAppIdByAppNumber(String appNumber) {
        List<DynamicObject> apps = Rows.find("bos_devportal_bizapp",
            new QFilter[] {new QFilter("number", "=", appNumber)}, null);
        return apps.isEmpty() ? null : apps.get(0).getString("id");
    }
}
