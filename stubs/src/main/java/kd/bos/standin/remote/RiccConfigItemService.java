// Stand-in for the RICC app's config item micro-service (imsc / ricc / configItemService), written from this project's
// calls: it records what it is asked and keeps the config groups and items in the host entities ricc_configtree and
// ricc_configitems of the stand-in store.
package kd.bos.standin.remote;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.DataStore;
import kd.bos.standin.MetaStore;
import kd.bos.standin.Rows;

public final class RiccConfigItemService {
    private static final List<String> CALLS = Collections.synchronizedList(new ArrayList<>());

    private RiccConfigItemService() {
    }

    /** What was asked, one "method argumentsAsJson" a call. */
    public static List<String> calls() {
        return CALLS;
    }

    /** Answers {"success": "true"|"false", "msg": ..., "data": ...}. */
    @SuppressWarnings("unchecked")
    public static JSONObject invoke(String method, Object[] params) {
        CALLS.add(method + " " + JSON.toJSONString(params));
        JSONObject result = new JSONObject();
        result.put("success", "true");
        result.put("msg", "");
        switch (method) {
            case "saveConfigTree":
                for (Map<String, Object> tree : (List<Map<String, Object>>) params[0]) {
                    saveTree(tree);
                }
                break;
            case "saveConfigItem":
                for (Map<String, Object> item : (List<Map<String, Object>>) params[0]) {
                    saveItem(item);
                }
                break;
            case "delConfigItems":
                DataStore.delete(MetaStore.type("ricc_configitems"), (List<Object>) params[0]);
                break;
            case "delConfigTrees":
                result.put("data", delTrees((List<Object>) params[0]));
                result.put("success", String.valueOf(result.getJSONObject("data").isEmpty()));
                break;
            default:
                throw new IllegalArgumentException("RICC 配置项服务没有方法 " + method);
        }
        return result;
    }

    private static void saveTree(Map<String, Object> tree) {
        DynamicObject row = new DynamicObject(MetaStore.type("ricc_configtree"));
        row.set("id", tree.get("id"));
        row.set("number", tree.get("number"));
        row.set("name", tree.get("name"));
        row.set("parent", tree.get("parent.id"));
        row.set("ispreset", tree.get("ispreset"));
        row.set("enable", tree.get("enable"));
        row.set("orderfield", tree.get("orderfield"));
        DataStore.save(row);
    }

    @SuppressWarnings("unchecked")
    private static void saveItem(Map<String, Object> item) {
        DynamicObject row = new DynamicObject(MetaStore.type("ricc_configitems"));
        for (String key : new String[] {"id", "number", "name", "configtype", "ispreset", "enable", "importtype",
            "supportaddtopacket", "canexportall", "orderfield"}) {
            row.set(key, item.get(key));
        }
        row.set("page", item.get("page.number"));
        row.set("group", item.get("group.id"));
        row.set("microparam", JSON.toJSONString(item.get("microParam")));
        for (Map<String, Object> rely : (List<Map<String, Object>>) item.get("relyitementry")) {
            row.getDynamicObjectCollection("relyitementry").addNew().set("relyitem", Long.valueOf(rely.get("relyitem.id").toString()));
        }
        DataStore.save(row);
    }

    /** Deletes the groups without config items; the others fail: {id: {errorCode, errorMsg}}. */
    private static JSONObject delTrees(List<Object> ids) {
        JSONObject fails = new JSONObject();
        List<Object> deletable = new ArrayList<>();
        for (Object id : ids) {
            JSONObject fail = new JSONObject();
            if (DataStore.loadRef("ricc_configtree", id) == null) {
                fail.put("errorCode", "notExistRecords");
                fail.put("errorMsg", "配置项分组不存在");
            } else if (!Rows.find("ricc_configitems", new QFilter[] {new QFilter("group", "=", id)}, null).isEmpty()) {
                fail.put("errorCode", "hasConfigItems");
                fail.put("errorMsg", "配置项分组下存在配置项，不能删除");
            } else {
                deletable.add(id);
                continue;
            }
            fails.put(String.valueOf(id), fail);
        }
        DataStore.delete(MetaStore.type("ricc_configtree"), deletable);
        return fails;
    }
}
