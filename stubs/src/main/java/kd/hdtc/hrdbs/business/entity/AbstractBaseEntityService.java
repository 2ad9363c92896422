// Stand-in for the hrdbs module's kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService, written from this project's calls.
package kd.hdtc.hrdbs.business.entity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/** The entity service of one entity, on its {@link HRBaseServiceHelper}. */
public class AbstractBaseEntityService implements IBaseEntityService {
    protected HRBaseServiceHelper hrBaseServiceHelper;

    public AbstractBaseEntityService(String entityNumber) {
        this.hrBaseServiceHelper = new HRBaseServiceHelper(entityNumber);
    }

    public DynamicObject generateEmptyDynamicObject() {
        return hrBaseServiceHelper.generateEmptyDynamicObject();
    }

    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        return hrBaseServiceHelper.query(selectFields, filters);
    }

    public DynamicObject[] query(String selectFields, Object[] pkIds) {
        return hrBaseServiceHelper.query(selectFields, pkIds);
    }

    public DynamicObject[] query(String selectFields, QFilter[] filters, String orderBy) {
        return hrBaseServiceHelper.query(selectFields, filters, orderBy);
    }

    public DynamicObject[] query(String selectFields, QFilter[] filters, String orderBy, int top) {
        return hrBaseServiceHelper.query(selectFields, filters, orderBy, top);
    }

    public DynamicObject queryOne(String selectFields, QFilter[] filters) {
        return hrBaseServiceHelper.queryOne(selectFields, filters);
    }

    public DynamicObject queryOne(String selectFields, Object pk) {
        return hrBaseServiceHelper.queryOne(selectFields, pk);
    }

    public List<DynamicObject> queryOriginalList(String selectFields, QFilter[] filters) {
        return hrBaseServiceHelper.queryOriginalCollection(selectFields, filters);
    }

    public DynamicObject queryOriginalOne(String selectFields, Object pk) {
        return hrBaseServiceHelper.queryOriginalOne(selectFields, pk);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return hrBaseServiceHelper.loadDynamicObjectArray(filters);
    }

    public boolean isExists(QFilter filter) {
        return hrBaseServiceHelper.isExists(new QFilter[] {filter});
    }

    public Object save(DynamicObject obj) {
        return hrBaseServiceHelper.saveOne(obj);
    }

    public Object[] save(DynamicObject[] objs) {
        return hrBaseServiceHelper.save(objs);
    }

    public void deleteByFilter(QFilter[] filters) {
        hrBaseServiceHelper.deleteByFilter(filters);
    }

    public Map<Object, DynamicObject> getMapFromCache(String selectFields, QFilter[] filters) {
        Map<Object, DynamicObject> map = new LinkedHashMap<>();
        for (DynamicObject row : query(selectFields, filters)) {
            map.put(row.getPkValue(), row);
        }
        return map;
    }
}
