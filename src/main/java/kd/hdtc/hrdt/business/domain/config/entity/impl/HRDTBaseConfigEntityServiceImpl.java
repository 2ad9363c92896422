/*
 * Reads configuration rows of the hrdt_baseconfig entity by their number field. The single lookup
 * loads only the value field and returns that one value. The list lookup loads id, number and
 * value for all requested numbers and builds a number-to-value map. When nothing matches, the
 * result is an empty string or an empty map, never null.
 */
package kd.hdtc.hrdt.business.domain.config.entity.impl;

import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdt.business.domain.config.entity.IHRDTBaseConfigEntityService;

/**
 * @description: 基础配置表 持久层实现
 **/
public class HRDTBaseConfigEntityServiceImpl extends AbstractBaseEntityService implements IHRDTBaseConfigEntityService {

    private static final String SELECT_FIELDS = "id,number,value";

    public HRDTBaseConfigEntityServiceImpl() {
        // Binds the base service to the hrdt_baseconfig entity, so every queryOne and
        // queryOriginalList call in this class reads that entity.
        super("hrdt_baseconfig");
    }

    @Override
    public String queryBaseConfigValueByNumber(String number) {
        QFilter numberFilter = new QFilter("number", QCP.equals, number);
        DynamicObject baseConfigDyn = queryOne("value", new QFilter[]{numberFilter});
        // A missing row returns an empty string, so callers cannot tell "no row" from a row whose
        // stored value is empty.
        return null != baseConfigDyn ? baseConfigDyn.getString("value") : "";
    }

    @Override
    public Map<String, String> queryBaseConfigValueByNumberList(List<String> numberList) {
        QFilter numberFilter = new QFilter("number", QCP.in, numberList);
        // Numbers with no row simply do not appear as keys in the returned map.
        List<DynamicObject> dynamicObjectList = queryOriginalList(SELECT_FIELDS, new QFilter[]{numberFilter});
        if (CollectionUtils.isNotEmpty(dynamicObjectList)) {
            Map<String, String> numberValueMap = Maps.newHashMapWithExpectedSize(dynamicObjectList.size());
            for (DynamicObject dy : dynamicObjectList) {
                // If two rows share a number, the later one in the list overwrites the earlier
                // entry.
                numberValueMap.put(dy.getString("number"), dy.getString("value"));
            }
            return numberValueMap;
        }
        // An empty query result still returns a new mutable map rather than null.
        return new HashMap<>(16);
    }
}
