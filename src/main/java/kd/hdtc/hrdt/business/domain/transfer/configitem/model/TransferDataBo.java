/*
 * Carries the inputs and working state for reading one entity's data during transfer. That covers
 * the entity number, its flags, the ids of rows read, the mapping of source relation-field values
 * and parent-entity rows keyed by id. The id list, relation map and parent map start as empty
 * ArrayList or HashMap instances, so callers may add to them directly, while fieldValueList starts
 * null. The entity's metadata is loaded on demand from the entity number.
 */
package kd.hdtc.hrdt.business.domain.transfer.configitem.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.MainEntityType;
import kd.bos.servicehelper.MetadataServiceHelper;

public class TransferDataBo {
    //数据实体编码
    private String entityNumber;

    //数据实体中心
    private String cp;

    //是否是历史版本管理
    private boolean isHisMod;

    //获取数据主键“ID”列表
    private List<Long> curEntityDataIdList = new ArrayList<>(16);

    //源数据关联字段值映射
    private Map<Object, Object> sourceRelFieldIdMap = new HashMap<>(16);

    //是否需要获取所有数据的历史数据
    private boolean needAllHis;

    //控制维度字段id
    private String fieldKey;
    /**
     * Unlike the other collections, this list is not pre-created and stays null until
     * setFieldValueList is called.
     */
    private List<Object> fieldValueList;

    //数据实体的元数据类型，未设置时按实体编码加载
    private MainEntityType dataEntityType;

    //是否是控制维度字段表
    private boolean isControlMod;

    //关联字段是否为长整型
    private boolean isRelFieldLongType = false;
    /**
     * Each key maps to one parent row, held as a field-name to value map.
     */
    private Map<Object, Map<String, Object>> parentEntityDataMap = new HashMap<>(16);


    //父实体编码
    private String parentEntity;

    //父实体是否是配置项实体
    private boolean isParentConfItem;

    public TransferDataBo() {
    }
    /**
     * Only the entity number is set; cp, fieldKey, parentEntity and the cached metadata stay null
     * and every flag stays false.
     */
    public TransferDataBo(String sourceEntityNumber) {
        this.entityNumber = sourceEntityNumber;
    }
    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public String getCp() {
        return cp;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public boolean isHisMod() {
        return isHisMod;
    }

    public void setHisMod(boolean hisMod) {
        isHisMod = hisMod;
    }

    public boolean isControlMod() {
        return isControlMod;
    }

    public void setControlMod(boolean controlMod) {
        isControlMod = controlMod;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public List<Object> getFieldValueList() {
        return fieldValueList;
    }

    public void setFieldValueList(List<Object> fieldValueList) {
        this.fieldValueList = fieldValueList;
    }

    public String getParentEntity() {
        return parentEntity;
    }

    public void setParentEntity(String parentEntity) {
        this.parentEntity = parentEntity;
    }

    public boolean isParentConfItem() {
        return isParentConfItem;
    }

    public void setParentConfItem(boolean parentConfItem) {
        isParentConfItem = parentConfItem;
    }

    public MainEntityType getDataEntityType() {
        // The first call with no type set fetches the type from MetadataServiceHelper by
        // entityNumber and caches it. A later setEntityNumber therefore does not refresh the
        // cached type, while setDataEntityType(null) forces a fresh load on the next call.
        if (this.dataEntityType == null) {
            this.dataEntityType = MetadataServiceHelper.getDataEntityType(this.entityNumber);
        }
        return dataEntityType;
    }

    public void setDataEntityType(MainEntityType dataEntityType) {
        this.dataEntityType = dataEntityType;
    }

    public List<Long> getCurEntityDataIdList() {
        return curEntityDataIdList;
    }

    /**
     * The collection setters replace the instance, so passing null makes the getter return null
     * rather than an empty collection.
     */
    public void setCurEntityDataIdList(List<Long> curEntityDataIdList) {
        this.curEntityDataIdList = curEntityDataIdList;
    }

    public Map<Object, Object> getSourceRelFieldIdMap() {
        return sourceRelFieldIdMap;
    }

    public void setSourceRelFieldIdMap(Map<Object, Object> sourceRelFieldIdMap) {
        this.sourceRelFieldIdMap = sourceRelFieldIdMap;
    }

    public boolean isRelFieldLongType() {
        return isRelFieldLongType;
    }

    public void setRelFieldLongType(boolean relFieldLongType) {
        isRelFieldLongType = relFieldLongType;
    }

    public Map<Object, Map<String, Object>> getParentEntityDataMap() {
        return parentEntityDataMap;
    }

    public void setParentEntityDataMap(Map<Object, Map<String, Object>> parentEntityDataMap) {
        this.parentEntityDataMap = parentEntityDataMap;
    }

    public boolean isNeedAllHis() {
        return needAllHis;
    }

    public void setNeedAllHis(boolean needAllHis) {
        this.needAllHis = needAllHis;
    }
}
