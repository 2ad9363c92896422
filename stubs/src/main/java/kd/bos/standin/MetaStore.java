// Stand-in for the Cosmic platform's metadata store, written from this project's calls: it has no counterpart class
// in the platform. It reads the entity definitions (kdmeta/*.json on the class path) and builds the runtime types.
package kd.bos.standin;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.QueryEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LargeTextProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MulComboProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.PKFieldProp;
import kd.bos.entity.property.ParentBasedataProp;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.property.VarcharProp;

/**
 * Entity definitions, one JSON object each:
 * <pre>
 * {"number": "hrdt_x", "name": "...", "table": "t_hrdt_x", "app": "hrdt", "kind": "basedata", "pk": "varchar",
 *  "fields": [{"key": "number", "type": "TextField", "name": "...", "default": ..., "column": "fnumber",
 *              "target": "bos_user" (basedata), "table": "t_x_rel" (multi-select), "items": {"A": "..."} (combo),
              "mustinput": 1, "maxlength": 100, "minlength": 2, "scale": 4 (designer attributes, all optional)}],
 *  "entries": [{"key": "entryentity", "table": "t_hrdt_xentry", "fields": [...], "entries": [...]}]}
 * </pre>
 * A query ("kind": "query") also names its main entity ("main") and joined entities ("joins": [{"entity", "alias",
 * "parent", "type", "conditions"}]) and gets a QueryEntityType. HR templates may carry "inhRelation" (history model).
 * A file under kdmeta/ holds {"entities": [...], "data": {"entity": [row, ...]}}; the rows are saved when the
 * store opens. Definitions made at run time are put with {@link #put} and found like the rest; "version" (1 when
 * absent) counts the puts of a number and is the runtime version. Designer metadata
 * (form ids, designer maps, bos_formmeta rows) hangs on the definitions: see {@link DesignStore}.
 */
public final class MetaStore {
    private static final Map<String, JSONObject> DEFS = new ConcurrentHashMap<>();
    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();
    private static volatile boolean opened;

    private MetaStore() {
    }

    /** Opens the store on first use: reads every definition, then saves the preset rows. */
    public static void open() {
        if (opened) {
            return;
        }
        synchronized (MetaStore.class) {
            if (opened) {
                return;
            }
            opened = true;
            List<JSONObject> files = readFiles();
            for (JSONObject file : files) {
                JSONArray entities = file.getJSONArray("entities");
                for (int i = 0; entities != null && i < entities.size(); i++) {
                    JSONObject def = entities.getJSONObject(i);
                    DEFS.put(def.getString("number"), def);
                }
            }
            for (JSONObject file : files) {
                JSONObject data = file.getJSONObject("data");
                if (data != null) {
                    for (String number : data.keySet()) {
                        JSONArray rows = data.getJSONArray(number);
                        for (int i = 0; i < rows.size(); i++) {
                            DataStore.save(DataStore.fromMap(type(number), rows.getJSONObject(i)));
                        }
                    }
                }
            }
            for (JSONObject def : DEFS.values()) {
                DesignStore.register(def);
            }
        }
    }

