// Stand-in for the cadre app's (sihc/soebs) remote service ISOEBSInfoGroupService, written from this project's calls:
// reached through HRMServiceHelper.invokeBizService("sihc", "soebs", "ISOEBSInfoGroupService", ...).
package kd.bos.standin;

import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/** The info group service of the cadre app: registers the fields of a page register's pages. */
public final class SoebsInfoGroupService {
    private static final Map<String, String> TYPE_CODES = new LinkedHashMap<>();

    static {
        String[] types = {"TextField", "MuliLangTextField", "IntegerField", "DecimalField", "DateField", "DateTimeField",
            "ComboField", "CheckBoxField", "BasedataField", "MulBasedataField", "LargeTextField", "PictureField"};
        for (int i = 0; i < types.length; i++) {
            TYPE_CODES.put(types[i], String.valueOf(i + 1));
        }
        TYPE_CODES.put("AttachmentField", "18");
    }

    private SoebsInfoGroupService() {
    }

    /** Answers a call of the service by method name. */
    public static Object invoke(String method, Object... params) {
        if ("saveInfoGroupField".equals(method)) {
            return saveInfoGroupField(params[0]);
        }
        throw new UnsupportedOperationException("ISOEBSInfoGroupService." + method);
    }

    /**
     * Adds one soebs_infogroupfield row per field of the register's PC pages (list page, then dialog page) that the
     * register has no row for yet; a second call adds nothing. Returns the number of rows added.
     */
    public static int saveInfoGroupField(Object pageRegisterId) {
        DynamicObject register = DataStore.loadRef("soebs_infogrouppagereg", pageRegisterId);
        if (register == null) {
            throw new IllegalStateException("信息组页面注册不存在: " + pageRegisterId);
        }
        Map<String, DynamicObject> rows = new LinkedHashMap<>();
        for (DynamicObject row : Rows.find("soebs_infogroupfield",
            new QFilter[] {new QFilter("group", "=", register.getPkValue())}, null)) {
            rows.put(row.getString("number"), row);
        }
        int added = 0;
        for (String page : new String[] {register.getString("dyviewpc"), register.getString("dialogpc")}) {
            if (page == null || page.isEmpty()) {
                continue;
            }
            JSONObject def = MetaStore.definition(page);
            if (def == null) {
                throw new IllegalStateException("页面不存在: " + page);
            }
            JSONArray fields = def.getJSONArray("fields");
            for (int i = 0; fields != null && i < fields.size(); i++) {
                JSONObject f = fields.getJSONObject(i);
                if (rows.containsKey(f.getString("key"))) {
                    continue;
                }
                DynamicObject row = new DynamicObject(MetaStore.type("soebs_infogroupfield"));
                row.set("number", f.getString("key"));
                row.set("name", f.getString("name") == null ? f.getString("key") : f.getString("name"));
                row.set("group", register.getPkValue());
                row.set("category", "1");
                row.set("type", TYPE_CODES.getOrDefault(f.getString("type"), "1"));
                row.set("isedit", Boolean.TRUE);
                row.set("isrequired", f.getBooleanValue("mustinput"));
                row.set("refkey", f.getString("target"));
                rows.put(f.getString("key"), DataStore.save(row));
                added++;
            }
        }
        return added;
    }
}
