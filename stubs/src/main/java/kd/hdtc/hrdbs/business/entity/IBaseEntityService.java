// Stand-in for the hrdbs module's kd.hdtc.hrdbs.business.entity.IBaseEntityService, written from this project's calls.
package kd.hdtc.hrdbs.business.entity;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public interface IBaseEntityService {
    DynamicObject generateEmptyDynamicObject();

    DynamicObject[] query(String selectFields, QFilter[] filters);

    DynamicObject[] query(String selectFields, Object[] pkIds);

    DynamicObject[] query(String selectFields, QFilter[] filters, String orderBy);

    DynamicObject[] query(String selectFields, QFilter[] filters, String orderBy, int top);

    DynamicObject queryOne(String selectFields, QFilter[] filters);

    DynamicObject queryOne(String selectFields, Object pk);

    List<DynamicObject> queryOriginalList(String selectFields, QFilter[] filters);

    DynamicObject queryOriginalOne(String selectFields, Object pk);

    DynamicObject[] loadDynamicObjectArray(QFilter[] filters);

    boolean isExists(QFilter filter);

    Object save(DynamicObject obj);

    Object[] save(DynamicObject[] objs);

    void deleteByFilter(QFilter[] filters);

    Map<Object, DynamicObject> getMapFromCache(String selectFields, QFilter[] filters);
}
