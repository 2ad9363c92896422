// Stand-in for the hrdbs module's kd.hdtc.hrdbs.common.util.platform.MetadataUtils, written from this project's calls.
package kd.hdtc.hrdbs.common.util.platform;

import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.standin.MetaStore;

public class MetadataUtils {
    public static FormMetadata getFormMetadataByNumber(String formNumber) {
        return (FormMetadata) MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber(formNumber, MetaCategory.Form),
            MetaCategory.Form);
    }

    /** The controls of the form, or null when there is no such form. */
    public static List<ControlAp<?>> getFormMetadata(String formNumber) {
        FormMetadata form = getFormMetadataByNumber(formNumber);
        return form == null ? null : form.getItems();
    }

    public static boolean isExist(String number) {
        return MetaStore.exists(number);
    }

    /** The top-level property of that name (case ignored), or null. */
    public static IDataEntityProperty getItemFromProps(MainEntityType type, String propName) {
        for (IDataEntityProperty p : type.getProperties()) {
            if (p.getName().equalsIgnoreCase(propName)) {
                return p;
            }
        }
        return null;
    }

    public static MainEntityType getMainEntityType(String number) {
        return MetaStore.type(number);
    }
}
