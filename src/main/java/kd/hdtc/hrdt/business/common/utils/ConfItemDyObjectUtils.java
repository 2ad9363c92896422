/*
 * Converts a dynamic object to a plain map and back, turning base data, multi-select base data,
 * entries, dates and booleans into simple values and restoring them by property type.
 * convertDynamicObjectToMap walks the object's declared properties and recurses into entry rows.
 * map2DynamicObject walks the same properties on a target object, so a map taken from one object
 * can be written into a fresh object of the same type. Both methods dispatch on the property's
 * class, and the order of the instanceof tests decides the branch for a property that matches more
 * than one.
 */
package kd.hdtc.hrdt.business.common.utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;

/**
 * 配置项数据与 map 互转工具：map 可经 JSON 往返
 */
public class ConfItemDyObjectUtils {

    private ConfItemDyObjectUtils() {
    }

    /**
     * 动态对象转 map：基础资料为 {id, number} 及 X_id，多选基础资料为 [{pkid, fbasedataid_id, fbasedataid}]，
     * 分录为行 map 集合，多语言文本为 ILocaleString，日期为毫秒数，布尔为 "1"/"0"
     *
     * @param dyn 动态对象
     * @return 数据 map
     */
    public static Map<String, Object> convertDynamicObjectToMap(DynamicObject dyn) {
        Map<String, Object> dataMap = new HashMap<>(16);
        for (IDataEntityProperty pro : dyn.getDynamicObjectType().getProperties()) {
            String name = pro.getName();
            if (pro instanceof MulBasedataProp) {
                List<Map<String, Object>> rowList = new ArrayList<>(10);
                for (DynamicObject row : dyn.getDynamicObjectCollection(name)) {
                    Map<String, Object> rowMap = new HashMap<>(4);
                    rowMap.put("pkid", row.get("pkid"));
                    rowMap.put("fbasedataid_id", row.get("fbasedataid_id"));
                    // When a row's fbasedataid is not loaded, the nested map here is null while
                    // fbasedataid_id still carries the id; map2DynamicObject falls back to that
                    // id.
                    rowMap.put("fbasedataid", baseDataToMap(row.getDynamicObject("fbasedataid")));
                    rowList.add(rowMap);
                }
                dataMap.put(name, rowList);
            } else if (pro instanceof EntryProp) {
                List<Map<String, Object>> rowList = new ArrayList<>(10);
                for (DynamicObject row : dyn.getDynamicObjectCollection(name)) {
                    // Entry rows recurse, so nested entries become nested lists of maps to any
                    // depth.
                    rowList.add(convertDynamicObjectToMap(row));
                }
                dataMap.put(name, rowList);
            } else if (pro instanceof BasedataProp) {
                dataMap.put(name, baseDataToMap(dyn.getDynamicObject(name)));
                dataMap.put(name + "_id", dyn.get(name + "_id"));
            } else if (pro instanceof DateTimeProp) {
                Date date = (Date)dyn.get(name);
                // A null date stays null instead of becoming 0, so an empty field stays empty
                // through the round trip.
                dataMap.put(name, date == null ? null : date.getTime());
            } else if (pro instanceof BooleanProp) {
                dataMap.put(name, dyn.getBoolean(name) ? "1" : "0");
            } else {
                dataMap.put(name, dyn.get(name));
            }
        }
        return dataMap;
    }

    /**
     * Reduces a referenced object to its primary key, plus its number when the type has a number
     * property. A null reference in gives null out.
     */
    private static Map<String, Object> baseDataToMap(DynamicObject baseDyn) {
        if (baseDyn == null) {
            return null;
        }
        Map<String, Object> baseMap = new HashMap<>(4);
        baseMap.put("id", baseDyn.getPkValue());
        if (baseDyn.containsProperty("number")) {
            baseMap.put("number", baseDyn.getString("number"));
        }
        return baseMap;
    }

    /**
     * map 写回空动态对象：基础资料取嵌套 map 的 id（X_id 不取），多选基础资料与分录逐行写回，日期与布尔按转出的形式还原
     *
     * @param dyn 空动态对象
     * @param dataMap 数据 map
     */
    public static void map2DynamicObject(DynamicObject dyn, Map<String, Object> dataMap) {
        for (IDataEntityProperty pro : dyn.getDynamicObjectType().getProperties()) {
            String name = pro.getName();
            // A key absent from the map leaves the property untouched. A key present with a null
            // value still writes null, or empties a collection.
            if (!dataMap.containsKey(name)) {
                continue;
            }
            // Examples of how values are restored: a Number date such as 0 becomes a Date at the
            // epoch, while other date values pass through as they are. A boolean is true for
            // Boolean.TRUE or for anything whose String.valueOf is "1", so the Integer 1 counts
            // but 1.0 does not; "0", "true" and null all give false.
            Object value = dataMap.get(name);
            if (pro instanceof MulBasedataProp || pro instanceof EntryProp) {
                DynamicObjectCollection rows = dyn.getDynamicObjectCollection(name);
                // Existing rows are cleared first, so the result holds exactly the rows in the
                // map; a null list leaves the collection empty.
                rows.clear();
                for (Object rowObj : value == null ? new ArrayList<>(0) : (List<?>)value) {
                    Map<String, Object> rowMap = (Map<String, Object>)rowObj;
                    DynamicObject row = rows.addNew();
                    if (pro instanceof EntryProp) {
                        map2DynamicObject(row, rowMap);
                        continue;
                    }
                    Map<String, Object> baseMap = (Map<String, Object>)rowMap.get("fbasedataid");
                    row.set("pkid", rowMap.get("pkid"));
                    // Takes the id from the nested map, and uses fbasedataid_id only when that map
                    // is null.
                    row.set("fbasedataid", baseMap == null ? rowMap.get("fbasedataid_id") : baseMap.get("id"));
                }
            } else if (pro instanceof BasedataProp) {
                // Any value that is not a map, a bare id included, sets the reference to null.
                dyn.set(name, value instanceof Map ? ((Map<String, Object>)value).get("id") : null);
            } else if (pro instanceof DateTimeProp) {
                // 日期为毫秒数
                dyn.set(name, value instanceof Number ? new Date(((Number)value).longValue()) : value);
            } else if (pro instanceof BooleanProp) {
                // 布尔为 "1"/"0"
                dyn.set(name, Boolean.TRUE.equals(value) || "1".equals(String.valueOf(value)));
            } else {
                dyn.set(name, value);
            }
        }
    }
}
