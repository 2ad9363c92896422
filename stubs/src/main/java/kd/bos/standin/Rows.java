// Stand-in for the Cosmic platform's query engine, written from this project's calls: it has no counterpart class in
// the platform. Filters, orders and flattens the rows that DataStore loads, in Java.
package kd.bos.standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.orm.query.QFilter;

public final class Rows {
    private Rows() {
    }

    /** Rows of the entity that pass every filter (null filters are skipped), in the given order. */
    public static List<DynamicObject> find(String entity, QFilter[] filters, String orderBy) {
        MainEntityType type = MetaStore.type(entity);
        if (type == null) {
            throw new IllegalArgumentException("实体 " + entity + " 不存在");
        }
        List<DynamicObject> out = new ArrayList<>();
        for (DynamicObject row : DataStore.load(type, null)) {
            if (matchesAll(row, filters)) {
                out.add(row);
            }
        }
        sort(out, orderBy);
        return out;
    }

    /** Fails, as the platform's query does, on a selected field that the entity does not have. */
    public static void checkSelect(String entity, String selectFields) {
        for (String field : selectFields == null ? new String[0] : selectFields.split(",")) {
            String path = field.trim().split("\\s+")[0];
            DynamicObjectType type = MetaStore.type(entity);
            for (String seg : path.isEmpty() || "*".equals(path) ? new String[0] : path.split("\\.")) {
                DynamicProperty p = type == null ? null : type.getProperty(seg);
                if (p == null && type != null && !(seg.toLowerCase().endsWith("_id")
                    && type.getProperty(seg.substring(0, seg.length() - 3)) instanceof DynamicComplexProperty)) {
                    throw new IllegalArgumentException("实体 " + entity + " 中不存在属性 " + path);
                }
                type = p instanceof DynamicComplexProperty ? ((DynamicComplexProperty) p).getComplexType()
                    : p instanceof DynamicCollectionProperty ? ((DynamicCollectionProperty) p).getItemType() : null;
            }
        }
    }

    public static boolean matchesAll(DynamicObject row, QFilter[] filters) {
        if (filters != null) {
            for (QFilter f : filters) {
                if (f != null && !matches(row, f)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Evaluates the filter and its and/or nests from left to right. */
    public static boolean matches(DynamicObject row, QFilter filter) {
        boolean result = test(row, filter);
        for (QFilter.QFilterNest nest : filter.getNests(false)) {
            boolean next = matches(row, nest.getFilter());
            result = "OR".equals(nest.getOp()) ? result || next : result && next;
        }
        return result;
    }

    private static boolean test(DynamicObject row, QFilter f) {
        String cp = f.getCP().trim().toLowerCase();
        if ("1".equals(f.getProperty()) && f.getValue() != null && "1".equals(f.getValue().toString())) {
            return "=".equals(cp);
        }
        List<Object> values = values(row, f.getProperty());
        Object expected = f.getValue();
        switch (cp) {
            case "=":
                return values.stream().anyMatch(v -> same(v, expected));
            case "!=":
                return values.stream().noneMatch(v -> same(v, expected));
            case "in":
                return values.stream().anyMatch(v -> items(expected).stream().anyMatch(e -> same(v, e)));
            case "not in":
                return values.stream().noneMatch(v -> items(expected).stream().anyMatch(e -> same(v, e)));
            case "like":
                Pattern p = likePattern(expected);
                return values.stream().anyMatch(v -> v != null && p.matcher(text(v)).matches());
            // Any other operator, such as "is null" or "not like", which the platform's QCP also
            // names, falls through to here: unlike the platform, which handles these, the stub
            // throws in order() once a non-null value is compared, and a row whose values are all
            // null simply fails the filter.
            default:
                return values.stream().anyMatch(v -> v != null && order(cp, compare(v, expected)));
        }
    }

    /** % any text, _ one character, everything else literally (the dots of long numbers too). */
    private static Pattern likePattern(Object expected) {
        StringBuilder regex = new StringBuilder();
        for (char c : String.valueOf(expected).toCharArray()) {
            regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL);
    }

    private static boolean order(String cp, int c) {
        switch (cp) {
            case ">":
                return c > 0;
            case ">=":
                return c >= 0;
            case "<":
                return c < 0;
            case "<=":
                return c <= 0;
            default:
                throw new IllegalArgumentException("不支持的比较符 " + cp);
        }
    }

    private static Collection<?> items(Object v) {
        if (v instanceof Collection) {
            return (Collection<?>) v;
        }
        if (v instanceof Object[]) {
            return Arrays.asList((Object[]) v);
        }
        if (v instanceof long[]) {
            List<Object> list = new ArrayList<>();
            for (long l : (long[]) v) {
                list.add(l);
            }
            return list;
        }
        return Collections.singletonList(v);
    }

    private static String text(Object v) {
        return v instanceof ILocaleString ? ((ILocaleString) v).getLocaleValue() : String.valueOf(v);
    }

    static boolean same(Object a, Object b) {
        if (a instanceof DynamicObject) {
            a = ((DynamicObject) a).getPkValue();
        }
        if (b instanceof DynamicObject) {
            b = ((DynamicObject) b).getPkValue();
        }
        if (a == null || b == null) {
            return a == b || "".equals(a) || "".equals(b);
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            return bool(a) == bool(b);
        }
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString())) == 0;
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).getTime() == ((Date) b).getTime();
        }
        return text(a).equals(text(b));
    }

