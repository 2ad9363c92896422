// Stand-in for the Cosmic platform's designer-metadata store (the form designer's saved pages), written from this
// project's calls: it has no counterpart class in the platform.
package kd.bos.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.ISVServiceHelper;

/**
 * Designer metadata: one map a form, as the metadata designer reads and writes it.
 * <pre>
 * {"id": formId, "number": "hrdt_x", "name": "...", "modelType": "BillFormModel" | "BaseFormModel" | ...,
 *  "isv": "kingdee", "bizappid": appId, "bizunitid": ..., "parentId": parent form id, "inheritPath": "id1,id2",
 *  "formmeta":   {"Items": [
 *      {"_Type_": "BillFormAp" | "BaseFormAp", "Id": formId, "Key": number, "Name": "...", "Plugins": [...]},
 *      {"_Type_": "FieldAp", "Id", "Key": field key, "ParentId": container Id, "FieldId": field Id, "Name", "Inherit"},
 *      {"_Type_": "EntryAp" | "FlexPanelAp" | "FieldsetPanelAp" | "AttachmentPanelAp" | ..., "Id", "Key", "ParentId", "Name", "Inherit"}]},
 *  "entitymeta": {"Items": [
 *      {"_Type_": "BillEntity" | "BaseEntity", "Id": formId, "Key": number, "Name", "TableName"},
 *      {"_Type_": "TextField" | "BasedataField" | ... (the definition's field types), "Id", "Key", "ParentId": owner entity Id,
 *       "Name", "FieldName": column (relation table of a multi-select), "BaseEntityId": target form id,
 *       "Items": [{"Value", "Caption"}] (combo), "DefValue",
 *       "MustInput", "MaxLength", "MinLength", "Scale", "Inherit"},
 *      {"_Type_": "EntryEntity" | "SubEntryEntity", "Id", "Key", "ParentId", "Name", "TableName"}]},
 *  "entitytree": {"Items": [the entity, entry and sub-entry nodes of entitymeta]}}
 * </pre>
 * Items are flat lists, nested by ParentId; "Name" is the text of the current language. Node Ids are the keys, the
 * root nodes' Ids the form id. Form and entity share the form id.
 * <p>
 * A form defined in kdmeta/*.json gets its map derived from the definition (extra definition keys: "id" form id,
 * "parent" parent entity number, "isv", "modelType", "controls": designer nodes added to formmeta, field "inherit",
 * "formRoot" / "entityRoot": attributes of the root form and entity nodes, e.g. "_Type_", "Operations").
 * Nodes copied in from another form keep their ParentId; one that names no node of its part of the map is the
 * root's on save.
 * A map saved here ({@link #save}) is kept and its definition put into {@link MetaStore}. Both are found again by
 * number or id; {@link MetaStore#remove} drops both. Every definition has its bos_formmeta and bos_entityobject row.
 */
public final class DesignStore {
    private static final Map<String, Map<String, Object>> MAPS = new ConcurrentHashMap<>();

    private DesignStore() {
    }

    /** The form id of an entity or form number, or null when there is none. */
    public static String idOf(String number) {
        JSONObject def = MetaStore.definition(number);
        return def == null ? null : formId(def);
    }

    /** The number of the form of that id, or null. */
    public static String numberOf(String id) {
        for (JSONObject def : MetaStore.definitions().values()) {
            if (formId(def).equals(id)) {
                return def.getString("number");
            }
        }
        return null;
    }

    /** A copy of the designer map of the form of that id, or null. */
    public static Map<String, Object> load(String id) {
        String number = id == null ? null : numberOf(id);
        if (number == null) {
            return null;
        }
        Map<String, Object> kept = MAPS.get(id);
        return copy(kept != null ? kept : derive(MetaStore.definition(number)));
    }

