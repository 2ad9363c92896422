// Stand-in for the HR base platform's kd.hr.hbp.common.util.HRDynamicObjectUtils, written from this project's calls.
package kd.hr.hbp.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;

public class HRDynamicObjectUtils {
    /** Copies the values of the properties both rows have (by name), rows of collections included. */
    public static void copy(DynamicObject src, DynamicObject dest) {
        for (IDataEntityProperty p : src.getDynamicObjectType().getProperties()) {
            IDataEntityProperty target = dest.getDynamicObjectType().getProperty(p.getName());
            if (target == null || target.getClass() != p.getClass()) {
                continue;
            }
            if (p instanceof DynamicComplexProperty) {
                dest.set(target, src.get(p.getName() + "_id"));
            } else if (p instanceof DynamicCollectionProperty) {
                DynamicObjectCollection rows = dest.getDynamicObjectCollection(target.getName());
                rows.clear();
                for (DynamicObject row : src.getDynamicObjectCollection(p.getName())) {
                    copy(row, rows.addNew());
                }
            } else {
                dest.set(target, src.get(p));
            }
        }
    }
}