    private static boolean bool(Object v) {
        return v instanceof Boolean ? (Boolean) v : "1".equals(v.toString()) || "true".equalsIgnoreCase(v.toString());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a instanceof DynamicObject) {
            a = ((DynamicObject) a).getPkValue();
        }
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        if (a instanceof Date && b instanceof Date) {
            return Long.compare(((Date) a).getTime(), ((Date) b).getTime());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return text(a).compareTo(text(b));
    }

    /**
     * The values a dotted path reaches from a row: through references (loaded when read) and through every row of
     * an entry or multi-select collection. A path that ends on a reference gives its id.
     */
    public static List<Object> values(DynamicObject row, String path) {
        List<Object> out = new ArrayList<>();
        collect(row, path.trim().split("\\."), 0, out);
        return out;
    }

    private static void collect(DynamicObject row, String[] path, int i, List<Object> out) {
        if (row == null) {
            out.add(null);
            return;
        }
        DynamicObjectType type = row.getDynamicObjectType();
        DynamicProperty p = type.getProperty(path[i]);
        if (p == null) {
            String rest = String.join(".", Arrays.copyOfRange(path, i, path.length));
            out.add(type.getProperty(rest) != null || rest.toLowerCase().endsWith("_id") ? row.get(rest) : null);
            return;
        }
        boolean last = i == path.length - 1;
        if (p instanceof DynamicComplexProperty) {
            if (last || (i == path.length - 2 && "id".equalsIgnoreCase(path[i + 1]))) {
                out.add(row.get(p.getName() + "_id"));
            } else {
                collect((DynamicObject) row.get(p), path, i + 1, out);
            }
        } else if (p instanceof DynamicCollectionProperty) {
            DynamicObjectCollection rows = (DynamicObjectCollection) row.get(p);
            boolean mul = p instanceof MulBasedataProp;
            if (rows.isEmpty()) {
                out.add(null);
            }
            for (DynamicObject item : rows) {
                if (last || (mul && "id".equalsIgnoreCase(path[i + 1]))) {
                    out.add(mul ? item.get("fbasedataid_id") : item);
                } else {
                    collect(item, path, i + 1, out);
                }
            }
        } else {
            Object v = row.get(p);
            out.add(v instanceof ILocaleString ? ((ILocaleString) v).getLocaleValue() : v);
        }
    }

    /** Sorts by "a asc, b desc". */
    public static void sort(List<DynamicObject> rows, String orderBy) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return;
        }
        Comparator<DynamicObject> cmp = null;
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            boolean desc = words.length > 1 && "desc".equalsIgnoreCase(words[1]);
            Comparator<DynamicObject> c = (x, y) -> compare(first(x, words[0]), first(y, words[0]));
            c = desc ? c.reversed() : c;
            cmp = cmp == null ? c : cmp.thenComparing(c);
        }
        rows.sort(cmp);
    }

    private static Object first(DynamicObject row, String path) {
        List<Object> values = values(row, path);
        return values.isEmpty() ? null : values.get(0);
    }

    /**
     * Plain rows, as a query gives them: one property a selected field (named as selected, or by its "as" name),
     * one row per row of the first entry or multi-select collection the fields go through, references as ids.
     */
    public static List<DynamicObject> flat(String entity, String selectFields, List<DynamicObject> rows) {
        MainEntityType main = MetaStore.type(entity);
        Map<String, String> fields = new LinkedHashMap<>();
        for (String f : selectFields.split(",")) {
            String[] parts = f.trim().split("\\s+(?i)as\\s+");
            if (!parts[0].isEmpty()) {
                fields.put(parts.length > 1 ? parts[1].trim() : parts[0], parts[0]);
            }
        }
        String collection = null;
        for (String path : fields.values()) {
            DynamicProperty p = main.getProperty(path.split("\\.")[0]);
            if (p instanceof DynamicCollectionProperty && collection == null) {
                collection = p.getName();
            }
        }
        DynamicObjectType type = new DynamicObjectType(entity);
        for (String name : fields.keySet()) {
            DynamicSimpleProperty p = new DynamicSimpleProperty();
            p.setName(name);
            p.setAlias(name);
            type.registerProperty(p);
        }
        List<DynamicObject> out = new ArrayList<>();
        for (DynamicObject row : rows) {
            List<DynamicObject> items = new ArrayList<>();
            if (collection != null) {
                items.addAll(row.getDynamicObjectCollection(collection));
            }
            if (items.isEmpty()) {
                items.add(null);
            }
            for (DynamicObject item : items) {
                DynamicObject flat = new DynamicObject(type);
                for (Map.Entry<String, String> f : fields.entrySet()) {
                    String path = f.getValue();
                    List<Object> values;
                    if (collection != null && path.toLowerCase().startsWith(collection.toLowerCase() + ".")) {
                        String rest = path.substring(collection.length() + 1);
                        values = item == null ? Collections.singletonList(null)
                            : item.getDynamicObjectType().getProperty("fbasedataid") != null && "id".equalsIgnoreCase(rest)
                            ? Collections.singletonList(item.get("fbasedataid_id")) : values(item, rest);
                    } else if (collection != null && path.equalsIgnoreCase(collection)) {
                        values = Collections.singletonList(item == null ? null
                            : item.getDynamicObjectType().getProperty("fbasedataid") != null ? item.get("fbasedataid_id")
                            : item.getPkValue());
                    } else {
                        values = values(row, path);
                    }
                    flat.set(f.getKey(), values.isEmpty() ? null : values.get(0));
                }
                out.add(flat);
            }
        }
        return out;
    }
}
