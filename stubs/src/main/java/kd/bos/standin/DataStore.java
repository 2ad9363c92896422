// Stand-in for the Cosmic platform's data store, written from this project's calls: it has no counterpart class in
// the platform. An H2 database in memory, tables laid out from the metadata as the platform lays them out.
package kd.bos.standin;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;

/**
 * Main table named by the type's alias with primary key fid; multilanguage texts in {@code <alias>_l}
 * (fpkid, owner key, flocaleid, one column a field); multi-select basedata in the table named by the property's
 * alias (fpkid, owner key, fbasedataid); entries in their own table (fentryid, fid, fseq, ...), sub-entries
 * (fdetailid, fentryid, fseq, ...); an entity under org control also gets {@code <alias>usereg}, {@code <alias>exc} and
 * {@code <alias>_u} (fid, fdataid, forgid).
 */
public final class DataStore {
    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() << 19);
    private static final Set<DynamicObjectType> ENSURED = Collections.newSetFromMap(new IdentityHashMap<>());
    private static Connection connection;

    private DataStore() {
    }

    public static synchronized Connection connection() {
        if (connection == null) {
            try {
                // The data sits in an H2 database held in memory, kept alive by DB_CLOSE_DELAY=-1
                // only until the JVM exits and then lost, and run in H2's MySQL compatibility
                // mode. The platform instead stores its data in its configured database, where it
                // persists across restarts.
                connection = DriverManager.getConnection("jdbc:h2:mem:cosmic;DB_CLOSE_DELAY=-1;MODE=MySQL", "sa", "");
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
        return connection;
    }

    public static long genId() {
        return IDS.incrementAndGet();
    }

    // ---------------------------------------------------------------------------------------------- schema

    /** Creates the tables of a type (and its entries) or adds the columns they lack. */
    public static synchronized void ensure(DynamicObjectType type) {
        if (!ENSURED.add(type)) {
            return;
        }
        String pk = pkColumn(type);
        List<String> cols = new ArrayList<>();
        cols.add(pk + " " + sqlType(type.getPrimaryKey()) + " PRIMARY KEY");
        String parent = parentColumn(type);
        if (parent != null) {
            cols.add(parent + " " + sqlType(((DynamicObjectType) type.getParent()).getPrimaryKey()));
        }
        List<String> locales = new ArrayList<>();
        for (IDataEntityProperty p : type.getProperties()) {
            if (p == type.getPrimaryKey()) {
                continue;
            }
            if (p instanceof MulBasedataProp) {
                DynamicObjectType item = ((MulBasedataProp) p).getItemType();
                execute("CREATE TABLE IF NOT EXISTS " + p.getAlias() + " (fpkid BIGINT PRIMARY KEY, " + pk + " "
                    + sqlType(type.getPrimaryKey()) + ", fbasedataid " + sqlType(item.getProperties().get("fbasedataid")) + ")");
            } else if (p instanceof EntryProp) {
                ensure(((EntryProp) p).getItemType());
            } else {
                cols.add(p.getAlias() + " " + sqlType(p));
                if (p instanceof MuliLangTextProp) {
                    locales.add(p.getAlias() + " VARCHAR");
                }
            }
        }
        createOrAlter(type.getAlias(), cols);
        if (!locales.isEmpty()) {
            locales.add(0, "fpkid VARCHAR PRIMARY KEY");
            locales.add(1, pk + " " + sqlType(type.getPrimaryKey()));
            locales.add(2, "flocaleid VARCHAR");
            createOrAlter(type.getAlias() + "_l", locales);
        }
        if (type instanceof MainEntityType && BaseDataServiceHelper.checkBaseDataCtrl(type.getName())) {
            // an entity under org control: its use-org, exception and assignment tables, rows by fdataid
            for (String suffix : new String[] {"usereg", "exc", "_u"}) {
                execute("CREATE TABLE IF NOT EXISTS " + type.getAlias() + suffix + " (fid BIGINT PRIMARY KEY, fdataid BIGINT, forgid BIGINT)");
            }
        }
    }

    private static void createOrAlter(String table, List<String> cols) {
        execute("CREATE TABLE IF NOT EXISTS " + table + " (" + String.join(", ", cols) + ")");
        for (String col : cols) {
            if (!col.contains("PRIMARY KEY")) {
                execute("ALTER TABLE " + table + " ADD COLUMN IF NOT EXISTS " + col);
            }
        }
    }

    private static String sqlType(IDataEntityProperty p) {
        if (p instanceof BasedataProp) {
            return "varchar".equals(pkKindOf(((BasedataProp) p).getBaseEntityId())) ? "VARCHAR" : "BIGINT";
        }
        if (p instanceof LongProp) {
            return "BIGINT";
        }
        if (p instanceof IntegerProp) {
            return "INT";
        }
        if (p instanceof DecimalProp) {
            return "NUMERIC(23,10)";
        }
        if (p instanceof BooleanProp) {
            return "CHAR(1)";
        }
        if (p instanceof DateTimeProp) {
            return "TIMESTAMP";
        }
        return "VARCHAR";
    }

    private static String pkKindOf(String entity) {
        return MetaStore.definition(entity) == null ? null : MetaStore.definition(entity).getString("pk");
    }

    static String pkColumn(DynamicObjectType type) {
        return type.getPrimaryKey().getAlias();
    }

    static String parentColumn(DynamicObjectType type) {
        return type instanceof MainEntityType || type.getParent() == null ? null
            : pkColumn((DynamicObjectType) type.getParent());
    }

    public static void execute(String sql, Object... args) {
        try (PreparedStatement ps = connection().prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            ps.execute();
        } catch (SQLException e) {
            throw new IllegalStateException(sql + ": " + e.getMessage(), e);
        }
    }

    // ---------------------------------------------------------------------------------------------- read

    /** All rows of the entity, or the one with that id. */
    public static List<DynamicObject> load(MainEntityType type, Object id) {
        ensure(type);
        String sql = "SELECT * FROM " + type.getAlias() + (id == null ? "" : " WHERE fid = ?") + " ORDER BY fid";
        return read(type, sql, id == null ? new Object[0] : new Object[] {id}, null);
    }

    /** The referenced row, or null when it does not exist. */
    public static DynamicObject loadRef(String entity, Object id) {
        MainEntityType type = MetaStore.type(entity);
        if (type == null) {
            return null;
        }
        List<DynamicObject> rows = load(type, id);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static List<DynamicObject> read(DynamicObjectType type, String sql, Object[] args,
        Map<DynamicObject, Object> parents) {
        List<DynamicObject> rows = new ArrayList<>();
        Map<Object, DynamicObject> byId = new LinkedHashMap<>();
        try (PreparedStatement ps = connection().prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    DynamicObject obj = new DynamicObject(type);
                    for (IDataEntityProperty p : type.getProperties()) {
                        if (!(p instanceof MulBasedataProp) && !(p instanceof EntryProp)) {
                            obj.set(p, fromColumn(p, rs.getObject(p.getAlias())));
                        }
                    }
                    if (parents != null) {
                        parents.put(obj, key(rs.getObject(parentColumn(type))));
                    }
                    rows.add(obj);
                    byId.put(key(obj.getPkValue()), obj);
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(sql + ": " + e.getMessage(), e);
        }
        if (!byId.isEmpty()) {
            readChildren(type, byId);
        }
        return rows;
    }

    private static void readChildren(DynamicObjectType type, Map<Object, DynamicObject> owners) {
        String pk = pkColumn(type);
        String in = inClause(pk, owners.keySet().size());
        Object[] keys = owners.keySet().toArray();
        boolean locale = false;
        for (IDataEntityProperty p : type.getProperties()) {
            if (p instanceof MuliLangTextProp) {
                locale = true;
                owners.values().forEach(o -> ((OrmLocaleValue) o.get(p)).clear());
            } else if (p instanceof MulBasedataProp) {
                DynamicObjectType item = ((MulBasedataProp) p).getItemType();
                for (Object[] r : rows("SELECT fpkid, " + pk + ", fbasedataid FROM " + p.getAlias() + " WHERE " + in
                    + " ORDER BY fpkid", keys)) {
                    DynamicObject row = new DynamicObject(item);
                    row.set("pkid", r[0]);
                    row.set("fbasedataid", r[2]);
                    owners.get(key(r[1])).getDynamicObjectCollection(p.getName()).add(row);
                }
            } else if (p instanceof EntryProp) {
                DynamicObjectType item = ((EntryProp) p).getItemType();
                ensure(item);
                Map<DynamicObject, Object> parents = new IdentityHashMap<>();
                for (DynamicObject row : read(item, "SELECT * FROM " + item.getAlias() + " WHERE "
                    + inClause(pk, keys.length) + " ORDER BY fseq", keys, parents)) {
                    owners.get(parents.get(row)).getDynamicObjectCollection(p.getName()).add(row);
                }
            }
        }
        if (locale) {
            for (Map<String, Object> r : maps("SELECT * FROM " + type.getAlias() + "_l WHERE " + in, keys)) {
                DynamicObject owner = owners.get(key(r.get(pk.toUpperCase())));
                for (IDataEntityProperty p : type.getProperties()) {
                    Object text = r.get(p.getAlias().toUpperCase());
                    if (p instanceof MuliLangTextProp && text != null) {
                        ((OrmLocaleValue) owner.get(p)).put((String) r.get("FLOCALEID"), text.toString());
                    }
                }
            }
        }
    }

    private static Object key(Object v) {
        return v instanceof Number ? (Object) ((Number) v).longValue() : v;
    }

    private static String inClause(String col, int n) {
        return col + " IN (" + String.join(",", Collections.nCopies(n, "?")) + ")";
    }

    public static List<Object[]> rows(String sql, Object... args) {
        List<Object[]> out = new ArrayList<>();
        for (Map<String, Object> m : maps(sql, args)) {
            out.add(m.values().toArray());
        }
        return out;
    }

    public static List<Map<String, Object>> maps(String sql, Object... args) {
        List<Map<String, Object>> out = new ArrayList<>();
        try (PreparedStatement ps = connection().prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                int n = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    for (int i = 1; i <= n; i++) {
                        m.put(rs.getMetaData().getColumnLabel(i).toUpperCase(), rs.getObject(i));
                    }
                    out.add(m);
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(sql + ": " + e.getMessage(), e);
        }
        return out;
    }

    private static Object fromColumn(IDataEntityProperty p, Object v) {
        if (v == null) {
            return null;
        }
        if (p instanceof BooleanProp) {
            return "1".equals(v.toString().trim());
        }
        if (v instanceof java.sql.Clob) {
            try {
                java.sql.Clob clob = (java.sql.Clob) v;
                return clob.getSubString(1, (int) clob.length());
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
        return v;
    }

    private static Object toColumn(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v ? "1" : "0";
        }
        if (v instanceof ILocaleString) {
            return ((ILocaleString) v).getLocaleValue();
        }
        if (v instanceof Date && !(v instanceof Timestamp)) {
            return new Timestamp(((Date) v).getTime());
        }
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getPkValue();
        }
        return v;
    }

    // ---------------------------------------------------------------------------------------------- write

    /** Inserts the row, or replaces the row of the same id, with its entries, texts and multi-select rows. */
    public static synchronized DynamicObject save(DynamicObject obj) {
        MainEntityType type = (MainEntityType) obj.getDynamicObjectType();
        ensure(type);
        Object id = obj.getPkValue();
        if (id == null || "".equals(id) || (id instanceof Number && ((Number) id).longValue() == 0L)) {
            id = type.getPrimaryKey() instanceof LongProp ? (Object) genId() : String.valueOf(genId());
            obj.set("id", id);
        }
        delete(type, Collections.singletonList(id));
        insert(type, obj, null, 0);
        return obj;
    }

    private static void insert(DynamicObjectType type, DynamicObject obj, Object parentId, int seq) {
        List<String> cols = new ArrayList<>();
        List<Object> args = new ArrayList<>();
        String parent = parentColumn(type);
        if (parent != null) {
            cols.add(parent);
            args.add(parentId);
            obj.set("seq", seq);
            if (obj.getLong("id") == 0L) {
                obj.set("id", genId());
            }
        }
        Object id = obj.getPkValue();
        Map<String, Map<String, Object>> locales = new LinkedHashMap<>();
        for (IDataEntityProperty p : type.getProperties()) {
            if (p instanceof MulBasedataProp) {
                for (DynamicObject row : obj.getDynamicObjectCollection(p.getName())) {
                    if (row.getLong("pkid") == 0L) {
                        row.set("pkid", genId());
                    }
                    execute("INSERT INTO " + p.getAlias() + " (fpkid, " + pkColumn(type) + ", fbasedataid) VALUES (?, ?, ?)",
                        row.getPkValue(), id, row.get("fbasedataid_id"));
                }
            } else if (!(p instanceof EntryProp)) {
                Object v = p instanceof BasedataProp ? obj.get(p.getName() + "_id") : obj.get(p);
                cols.add(p.getAlias());
                args.add(toColumn(v));
                if (p instanceof MuliLangTextProp) {
                    for (Map.Entry<String, String> text : ((OrmLocaleValue) v).entrySet()) {
                        locales.computeIfAbsent(text.getKey(), k -> new LinkedHashMap<>()).put(p.getAlias(), text.getValue());
                    }
                }
            }
        }
        execute("INSERT INTO " + type.getAlias() + " (" + String.join(", ", cols) + ") VALUES ("
            + String.join(", ", Collections.nCopies(cols.size(), "?")) + ")", args.toArray());
        for (Map.Entry<String, Map<String, Object>> locale : locales.entrySet()) {
            List<Object> values = new ArrayList<>();
            values.add(id + "_" + locale.getKey());
            values.add(id);
            values.add(locale.getKey());
            values.addAll(locale.getValue().values());
            execute("INSERT INTO " + type.getAlias() + "_l (fpkid, " + pkColumn(type) + ", flocaleid, "
                + String.join(", ", locale.getValue().keySet()) + ") VALUES ("
                + String.join(", ", Collections.nCopies(values.size(), "?")) + ")", values.toArray());
        }
        for (IDataEntityProperty p : type.getProperties()) {
            if (p instanceof EntryProp) {
                int i = 0;
                for (DynamicObject row : obj.getDynamicObjectCollection(p.getName())) {
                    insert(((EntryProp) p).getItemType(), row, id, ++i);
                }
            }
        }
    }

    /** Deletes the rows of these ids with everything that hangs on them. */
    public static synchronized void delete(DynamicObjectType type, Collection<?> ids) {
        ensure(type);
        if (ids.isEmpty()) {
            return;
        }
        String pk = pkColumn(type);
        Object[] keys = ids.toArray();
        for (IDataEntityProperty p : type.getProperties()) {
            if (p instanceof MulBasedataProp) {
                execute("DELETE FROM " + p.getAlias() + " WHERE " + inClause(pk, keys.length), keys);
            } else if (p instanceof MuliLangTextProp) {
                execute("DELETE FROM " + type.getAlias() + "_l WHERE " + inClause(pk, keys.length), keys);
            } else if (p instanceof EntryProp) {
                DynamicObjectType item = ((EntryProp) p).getItemType();
                ensure(item);
                List<Object> childIds = new ArrayList<>();
                for (Object[] r : rows("SELECT " + pkColumn(item) + " FROM " + item.getAlias() + " WHERE "
                    + inClause(pk, keys.length), keys)) {
                    childIds.add(r[0]);
                }
                delete(item, childIds);
            }
        }
        execute("DELETE FROM " + type.getAlias() + " WHERE " + inClause(pk, keys.length), keys);
    }

    /** Builds a row from a map of field values, as preset data gives them. */
    public static DynamicObject fromMap(DynamicObjectType type, Map<String, Object> map) {
        DynamicObject obj = new DynamicObject(type);
        for (Map.Entry<String, Object> e : map.entrySet()) {
            IDataEntityProperty p = type.getProperties().get(e.getKey());
            Object v = e.getValue();
            if (p instanceof MulBasedataProp) {
                for (Object ref : (Collection<?>) v) {
                    obj.getDynamicObjectCollection(p.getName()).addNew().set("fbasedataid", ref);
                }
            } else if (p instanceof EntryProp) {
                for (Object row : (Collection<?>) v) {
                    obj.getDynamicObjectCollection(p.getName())
                        .add(fromMap(((EntryProp) p).getItemType(), (Map<String, Object>) row));
                }
            } else if (p instanceof DateTimeProp && v instanceof String) {
                obj.set(p, Timestamp.valueOf((String) v));
            } else if (p instanceof DecimalProp && v != null) {
                obj.set(p, new BigDecimal(v.toString()));
            } else {
                obj.set(e.getKey(), v);
            }
        }
        return obj;
    }
}
