/*
 * Shared state for validation failure results of a visual configuration's entity records. It holds
 * the record's entity number, name and id, the set of related base-data properties that were not
 * found, a flag for entities missing from the configuration view, and a map from related value to
 * configuration id. The defaults describe a passing record: isValidSuccess and isAllRelF7ProExist
 * start true and the collections start empty. Getters return the live set and map, so callers can
 * add to them directly.
 */
package kd.hdtc.hrdt.business.common.model;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * @Description: 可视化配置实体验证失败结果集基类
 */
public class ConfItemValidFailBaseBo {

    /**
     * 实体基础信息
     */
    private String entityNumber;
    /**
     * Display name of the entity.
     */
    private String entityName;
    /**
     * Primary key of the checked record, kept as Object so any id type fits.
     */
    private Object entityDataId;
    private String entityDataIde;
    /**
     * 实体与关联基础资料不存在的数据集合
     */
    private Set<String> notExistsF7ProSet = new HashSet<>(16);
    /**
     * 是否选中验证实体不存在可视化配置中
     */
    private boolean isBuNotInCtrView;
    /**
     * 实体与关联基础资料关系配置的基础资料是否全部存在
     */
    private boolean isAllRelF7ProExist = true;

    /**
     * 可视化配置Id与关联基础资料映射 <key-value > <relVal-confId>
     */
    private Map<Object, Object> relVsConfIdMap = new HashMap<>(16);

    /**
     * Starts true, so a result counts as passed until a caller marks it failed.
     */
    private boolean isValidSuccess = true;

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public Object getEntityDataId() {
        return entityDataId;
    }

    public void setEntityDataId(Object entityDataId) {
        this.entityDataId = entityDataId;
    }

    public String getEntityDataIde() {
        return entityDataIde;
    }

    public void setEntityDataIde(String entityDataIde) {
        this.entityDataIde = entityDataIde;
    }

    public Set<String> getNotExistsF7ProSet() {
        // Returns the stored set itself, so entries added by callers accumulate in this object.
        return notExistsF7ProSet;
    }

    public void setNotExistsF7ProSet(Set<String> notExistsF7ProSet) {
        // Replaces the set. Earlier references obtained from the getter stop being seen by this
        // object.
        this.notExistsF7ProSet = notExistsF7ProSet;
    }

    public boolean isBuNotInCtrView() {
        return isBuNotInCtrView;
    }

    public void setBuNotInCtrView(boolean buNotInCtrView) {
        isBuNotInCtrView = buNotInCtrView;
    }

    public boolean isAllRelF7ProExist() {
        return isAllRelF7ProExist;
    }

    public void setAllRelF7ProExist(boolean allRelF7ProExist) {
        isAllRelF7ProExist = allRelF7ProExist;
    }

    public Map<Object, Object> getRelVsConfIdMap() {
        // Returns the stored map itself, keyed by related value with the configuration id as the
        // value.
        return relVsConfIdMap;
    }

    public void setRelVsConfIdMap(Map<Object, Object> relVsConfIdMap) {
        this.relVsConfIdMap = relVsConfIdMap;
    }

    public boolean isValidSuccess() {
        return isValidSuccess;
    }

    public void setValidSuccess(boolean validSuccess) {
        isValidSuccess = validSuccess;
    }
}
