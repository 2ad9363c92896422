// Stand-in for the Cosmic platform's kd.bos.dataentity.entity.DynamicObject, written from this project's calls.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.standin.DataStore;

/**
 * A row of a type. Properties are found by name regardless of case and by dotted paths through references;
 * a basedata property keeps the referenced id under {@code <name>_id} and loads the referenced row when read.
 */
public class DynamicObject implements Serializable {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();
    private Object parent;

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        for (IDataEntityProperty p : type.getProperties()) {
            Object def = ((DynamicProperty) p).getDefValue();
            if (def != null) {
                set(p, def);
            }
        }
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public Object getParent() {
        return parent;
    }

    public void setParent(Object parent) {
        this.parent = parent;
    }

    public Object getPkValue() {
        IDataEntityProperty pk = type.getPrimaryKey();
        return pk == null ? (values.containsKey("id") ? values.get("id") : null) : get(pk);
    }

    public boolean containsProperty(String name) {
        return type.getProperty(name) != null;
    }

    public Object get(String name) {
        DynamicProperty p = type.getProperty(name);
        if (p != null) {
            return get(p);
        }
        int dot = name.indexOf('.');
        if (dot > 0) {
            Object head = get(name.substring(0, dot));
            if (head instanceof DynamicObjectCollection) {
                head = ((DynamicObjectCollection) head).isEmpty() ? null : ((DynamicObjectCollection) head).get(0);
            }
            return head == null ? null : ((DynamicObject) head).get(name.substring(dot + 1));
        }
        DynamicComplexProperty ref = refOf(name);
        if (ref != null) {
            return values.get(key(ref) + "_id");
        }
        throw new IllegalArgumentException("属性 " + name + " 不存在于 " + type.getName());
    }

    public Object get(IDataEntityProperty p) {
        String key = key(p);
        Object v = values.get(key);
        if (p instanceof DynamicComplexProperty) {
            if (v == null && !isEmptyId(values.get(key + "_id"))) {
                v = DataStore.loadRef(((BasedataProp) p).getBaseEntityId(), values.get(key + "_id"));
                values.put(key, v);
            }
            return v;
        }
        if (v == null && p instanceof DynamicCollectionProperty) {
            DynamicObjectType itemType = ((DynamicCollectionProperty) p).getItemType();
            v = p instanceof MulBasedataProp ? new MulBasedataDynamicObjectCollection(itemType, this)
                : new DynamicObjectCollection(itemType, this);
            values.put(key, v);
        } else if (v == null && p instanceof MuliLangTextProp) {
            v = new OrmLocaleValue();
            values.put(key, v);
        } else if (v == null) {
            v = defaultOf(p);
        }
        return v;
    }

    public void set(String name, Object value) {
        DynamicProperty p = type.getProperty(name);
        if (p != null) {
            set(p, value);
            return;
        }
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            ((DynamicObject) get(name.substring(0, dot))).set(name.substring(dot + 1), value);
            return;
        }
        DynamicComplexProperty ref = refOf(name);
        if (ref == null) {
            throw new IllegalArgumentException("属性 " + name + " 不存在于 " + type.getName());
        }
        set(ref, value);
    }

    public void set(IDataEntityProperty p, Object value) {
        String key = key(p);
        if (p instanceof DynamicComplexProperty) {
            if (value instanceof DynamicObject) {
                values.put(key, value);
                values.put(key + "_id", ((DynamicObject) value).getPkValue());
            } else {
                values.remove(key);
                values.put(key + "_id", isEmptyId(value) ? null : value);
            }
        } else if (p instanceof DynamicCollectionProperty) {
            DynamicObjectCollection col = (DynamicObjectCollection) get(p);
            if (value != col) {
                col.clear();
                if (value != null) {
                    for (DynamicObject row : (Iterable<DynamicObject>) value) {
                        col.add(row);
                    }
                }
            }
        } else if (p instanceof MuliLangTextProp) {
            OrmLocaleValue locale = new OrmLocaleValue();
            if (value instanceof Map) {
                locale.putAll((Map<String, String>) value);
            } else if (value != null) {
                locale.putAll((Map<String, String>) get(p));
                locale.setLocaleValue(value.toString());
            }
            values.put(key, locale);
        } else {
            values.put(key, convert(p, value));
        }
    }

    public String getString(String name) {
        Object v = get(name);
        if (v == null) {
            return null;
        }
        if (v instanceof ILocaleString) {
            return ((ILocaleString) v).getLocaleValue();
        }
        if (v instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) v).getPkValue());
        }
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        return v.toString();
    }

    public long getLong(String name) {
        Object v = get(name);
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        return v == null || v.toString().trim().isEmpty() ? 0L : Long.parseLong(v.toString().trim());
    }

    public int getInt(String name) {
        return (int) getLong(name);
    }

    public boolean getBoolean(String name) {
        return toBoolean(get(name));
    }

    public BigDecimal getBigDecimal(String name) {
        Object v = get(name);
        return v == null ? null : v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString());
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    public ILocaleString getLocaleString(String name) {
        Object v = get(name);
        return v instanceof ILocaleString ? (ILocaleString) v : new LocaleString(v == null ? null : v.toString());
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }

    private DynamicComplexProperty refOf(String name) {
        if (name.toLowerCase().endsWith("_id")) {
            DynamicProperty p = type.getProperty(name.substring(0, name.length() - 3));
            if (p instanceof DynamicComplexProperty) {
                return (DynamicComplexProperty) p;
            }
        }
        return null;
    }

    private static String key(IDataEntityProperty p) {
        return p.getName().toLowerCase();
    }

    private static boolean isEmptyId(Object id) {
        return id == null || "".equals(id) || "0".equals(id) || (id instanceof Number && ((Number) id).longValue() == 0L);
    }

    static boolean toBoolean(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        return v != null && ("1".equals(v.toString()) || "true".equalsIgnoreCase(v.toString()));
    }

    private static Object defaultOf(IDataEntityProperty p) {
        if (p instanceof LongProp) {
            return 0L;
        }
        if (p instanceof IntegerProp) {
            return 0;
        }
        if (p instanceof BooleanProp) {
            return Boolean.FALSE;
        }
        if (p instanceof DecimalProp) {
            return BigDecimal.ZERO;
        }
        if (p instanceof TextProp || p instanceof ComboProp) {
            return "";
        }
        return null;
    }

    private static Object convert(IDataEntityProperty p, Object v) {
        if (v == null) {
            return null;
        }
        if (p instanceof LongProp) {
            return v instanceof Number ? (Object) ((Number) v).longValue()
                : v.toString().isEmpty() ? 0L : Long.parseLong(v.toString());
        }
        if (p instanceof IntegerProp) {
            return v instanceof Number ? (Object) ((Number) v).intValue() : Integer.parseInt(v.toString());
        }
        if (p instanceof DecimalProp) {
            return v instanceof BigDecimal ? v : new BigDecimal(v.toString());
        }
        if (p instanceof BooleanProp) {
            return toBoolean(v);
        }
        if (p instanceof DateTimeProp) {
            return v instanceof Number ? new Timestamp(((Number) v).longValue()) : v;
        }
        if ((p instanceof TextProp || p instanceof ComboProp) && !(v instanceof String)) {
            return v instanceof ILocaleString ? ((ILocaleString) v).getLocaleValue() : v.toString();
        }
        return v;
    }
}
