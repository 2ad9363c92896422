// Stand-in for the HR base platform's kd.hr.hbp.business.servicehelper.HRBaseServiceHelper, written from this project's calls.
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.DataStore;
import kd.bos.standin.MetaStore;
import kd.bos.standin.Rows;

/** Data access bound to one entity. Rows carry every field of the entity, whatever the select list. */
public class HRBaseServiceHelper {
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(MetaStore.type(entityName));
    }

    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        return query(selectFields, filters, null);
    }

    public DynamicObject[] query(String selectFields, QFilter[] filters, String orderBy) {
        Rows.checkSelect(entityName, selectFields);
        return Rows.find(entityName, filters, orderBy).toArray(new DynamicObject[0]);
    }

    public DynamicObject[] query(String selectFields, QFilter[] filters, String orderBy, int top) {
        Rows.checkSelect(entityName, selectFields);
        List<DynamicObject> rows = Rows.find(entityName, filters, orderBy);
        return (top >= 0 && rows.size() > top ? rows.subList(0, top) : rows).toArray(new DynamicObject[0]);
    }

    public DynamicObject[] query(String selectFields, Object[] pks) {
        return query(selectFields, new QFilter[] {new QFilter("id", "in", Arrays.asList(pks))});
    }

    public DynamicObject queryOne(String selectFields, QFilter[] filters) {
        Rows.checkSelect(entityName, selectFields);
        List<DynamicObject> rows = Rows.find(entityName, filters, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public DynamicObject queryOne(String selectFields, Object pk) {
        return queryOne(selectFields, new QFilter[] {new QFilter("id", "=", pk)});
    }

    public DynamicObject queryOne(Object pk) {
        return queryOne("", pk);
    }

    public DynamicObjectCollection queryOriginalCollection(String selectFields, QFilter[] filters) {
        return queryOriginalCollection(selectFields, filters, null);
    }

    public DynamicObjectCollection queryOriginalCollection(String selectFields, QFilter[] filters, String orderBy) {
        Rows.checkSelect(entityName, selectFields);
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.addAll(Rows.flat(entityName, selectFields, Rows.find(entityName, filters, orderBy)));
        return rows;
    }

    public DynamicObject queryOriginalOne(String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = queryOriginalCollection(selectFields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public DynamicObject queryOriginalOne(String selectFields, Object pk) {
        return queryOriginalOne(selectFields, new QFilter[] {new QFilter("id", "=", pk)});
    }

    public DynamicObject loadDynamicObject(QFilter filter) {
        return loadDynamicObject(new QFilter[] {filter});
    }

    public DynamicObject loadDynamicObject(QFilter[] filters) {
        return queryOne("", filters);
    }

    public DynamicObject loadSingle(Object pk) {
        return queryOne("", pk);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return query("", filters);
    }

    public DynamicObject[] loadDynamicObjectArray(Object[] pks) {
        return query("", pks);
    }

    public boolean isExists(QFilter[] filters) {
        return queryOne("id", filters) != null;
    }

    public boolean isExists(Object pk) {
        return queryOne("id", pk) != null;
    }

    public int count(String entityName, QFilter[] filters) {
        return Rows.find(this.entityName, filters, null).size();
    }

    public Object saveOne(DynamicObject obj) {
        return DataStore.save(obj);
    }

    public Object[] save(DynamicObject[] objs) {
        for (DynamicObject obj : objs) {
            DataStore.save(obj);
        }
        return objs;
    }

    public Object[] save(DynamicObjectCollection objs) {
        return save(objs.toArray(new DynamicObject[0]));
    }

    public void deleteByFilter(QFilter[] filters) {
        List<Object> ids = new ArrayList<>();
        for (DynamicObject row : Rows.find(entityName, filters, null)) {
            ids.add(row.getPkValue());
        }
        DataStore.delete(MetaStore.type(entityName), ids);
    }

    public void delete(Object[] pks) {
        DataStore.delete(MetaStore.type(entityName), Arrays.asList(pks));
    }

    public void delete(Object pk) {
        delete(new Object[] {pk});
    }
}
