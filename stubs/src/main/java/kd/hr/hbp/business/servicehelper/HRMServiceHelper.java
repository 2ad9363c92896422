// Stand-in for the HR base platform's kd.hr.hbp.business.servicehelper.HRMServiceHelper, written from this project's calls.
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.DataStore;
import kd.bos.standin.MetaStore;
import kd.bos.standin.Rows;
import kd.bos.standin.remote.RiccConfigItemService;

/**
 * Remote calls into other HR apps. The apps are plain stand-ins: the info-group service of an app
 * ({@code I<APP>InfoGroupService.saveInfoGroupField(pageRegisterId)}, hspm and soebs alike) creates the
 * {@code <app>_infogroupfield} rows of the {@code <app>_infogrouppagereg} row from the own (not inherited) fields of the
 * entity it registers (pageinfo) and of its pages (dyviewpc, dialogpc, dyviewmobile, dialogmobile); a field already
 * registered is kept. RICC's config item service ("ricc", "configItemService") is {@link RiccConfigItemService}.
 */
public class HRMServiceHelper {
    private static final String[] PAGES = {"dyviewpc", "dialogpc", "dyviewmobile", "dialogmobile"};
    private static final Map<String, String> FIELD_TYPES = new LinkedHashMap<>();

    static {
        String[][] types = {{"TextField", "1"}, {"MuliLangTextField", "2"}, {"ComboField", "3"}, {"CheckBoxField", "4"},
            {"DateField", "5"}, {"DateTimeField", "6"}, {"IntegerField", "7"}, {"DecimalField", "8"},
            {"BasedataField", "9"}, {"MulBasedataField", "10"}, {"LargeTextField", "11"}, {"PictureField", "12"},
            {"AttachmentField", "18"}};
        for (String[] t : types) {
            FIELD_TYPES.put(t[0], t[1]);
        }
    }

    public static Object invokeHRService(String appId, String serviceName, String methodName, Object... params) {
        return invoke(appId, serviceName, methodName, params);
    }

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName,
        Object... params) {
        return invoke(appId, serviceName, methodName, params);
    }

    private static Object invoke(String appId, String serviceName, String methodName, Object[] params) {
        if ("ricc".equals(appId) && "configItemService".equals(serviceName)) {
            return RiccConfigItemService.invoke(methodName, params);
        }
        if (serviceName.endsWith("InfoGroupService") && "saveInfoGroupField".equals(methodName)) {
            return saveInfoGroupField(appId, params[0]);
        }
        throw new UnsupportedOperationException("应用 " + appId + " 的服务 " + serviceName + "." + methodName + " 不存在");
    }

    /** Creates the info-group field rows of the page register; returns the ids of the rows made. */
    private static List<Object> saveInfoGroupField(String app, Object pageRegisterId) {
        DynamicObject register = DataStore.loadRef(app + "_infogrouppagereg", pageRegisterId);
        if (register == null) {
            throw new IllegalArgumentException("信息组页面注册 " + pageRegisterId + " 不存在");
        }
        Set<String> entities = new LinkedHashSet<>();
        DynamicObject pageInfo = register.getDynamicObject("pageinfo");
        if (pageInfo != null) {
            entities.add(pageInfo.getString("number"));
        }
        for (String page : PAGES) {
            entities.add(register.getString(page));
        }
        String fieldEntity = app + "_infogroupfield";
        Set<String> registered = new LinkedHashSet<>();
        for (DynamicObject row : Rows.find(fieldEntity, new QFilter[] {new QFilter("group", "=", register.getPkValue())}, null)) {
            registered.add(row.getString("number"));
        }
        List<Object> ids = new ArrayList<>();
        for (String entity : entities) {
            JSONObject def = MetaStore.definition(entity);
            JSONArray fields = def == null ? null : def.getJSONArray("fields");
            for (int i = 0; fields != null && i < fields.size(); i++) {
                JSONObject f = fields.getJSONObject(i);
                if (f.getBooleanValue("inherit") || !registered.add(f.getString("key"))) {
                    continue;
                }
                DynamicObject row = new DynamicObject(MetaStore.type(fieldEntity));
                row.set("number", f.getString("key"));
                row.set("name", f.getString("name") == null ? f.getString("key") : f.getString("name"));
                row.set("group", register.getPkValue());
                row.set("type", FIELD_TYPES.getOrDefault(f.getString("type"), "1"));
                row.set("isedit", Boolean.TRUE);
                row.set("isrequired", Boolean.FALSE);
                ids.add(DataStore.save(row).getPkValue());
            }
        }
        return ids;
    }
}