    private static List<JSONObject> readFiles() {
        List<JSONObject> files = new ArrayList<>();
        try {
            Enumeration<URL> dirs = MetaStore.class.getClassLoader().getResources("kdmeta");
            while (dirs.hasMoreElements()) {
                File[] list = new File(dirs.nextElement().toURI()).listFiles((d, n) -> n.endsWith(".json"));
                if (list == null) {
                    continue;
                }
                java.util.Arrays.sort(list);
                for (File f : list) {
                    try (InputStream in = f.toURI().toURL().openStream()) {
                        byte[] bytes = readAll(in);
                        files.add(JSON.parseObject(new String(bytes, StandardCharsets.UTF_8), Feature.OrderedField));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read kdmeta definitions", e);
        }
        return files;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static JSONObject definition(String number) {
        open();
        return number == null ? null : DEFS.get(number);
    }

    public static boolean exists(String number) {
        return definition(number) != null;
    }

    public static Map<String, JSONObject> definitions() {
        open();
        return DEFS;
    }

    /** Adds or replaces a definition made at run time; each put is a save, giving the next runtime version. */
    public static void put(JSONObject def) {
        open();
        JSONObject old = DEFS.get(def.getString("number"));
        if (def.get("id") == null && old != null) {
            def.put("id", old.get("id"));
        }
        def.put("version", old == null ? 1 : Math.max(1, old.getIntValue("version")) + 1);
        DEFS.put(def.getString("number"), def);
        TYPES.remove(def.getString("number"));
        DesignStore.register(def);
    }

    /** Drops the definition with its designer metadata and its bos_formmeta / bos_entityobject rows. */
    public static void remove(String number) {
        open();
        JSONObject def = DEFS.remove(number);
        TYPES.remove(number);
        if (def != null) {
            DesignStore.forget(def);
        }
    }

    public static MainEntityType type(String number) {
        JSONObject def = definition(number);
        if (def == null) {
            return null;
        }
        MainEntityType type = TYPES.get(number);
        if (type == null) {
            type = build(def);
            MainEntityType built = TYPES.putIfAbsent(number, type);
            type = built == null ? type : built;
        }
        return type;
    }

    /** Drops the runtime type built from the definition; the next read builds it again. */
    public static void evict(String number) {
        TYPES.remove(number);
    }

    /** A query ("kind": "query"): its main entity ("main") and the entities it joins ("joins": [{"entity": ...}]). */
    private static MainEntityType query(JSONObject def) {
        QueryEntityType type = new QueryEntityType(def.getString("number"), type(def.getString("main")));
        JSONArray joins = def.getJSONArray("joins");
        for (int i = 0; joins != null && i < joins.size(); i++) {
            type.getAllJoinEntityType().add(type(joins.getJSONObject(i).getString("entity")));
        }
        return type;
    }

    private static MainEntityType build(JSONObject def) {
        String number = def.getString("number");
        MainEntityType type = "query".equals(def.getString("kind")) ? query(def)
            : "basedata".equals(def.getString("kind")) ? new BasedataEntityType(number) : new MainEntityType(number);
        type.setAlias(def.getString("table") == null ? "t_" + number : def.getString("table"));
        type.setDisplayName(new LocaleString(def.getString("name") == null ? number : def.getString("name")));
        type.setAppId(def.getString("app"));
        type.setBizAppNumber(def.getString("app"));
        if (def.getString("inherit") != null) {
            type.setInheritPath(def.getString("inherit"));
        }
        if (def.getString("version") != null) {
            type.setVersion(def.getString("version"));
        }
        PKFieldProp pk = "varchar".equals(def.getString("pk")) ? new VarcharProp() : new LongProp();
        fill(type, def, pk, "fid");
        return type;
    }

    private static void fill(EntityType type, JSONObject def, PKFieldProp pk, String pkColumn) {
        pk.setName("id");
        pk.setAlias(pkColumn);
        pk.setPrimaryKey(true);
        type.registerProperty(pk);
        type.setPrimaryKey(pk);
        if (!(type instanceof MainEntityType)) {
            type.registerProperty(prop(new IntegerProp(), "seq", "fseq"));
        }
        JSONArray fields = def.getJSONArray("fields");
        for (int i = 0; fields != null && i < fields.size(); i++) {
            type.registerProperty(field(type, fields.getJSONObject(i)));
        }
        JSONArray entries = def.getJSONArray("entries");
        for (int i = 0; entries != null && i < entries.size(); i++) {
            JSONObject e = entries.getJSONObject(i);
            boolean sub = !(type instanceof MainEntityType);
            EntryType entryType = sub ? new SubEntryType(e.getString("key")) : new EntryType(e.getString("key"));
            entryType.setAlias(e.getString("table") == null ? type.getAlias() + "_" + e.getString("key") : e.getString("table"));
            entryType.setDisplayName(new LocaleString(e.getString("name") == null ? e.getString("key") : e.getString("name")));
            entryType.setParent(type);
            fill(entryType, e, new LongProp(), sub ? "fdetailid" : "fentryid");
            EntryProp entry = sub ? new SubEntryProp() : new EntryProp();
            entry.setName(e.getString("key"));
            entry.setDisplayName(entryType.getDisplayName());
            entry.setItemType(entryType);
            type.registerProperty(entry);
        }
    }

    private static DynamicProperty prop(DynamicProperty p, String name, String alias) {
        p.setName(name);
        p.setAlias(alias);
        return p;
    }

    private static DynamicProperty field(EntityType owner, JSONObject f) {
        String key = f.getString("key");
        String kind = f.getString("type");
        String column = f.getString("column") == null ? "f" + key : f.getString("column");
        DynamicProperty p;
        switch (kind) {
            case "MuliLangTextField":
                p = new MuliLangTextProp();
                break;
            case "LargeTextField":
                p = new LargeTextProp();
                break;
            case "IntegerField":
            case "TimeField":
                p = new IntegerProp();
                break;
            case "BigIntField":
                p = new LongProp();
                break;
            case "DecimalField":
            case "AmountField":
                p = new DecimalProp();
                break;
            case "DateTimeField":
            case "CreateDateField":
            case "ModifyDateField":
                p = new DateTimeProp();
                break;
            case "DateField":
                p = new DateProp();
                break;
            case "CheckBoxField":
                p = new BooleanProp();
                break;
            case "ComboField":
            case "RadioGroupField":
            case "BillStatusField":
                p = new ComboProp();
                break;
            case "MulComboField":
                p = new MulComboProp();
                break;
            case "BasedataField":
            case "ParentBasedataField":
            case "UserField":
            case "CreaterField":
            case "ModifierField":
            case "OrgField":
                BasedataProp ref = "ParentBasedataField".equals(kind) ? new ParentBasedataProp() : new BasedataProp();
                ref.setBaseEntityId(f.getString("target") == null ? "bos_user" : f.getString("target"));
                column = f.getString("column") == null ? "f" + key + "id" : column;
                p = ref;
                break;
            case "MulBasedataField":
            case "AttachmentField":
                MulBasedataProp mul = new MulBasedataProp();
                String target = f.getString("target") == null ? "bd_attachment" : f.getString("target");
                mul.setBaseEntityId(target);
                DynamicObjectType item = new DynamicObjectType(key);
                LongProp pkid = (LongProp) prop(new LongProp(), "pkid", "fpkid");
                pkid.setPrimaryKey(true);
                item.registerProperty(pkid);
                item.setPrimaryKey(pkid);
                BasedataProp base = (BasedataProp) prop(new BasedataProp(), "fbasedataid", "fbasedataid");
                base.setBaseEntityId(target);
                item.registerProperty(base);
                item.setParent(owner);
                item.setAlias(f.getString("table") == null ? owner.getAlias() + "_" + key : f.getString("table"));
                mul.setItemType(item);
                column = item.getAlias();
                p = mul;
                break;
            default:
                p = new TextProp();
        }
        prop(p, key, column);
        p.setDisplayName(new LocaleString(f.getString("name") == null ? key : f.getString("name")));
        if (p instanceof ComboProp && f.getJSONObject("items") != null) {
            for (Map.Entry<String, Object> item : f.getJSONObject("items").entrySet()) {
                ((ComboProp) p).getComboItemMap().put(item.getKey(), String.valueOf(item.getValue()));
            }
        }
        p.setDefValue(f.get("default"));
        return p;
    }
}
