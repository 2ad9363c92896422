/*
 * Looks up entity-object metadata in bos_entityobject by number, either one number at a time or
 * many at once. Both lookups select only id, name and number through the inherited query helpers.
 * The bulk lookup returns its results indexed by number.
 */
package kd.hdtc.hrdt.business.domain.ext.impl;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;
import kd.hdtc.hrdt.business.domain.ext.IBosEntityObjectEntityService;

/**
 * 服务扩展接口
 * <p>
 * bos_entityobject元数据服务
 * </p>
 *
 */
public class BosEntityObjectEntityServiceImpl extends AbstractBaseEntityService implements IBosEntityObjectEntityService {

    public BosEntityObjectEntityServiceImpl() {
        super("bos_entityobject");
    }

    /**
     * Column list shared by both lookups, joined as "id,name,number".
     */
    private static final String SELECT_COMMON_FIELDS = String.join(",",
            "id",
            "name",
            "number"
    );

    @Override
    public DynamicObject queryOneByNumber(String entityNumber) {
        QFilter numberFilter = new QFilter("number", QCP.equals, entityNumber);
        return queryOne(SELECT_COMMON_FIELDS, new QFilter[]{numberFilter});
    }

    @Override
    public Map<String, DynamicObject> queryOneByNumberList(List<String> entityNumberList) {
        QFilter numberFilter = new QFilter("number", QCP.in, entityNumberList);
        DynamicObject[] dys = query(SELECT_COMMON_FIELDS, new QFilter[]{numberFilter});
        Map<String, DynamicObject> numberDyMap = Maps.newHashMapWithExpectedSize(dys.length);
        for (DynamicObject dy : dys) {
            // Keyed by each row's number. If two rows share a number, the later row replaces the
            // earlier one. A requested number with no matching row is simply absent, so get
            // returns null for it.
            numberDyMap.put(dy.getString("number"), dy);
        }
        return numberDyMap;
    }
}