    /** Keeps the designer map (an id is given when it has none) and puts its definition into MetaStore. */
    public static Map<String, Object> save(Map<String, Object> map) {
        if (map.get("id") == null) {
            map.put("id", newId());
        }
        Map<String, Object> kept = copy(map);
        JSONObject def = toDefinition(kept);
        MAPS.put(def.getString("id"), kept);
        MetaStore.put(def);
        // field nodes without a column get the one their runtime property got
        Map<String, IDataEntityProperty> fields = MetaStore.type(def.getString("number")).getAllFields();
        for (Map<String, Object> n : itemsOf(kept, "entitymeta")) {
            IDataEntityProperty p = fields.get(String.valueOf(n.get("Key")));
            if (n.get("FieldName") == null && p != null && !String.valueOf(n.get("_Type_")).endsWith("Entity")) {
                n.put("FieldName", p.getAlias());
            }
        }
        return map;
    }

    /**
     * A new designer map, not yet saved. With a parent form: its nodes copied and marked Inherit, its root nodes taking
     * the new id, number and name, a table of its own. Without: the root nodes of the model type only.
     */
    public static Map<String, Object> blank(String number, String name, String parentId, String modelType,
        String bizAppId) {
        String id = newId();
        Map<String, Object> parent = parentId == null ? null : load(parentId);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", id);
        map.put("number", number);
        map.put("name", name);
        map.put("modelType", modelType != null || parent == null ? modelType : parent.get("modelType"));
        map.put("isv", ISVServiceHelper.getISVInfo().getId());
        map.put("bizappid", bizAppId);
        if (parent != null) {
            map.put("parentId", parentId);
            for (String part : new String[] {"formmeta", "entitymeta", "entitytree"}) {
                List<Map<String, Object>> items = itemsOf(parent, part);
                for (Map<String, Object> n : items) {
                    n.put("Inherit", Boolean.TRUE);
                    if (parentId.equals(n.get("Id"))) {
                        n.put("Id", id);
                        n.put("Key", number);
                        n.put("Name", name);
                        n.put("Inherit", Boolean.FALSE);
                        if (n.containsKey("TableName")) {
                            n.put("TableName", "t_" + number);
                        }
                    }
                    if (parentId.equals(n.get("ParentId"))) {
                        n.put("ParentId", id);
                    }
                }
                map.put(part, items(items));
            }
            return map;
        }
        String type = modelType == null ? "BillFormModel" : modelType;
        Map<String, Object> root = node(type.startsWith("Base") ? "BaseEntity" : "BillEntity", id, number, null, name);
        root.put("TableName", "t_" + number);
        map.put("formmeta", items(new ArrayList<>(Collections.singletonList(
            node("QueryListModel".equals(type) ? "QueryListFormAp" : type.replace("Model", "Ap"), id, number, null, name)))));
        map.put("entitymeta", items(new ArrayList<>(Collections.singletonList(root))));
        map.put("entitytree", items(new ArrayList<>(Collections.singletonList(copy(root)))));
        return map;
    }

    public static String newId() {
        return Long.toString(DataStore.genId(), 36).toUpperCase();
    }

