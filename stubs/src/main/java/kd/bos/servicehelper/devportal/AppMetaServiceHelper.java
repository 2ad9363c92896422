// Stand-in for the Cosmic platform's kd.bos.servicehelper.devportal.AppMetaServiceHelper, written from this project's calls.
package kd.bos.servicehelper.devportal;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.devportal.AppMenuElement;
import kd.bos.metadata.devportal.AppMetadata;
import kd.bos.standin.DataStore;

/** An app's metadata: the menus of its bos_devportal_bizapp row. */
public class AppMetaServiceHelper {
    public static AppMetadata loadAppMetadataFromCacheById(String appId, boolean withExt) {
        DynamicObject app = DataStore.loadRef("bos_devportal_bizapp", appId);
        if (app == null) {
            return null;
        }
        List<AppMenuElement> menus = new ArrayList<>();
        for (DynamicObject menu : app.getDynamicObjectCollection("appmenus")) {
            menus.add(new AppMenuElement(menu.getString("menuid"), menu.getString("parameter")));
        }
        return new AppMetadata(menus);
    }
}
