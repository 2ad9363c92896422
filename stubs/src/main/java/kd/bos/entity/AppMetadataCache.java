// Stand-in for the Cosmic platform's kd.bos.entity.AppMetadataCache, written from this project's calls.
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.servicehelper.devportal.BizAppServiceHelp;
import kd.bos.standin.DataStore;

/** The apps: the bos_devportal_bizapp rows, found by id or, as entity types here give, by number. */
public class AppMetadataCache {
    public static AppInfo getAppInfo(String appId) {
        DynamicObject app = DataStore.loadRef("bos_devportal_bizapp", appId);
        String idOfNumber = app == null ? BizAppServiceHelp.getAppIdByAppNumber(appId) : null;
        if (idOfNumber != null) {
            app = DataStore.loadRef("bos_devportal_bizapp", idOfNumber);
        }
        return app == null ? null
            : new AppInfo(app.getString("number"), new LocaleString(app.getString("name")), app.getString("homenum"));
    }
}
