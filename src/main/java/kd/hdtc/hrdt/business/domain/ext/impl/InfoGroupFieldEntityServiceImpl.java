/*
 * Reads hspm_infogroupfield rows that describe the fields of information groups, for one group or
 * for several. Full-row lookups select a fixed column list, while id lookups read only the id
 * column and return boxed longs. The multi-group lookup groups its rows by the id of each row's
 * referenced group. Empty results come back as empty lists, except in the multi-group row lookup,
 * which returns null.
 */
package kd.hdtc.hrdt.business.domain.ext.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdt.business.domain.ext.IInfoGroupFieldEntityService;

/**
 * 服务扩展接口
 * <p>
 * 信息集字段
 * </p>
 *
 */
public class InfoGroupFieldEntityServiceImpl extends AbstractBaseEntityService implements IInfoGroupFieldEntityService {

    public InfoGroupFieldEntityServiceImpl() {
        super("hspm_infogroupfield");
    }

    /**
     * Columns for the full-row lookups. group must stay in this list, because
     * queryInfoGroupFieldByGroupIds groups rows by group.id.
     */
    private static final String SELECT_COMMON_FIELDS = String.join(",",
            "id",
            "name",
            "number",
            "category",
            "group",
            "isedit",
            "isrequired",
            "max",
            "maxcount",
            "min",
            "precision",
            "refkey",
            "scale",
            "type");

    /**
     * 根据信息集id获取字段信息
     */
    @Override
    public List<DynamicObject> getInfoGroupFieldListByGroupId(Long groupId) {
        QFilter groupIdFilter = new QFilter("group", QCP.equals, groupId);
        // Fixed-size view over the query array; adding or removing elements throws.
        return Arrays.asList(query(SELECT_COMMON_FIELDS, new QFilter[]{groupIdFilter}));
    }

    /**
     * 根据信息集id获取字段信息id
     */
    @Override
    public List<Object> getInfoGroupFieldIdListByGroupId(Long groupId) {
        QFilter groupIdFilter = new QFilter("group", QCP.equals, groupId);
        // An empty result gives a new mutable empty list instead of a collected one.
        List<DynamicObject> dynamicObjectList = queryOriginalList("id", new QFilter[]{groupIdFilter});
        if (CollectionUtils.isNotEmpty(dynamicObjectList)) {
            return dynamicObjectList.stream().map(dy -> dy.getLong("id")).collect(Collectors.toList());
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * 根据信息集ids查询信息集字段
     */
    @Override
    public Map<Long, List<DynamicObject>> queryInfoGroupFieldByGroupIds(List<Long> groupId) {
        QFilter groupIdFilter = new QFilter("group", QCP.in, groupId);
        DynamicObject[] infoGroupFields = query(SELECT_COMMON_FIELDS, new QFilter[]{groupIdFilter});
        if (ArrayUtils.isNotEmpty(infoGroupFields)) {
            // Groups rows by group.id. For example, fields 11 and 12 in group 1 and field 21 in
            // group 2 give {1:[11,12], 2:[21]}. Within a group, rows keep the order of the query
            // result.
            return Stream.of(infoGroupFields).collect(Collectors.groupingBy(dy -> dy.getLong("group.id")));
        }
        // No matching rows returns null, not an empty map, so callers must check for null before
        // iterating.
        return null;
    }

    /**
     * 根据信息集ids查询信息集字段id
     */
    @Override
    public List<Object> queryInfoGroupFieldIdByGroupIds(List<Object> groupId) {
        // Same as the single-group id lookup, but with an IN filter over all the given group ids.
        QFilter groupIdFilter = new QFilter("group", QCP.in, groupId);
        List<DynamicObject> dynamicObjectList = queryOriginalList("id", new QFilter[]{groupIdFilter});
        if (CollectionUtils.isNotEmpty(dynamicObjectList)) {
            return dynamicObjectList.stream().map(dy -> dy.getLong("id")).collect(Collectors.toList());
        } else {
            return new ArrayList<>();
        }
    }
}
