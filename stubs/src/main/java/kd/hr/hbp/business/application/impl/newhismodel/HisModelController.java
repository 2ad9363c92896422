// Stand-in for the HR base platform's kd.hr.hbp.business.application.impl.newhismodel.HisModelController, written from this project's calls.
package kd.hr.hbp.business.application.impl.newhismodel;

import com.alibaba.fastjson.JSONObject;

import kd.bos.standin.MetaStore;

/** The history model of HR entities, known from the template each entity is made from. */
public class HisModelController {
    private static final HisModelController INSTANCE = new HisModelController();

    public static HisModelController getInstance() {
        return INSTANCE;
    }

    /**
     * The history relation of the entity: the "inhRelation" of the first definition that has one, going from the
     * entity up through its "parent" templates ("1" time-sequence history); "0" when none has one.
     */
    public String entityInhRelation(String entityNumber) {
        JSONObject def = MetaStore.definition(entityNumber);
        for (int depth = 0; def != null && depth < 32; depth++) {
            if (def.getString("inhRelation") != null) {
                return def.getString("inhRelation");
            }
            def = MetaStore.definition(def.getString("parent"));
        }
        return "0";
    }
}
