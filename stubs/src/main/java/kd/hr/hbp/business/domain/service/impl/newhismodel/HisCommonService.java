// Stand-in for the HR base platform's kd.hr.hbp.business.domain.service.impl.newhismodel.HisCommonService, written from this project's calls.
package kd.hr.hbp.business.domain.service.impl.newhismodel;

import com.alibaba.fastjson.JSONObject;

import kd.bos.standin.MetaStore;

public class HisCommonService {
    private static final HisCommonService INSTANCE = new HisCommonService();

    public static HisCommonService getInstance() {
        return INSTANCE;
    }

    /** The template the entity is made from: its nearest ancestor ("parent" chain) with an "inhRelation"; null if none. */
    public String entityInhRelation(String entityNumber) {
        JSONObject def = MetaStore.definition(entityNumber);
        for (int depth = 0; def != null && depth < 32; depth++) {
            def = MetaStore.definition(def.getString("parent"));
            if (def != null && def.getString("inhRelation") != null) {
                return def.getString("number");
            }
        }
        return null;
    }
}
