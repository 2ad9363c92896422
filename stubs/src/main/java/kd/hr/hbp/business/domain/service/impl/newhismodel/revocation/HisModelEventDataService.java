// Stand-in for the HR base platform's kd.hr.hbp.business.domain.service.impl.newhismodel.revocation.HisModelEventDataService, written from this project's calls.
package kd.hr.hbp.business.domain.service.impl.newhismodel.revocation;

import java.util.List;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.MetaStore;
import kd.bos.standin.Rows;

/** The event entities of history-model entities: rows of hbp_hiseventgroup, per entity or per template. */
public class HisModelEventDataService {
    private static final HisModelEventDataService INSTANCE = new HisModelEventDataService();

    public static HisModelEventDataService getInstance() {
        return INSTANCE;
    }

    /** The event group of the entity, or of the nearest ancestor that has one; null when none has. */
    public DynamicObject getEventGroupDyByEntity(String entityNumber) {
        JSONObject def = MetaStore.definition(entityNumber);
        for (int depth = 0; def != null && depth < 32; depth++) {
            List<DynamicObject> rows = Rows.find("hbp_hiseventgroup",
                new QFilter[] {new QFilter("entity", "=", def.getString("number"))}, null);
            if (!rows.isEmpty()) {
                return rows.get(0);
            }
            def = MetaStore.definition(def.getString("parent"));
        }
        return null;
    }
}
