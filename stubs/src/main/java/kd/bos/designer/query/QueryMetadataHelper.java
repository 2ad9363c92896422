// Stand-in for the Cosmic platform's kd.bos.designer.query.QueryMetadataHelper, written from this project's calls.
package kd.bos.designer.query;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IPageCache;
import kd.bos.standin.DataStore;
import kd.bos.standin.DesignStore;
import kd.bos.standin.MetaStore;

/**
 * The query designer's save. From the designer form's data (cts_querydynsource: main entity, joined entities, join
 * conditions, selected fields) and its page cache (join conditions, operations, permission items) it makes a query
 * entity ("kind": "query") in the metadata store, after checking that every entity and selected field exists.
 */
public class QueryMetadataHelper {

    /** Saves the query and returns its form id. */
    public String saveQueryMetadata(QueryDynSourcePlugIn plugin, IDataModel model) {
        DynamicObject data = model.getDataEntity();
        String number = data.getString("number");
        if (number == null || number.isEmpty()) {
            throw new IllegalArgumentException("查询编码不能为空");
        }
        if (MetaStore.exists(number)) {
            throw new IllegalArgumentException("查询 " + number + " 已存在");
        }
        String main = data.getString("mainentityname.number");
        if (MetaStore.type(main) == null) {
            throw new IllegalArgumentException("主实体 " + main + " 不存在");
        }
        IPageCache cache = plugin.getView().getPageCache();
        JSONObject conditions = parse(cache.get("QueryDynSourcePlugInCache"));
        Map<String, MainEntityType> aliases = new HashMap<>();
        JSONArray joins = new JSONArray();
        for (DynamicObject row : data.getDynamicObjectCollection("queryrelationenrtry")) {
            String alias = row.getString("childentityalias");
            MainEntityType child = MetaStore.type(row.getString("childentitynumber"));
            if (child == null) {
                throw new IllegalArgumentException("关联实体 " + row.getString("childentitynumber") + " 不存在");
            }
            aliases.put(alias, child);
            JSONObject join = new JSONObject(true);
            join.put("entity", child.getName());
            join.put("alias", alias);
            join.put("parent", row.getString("parententityalias"));
            join.put("type", row.getString("combinationtype"));
            join.put("conditions", conditions.get(row.getString("parententityalias") + ":" + alias));
            joins.add(join);
        }
        JSONArray fields = new JSONArray();
        for (DynamicObject row : data.getDynamicObjectCollection("queryselectfieldsentry")) {
            String alias = row.getString("selectfieldalias");
            check(alias, MetaStore.type(main), aliases);
            JSONObject field = new JSONObject(true);
            field.put("key", alias);
            field.put("type", "TextField");
            field.put("name", row.getString("selectfielddisplayname"));
            field.put("column", "f" + alias.replace('.', '_'));
            fields.add(field);
        }
        JSONObject def = new JSONObject(true);
        def.put("number", number);
        def.put("name", data.getString("name"));
        def.put("kind", "query");
        def.put("modelType", "QueryListModel");
        def.put("app", appNumber(data.getString("currentappid")));
        def.put("bizunitid", data.getString("group"));
        def.put("main", main);
        def.put("joins", joins);
        def.put("fields", fields);
        def.put("operations", parseArray(cache.get("operations_control_val")));
        def.put("permissions", parseArray(cache.get("permission_control_val")));
        MetaStore.put(def);
        return DesignStore.idOf(number);
    }

    /** A field path is a field of the main entity, or of a joined entity when it starts with the join's alias. */
    private static void check(String alias, MainEntityType main, Map<String, MainEntityType> aliases) {
        String[] path = alias.split("\\.");
        DynamicObjectType type = main;
        int start = 0;
        if (path.length > 1 && aliases.containsKey(path[0]) && main.getProperty(path[0]) == null) {
            type = aliases.get(path[0]);
            start = 1;
        }
        for (int i = start; i < path.length; i++) {
            DynamicProperty p = type == null ? null : type.getProperty(path[i]);
            if (p == null) {
                throw new IllegalArgumentException("查询字段 " + alias + " 不存在");
            }
            type = p instanceof DynamicComplexProperty ? ((DynamicComplexProperty) p).getComplexType() : null;
        }
    }

    private static String appNumber(String appId) {
        DynamicObject app = appId == null ? null : DataStore.loadRef("bos_devportal_bizapp", appId);
        return app == null ? null : app.getString("number");
    }

    private static JSONObject parse(String json) {
        return json == null ? new JSONObject() : JSON.parseObject(json);
    }

    private static JSONArray parseArray(String json) {
        return json == null ? new JSONArray() : JSON.parseArray(json);
    }
}
