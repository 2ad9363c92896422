// Stand-in for the Cosmic platform's kd.bos.servicehelper.basedata.BaseDataServiceHelper, written from this project's calls.
package kd.bos.servicehelper.basedata;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.MetaStore;
import kd.bos.standin.Rows;

/**
 * Org control of basedata. An entity under org control names its control view in its definition ("ctrlview": the
 * number of a bos_org_viewschema row); the control units of a view are the t_org_structure rows (bos_org_structure).
 */
public class BaseDataServiceHelper {
    public static boolean checkBaseDataCtrl(String entityNumber) {
        return MetaStore.definition(entityNumber) != null && MetaStore.definition(entityNumber).getString("ctrlview") != null;
    }

    /** The control view of the entity, or null when it is not under org control. */
    public static DynamicObject getCtrlview(String entityNumber) {
        if (!checkBaseDataCtrl(entityNumber)) {
            return null;
        }
        List<DynamicObject> views = Rows.find("bos_org_viewschema",
            new QFilter[] {new QFilter("number", "=", MetaStore.definition(entityNumber).getString("ctrlview"))}, null);
        return views.isEmpty() ? null : views.get(0);
    }
}