    static synchronized String formId(JSONObject def) {
        String id = def.getString("id");
        if (id == null) {
            id = newId();
            def.put("id", id);
        }
        return id;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> copy(Map<String, Object> map) {
        return JSON.parseObject(JSON.toJSONString(map, SerializerFeature.DisableCircularReferenceDetect),
            Feature.OrderedField);
    }

    // ------------------------------------------------------------------------------------- host rows

    /** Saves the form's bos_formmeta and bos_entityobject rows (when the host entities are defined). */
    static void register(JSONObject def) {
        if (!MetaStore.exists("bos_formmeta") || def.getString("number").equals("bos_formmeta")) {
            return;
        }
        String number = def.getString("number");
        String name = def.getString("name") == null ? number : def.getString("name");
        DynamicObject form = new DynamicObject(MetaStore.type("bos_formmeta"));
        form.set("id", formId(def));
        form.set("number", number);
        form.set("name", name);
        form.set("bizappid", appId(def.getString("app")));
        form.set("modeltype", modelType(def));
        form.set("parentid", def.getString("parent") == null ? "" : idOf(def.getString("parent")));
        form.set("inheritpath", def.getString("inherit") == null ? "" : def.getString("inherit"));
        form.set("isv", def.getString("isv") == null ? "kingdee" : def.getString("isv"));
        form.set("enabled", "1");
        DataStore.save(form);
        DynamicObject entity = new DynamicObject(MetaStore.type("bos_entityobject"));
        entity.set("id", number);
        entity.set("number", number);
        entity.set("name", name);
        entity.set("bizappid", form.get("bizappid"));
        DataStore.save(entity);
    }

    /** Drops the kept map and the host rows of a removed definition. */
    static void forget(JSONObject def) {
        MAPS.remove(formId(def));
        if (MetaStore.exists("bos_formmeta")) {
            DataStore.delete(MetaStore.type("bos_formmeta"), Collections.singletonList(formId(def)));
            DataStore.delete(MetaStore.type("bos_entityobject"), Collections.singletonList(def.getString("number")));
        }
    }

    /** The id of the bos_devportal_bizapp row of the app number; a row is made for an app not yet there. */
    public static String appId(String app) {
        if (app == null || !MetaStore.exists("bos_devportal_bizapp")) {
            return "";
        }
        List<DynamicObject> rows = Rows.find("bos_devportal_bizapp", new QFilter[] {new QFilter("number", "=", app)}, null);
        if (!rows.isEmpty()) {
            return rows.get(0).getString("id");
        }
        DynamicObject row = new DynamicObject(MetaStore.type("bos_devportal_bizapp"));
        row.set("id", newId());
        row.set("number", app);
        row.set("name", app);
        return DataStore.save(row).getString("id");
    }

    private static String appNumber(String appId) {
        if (appId == null || !MetaStore.exists("bos_devportal_bizapp")) {
            return null;
        }
        DynamicObject row = DataStore.loadRef("bos_devportal_bizapp", appId);
        return row == null ? null : row.getString("number");
    }

    private static String modelType(JSONObject def) {
        return def.getString("modelType") != null ? def.getString("modelType")
            : "basedata".equals(def.getString("kind")) ? "BaseFormModel" : "BillFormModel";
    }

    // ------------------------------------------------------------------------------------- definition -> map

    private static Map<String, Object> derive(JSONObject def) {
        String id = formId(def);
        boolean basedata = "basedata".equals(def.getString("kind"));
        List<Map<String, Object>> form = new ArrayList<>();
        List<Map<String, Object>> entity = new ArrayList<>();
        List<Map<String, Object>> tree = new ArrayList<>();
        Map<String, Object> formRoot = node(basedata ? "BaseFormAp" : "BillFormAp", id, def.getString("number"), null,
            name(def));
        form.add(formRoot);
        Map<String, Object> root = node(basedata ? "BaseEntity" : "BillEntity", id, def.getString("number"), null, name(def));
        root.put("TableName", def.getString("table") == null ? "t_" + def.getString("number") : def.getString("table"));
        if (def.getJSONObject("formRoot") != null) {
            formRoot.putAll(def.getJSONObject("formRoot"));
        }
        if (def.getJSONObject("entityRoot") != null) {
            root.putAll(def.getJSONObject("entityRoot"));
        }
        entity.add(root);
        tree.add(root);
        deriveItems(def, MetaStore.type(def.getString("number")), id, id, false, form, entity, tree);
        JSONArray controls = def.getJSONArray("controls");
        for (int i = 0; controls != null && i < controls.size(); i++) {
            Map<String, Object> control = new LinkedHashMap<>(controls.getJSONObject(i));
            control.putIfAbsent("Id", control.get("Key"));
            control.putIfAbsent("ParentId", id);
            control.putIfAbsent("Inherit", Boolean.FALSE);
            form.add(control);
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", id);
        map.put("number", def.getString("number"));
        map.put("name", name(def));
        map.put("modelType", modelType(def));
        map.put("isv", def.getString("isv") == null ? "kingdee" : def.getString("isv"));
        map.put("bizappid", appId(def.getString("app")));
        map.put("parentId", def.getString("parent") == null ? null : idOf(def.getString("parent")));
        map.put("inheritPath", def.getString("inherit"));
        map.put("formmeta", items(form));
        map.put("entitymeta", items(entity));
        map.put("entitytree", items(tree));
        return map;
    }

    private static void deriveItems(JSONObject def, DynamicObjectType owner, String ownerId, String apParentId, boolean sub,
        List<Map<String, Object>> form, List<Map<String, Object>> entity, List<Map<String, Object>> tree) {
        JSONArray fields = def.getJSONArray("fields");
        for (int i = 0; fields != null && i < fields.size(); i++) {
            JSONObject f = fields.getJSONObject(i);
            String key = f.getString("key");
            Map<String, Object> field = node(f.getString("type"), key, key, ownerId, name(f));
            field.put("FieldName", owner.getProperty(key).getAlias());
            if (f.get("default") != null) {
                field.put("DefValue", f.get("default"));
            }
            field.put("Inherit", f.getBooleanValue("inherit"));
            for (String attr : new String[] {"MustInput", "MaxLength", "MinLength", "Scale"}) {
                if (f.get(attr.toLowerCase()) != null) {
                    field.put(attr, f.get(attr.toLowerCase()));
                }
            }
            if (f.getString("target") != null) {
                String target = idOf(f.getString("target"));
                field.put("BaseEntityId", target == null ? f.getString("target") : target);
            }
            if (f.getJSONObject("items") != null) {
                List<Map<String, Object>> items = new ArrayList<>();
                for (Map.Entry<String, Object> item : f.getJSONObject("items").entrySet()) {
                    Map<String, Object> combo = new LinkedHashMap<>();
                    combo.put("_Type_", "ComboItem");
                    combo.put("Value", item.getKey());
                    combo.put("Caption", String.valueOf(item.getValue()));
                    items.add(combo);
                }
                field.put("Items", items);
            }
            entity.add(field);
            Map<String, Object> ap = node("FieldAp", key, key, apParentId, name(f));
            ap.put("FieldId", key);
            ap.put("Inherit", field.get("Inherit"));
            form.add(ap);
        }
        JSONArray entries = def.getJSONArray("entries");
        for (int i = 0; entries != null && i < entries.size(); i++) {
            JSONObject e = entries.getJSONObject(i);
            String key = e.getString("key");
            Map<String, Object> entry = node(sub ? "SubEntryEntity" : "EntryEntity", key, key, ownerId, name(e));
            entry.put("TableName", e.getString("table"));
            entity.add(entry);
            tree.add(entry);
            form.add(node("EntryAp", key + "ap", key, apParentId, name(e)));
            deriveItems(e, ((EntryProp) owner.getProperty(key)).getItemType(), key, key + "ap", true, form, entity, tree);
        }
    }

    private static Map<String, Object> node(String type, String id, String key, String parentId, String name) {
        Map<String, Object> node = new LinkedHashMap<>();
        node.put("_Type_", type);
        node.put("Id", id);
        node.put("Key", key);
        if (parentId != null) {
            node.put("ParentId", parentId);
        }
        node.put("Name", name);
        return node;
    }

    private static String name(JSONObject def) {
        return def.getString("name") == null ? def.getString(def.containsKey("number") ? "number" : "key")
            : def.getString("name");
    }

    private static Map<String, Object> items(List<Map<String, Object>> items) {
        Map<String, Object> part = new LinkedHashMap<>();
        part.put("Items", items);
        return part;
    }

    // ------------------------------------------------------------------------------------- map -> definition

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> itemsOf(Map<String, Object> map, String part) {
        Object p = map == null ? null : map.get(part);
        Object items = p instanceof Map ? ((Map<String, Object>) p).get("Items") : null;
        return items == null ? new ArrayList<>() : (List<Map<String, Object>>) items;
    }

    private static JSONObject toDefinition(Map<String, Object> map) {
        String id = (String) map.get("id");
        List<Map<String, Object>> entity = itemsOf(map, "entitymeta");
        Map<String, Object> root = entity.stream().filter(n -> id.equals(n.get("Id"))).findFirst()
            .orElse(entity.isEmpty() ? new LinkedHashMap<>() : entity.get(0));
        JSONObject def = new JSONObject(true);
        def.put("number", map.get("number") == null ? root.get("Key") : map.get("number"));
        map.put("number", def.get("number"));
        def.put("id", id);
        def.put("name", map.get("name") == null ? root.get("Name") : map.get("name"));
        def.put("table", root.get("TableName"));
        def.put("app", appNumber((String) map.get("bizappid")));
        if ("BaseEntity".equals(root.get("_Type_"))) {
            def.put("kind", "basedata");
        }
        def.put("isv", map.get("isv"));
        def.put("modelType", map.get("modelType"));
        String parentId = (String) map.get("parentId");
        if (parentId != null && numberOf(parentId) != null) {
            def.put("parent", numberOf(parentId));
            String parentPath = MetaStore.definition(numberOf(parentId)).getString("inherit");
            def.put("inherit", parentPath == null || parentPath.isEmpty() ? parentId : parentPath + "," + parentId);
        }
        adopt(entity, root.get("Id"));
        adopt(itemsOf(map, "formmeta"), id);
        toFields(entity, root.get("Id"), def);
        return def;
    }

    /** Nodes copied in from another form whose ParentId names no node of this one hang on the root. */
    private static void adopt(List<Map<String, Object>> nodes, Object rootId) {
        if (rootId == null) {
            return;
        }
        java.util.Set<Object> ids = new java.util.HashSet<>();
        nodes.forEach(n -> ids.add(n.get("Id")));
        for (Map<String, Object> n : nodes) {
            if (!rootId.equals(n.get("Id")) && n.get("ParentId") != null && !ids.contains(n.get("ParentId"))) {
                n.put("ParentId", rootId);
            }
        }
    }

    private static void toFields(List<Map<String, Object>> entity, Object ownerId, JSONObject owner) {
        JSONArray fields = new JSONArray();
        JSONArray entries = new JSONArray();
        for (Map<String, Object> n : entity) {
            if (ownerId == null || !ownerId.equals(n.get("ParentId"))) {
                continue;
            }
            String type = String.valueOf(n.get("_Type_"));
            JSONObject f = new JSONObject(true);
            f.put("key", n.get("Key"));
            f.put("name", n.get("Name"));
            if (type.endsWith("Entity")) {
                f.put("table", n.get("TableName"));
                toFields(entity, n.get("Id"), f);
                entries.add(f);
                continue;
            }
            f.put("type", type);
            f.put("MulBasedataField".equals(type) || "AttachmentField".equals(type) ? "table" : "column", n.get("FieldName"));
            f.put("default", n.get("DefValue"));
            if (Boolean.TRUE.equals(n.get("Inherit"))) {
                f.put("inherit", true);
            }
            if (n.get("BaseEntityId") != null) {
                String target = numberOf(String.valueOf(n.get("BaseEntityId")));
                f.put("target", target == null ? n.get("BaseEntityId") : target);
            }
            if (n.get("Items") instanceof List) {
                JSONObject items = new JSONObject(true);
                for (Object item : (List<?>) n.get("Items")) {
                    Map<?, ?> combo = (Map<?, ?>) item;
                    Object caption = combo.get("Caption");
                    items.put(String.valueOf(combo.get("Value")), caption instanceof Map
                        ? ((Map<?, ?>) caption).values().iterator().next() : caption);
                }
                f.put("items", items);
            }
            fields.add(f);
        }
        owner.put("fields", fields);
        owner.put("entries", entries);
    }
}
