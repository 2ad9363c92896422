/*
 * Declares the contract for a config-item domain service. It covers deleting, syncing and saving
 * config items, and looking up entity metadata and config-item records by number or id. It also
 * pulls an entity's own, history, related and control-dimension data for transfer. The
 * data-reading methods take a TransferDataBo describing the entity being read, and they return
 * rows as maps from field name to value. Results for callers come back as JSONObject,
 * FormShowParameter or ILocaleString, and getEntityInfo returns a ConfigItemBo describing one
 * entity.
 */
package kd.hdtc.hrdt.business.domain.transfer.configitem;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdt.business.domain.transfer.configitem.model.ConfigItemBo;
import kd.hdtc.hrdt.business.domain.transfer.configitem.model.TransferDataBo;

public interface IConfigItemDomainService {
    /**
     * Interface fields are implicitly public static final, so every user shares this one filter
     * instance. It matches rows whose enable field equals the string "1".
     */
    QFilter ENABLE_FILTER = new QFilter("enable", "=", "1");

    void batchDelConfigItem(Set<Long> delConfItemIds);

    /**
     * Unlike batchDelConfigItem, which returns nothing, this variant reports its outcome as a
     * JSONObject.
     */
    JSONObject batchDelRiccConfigItem(Set<Long> delConfItemIds);

    DynamicObject[] getSysPresetConfigItemInfo(Set<Long> ids);

    JSONObject syncConfigTree();

    JSONObject syncConfigItem();

    void loadRelEntityEntry(DynamicObjectCollection treeEntry, long id);

    DynamicObject[] getEnableConfigItemByNumbers(Set<String> numbers);

    Set<String> getConfigItemNumber();

    DynamicObject[] getConfigItemInfoByConfigItemNumbers(Set<String> configItemNumberSet);

    void batchSaveConfigItem(DynamicObject dataEntity);

    void saveConfigItem(DynamicObject dataEntity);

    void saveConfigItemNotOp(DynamicObject dataEntity);

    boolean isHisModEntity(String entityNumber);

    DynamicObjectCollection handleRelConfigItem(String entityNumber, DynamicObject dyc, int fieldType);

    ConfigItemBo getEntityInfo(String entityNumber);

    Map<String, String> getEntityIsConfItem(Set<String> numbers);

    /**
     * Besides the TransferDataBo for the entity being read, it takes three inputs and returns a
     * list of row maps. These are the entity's own config-item rows, the system config-item rows,
     * where each list element maps a key to a row map, and a set of config-item numbers.
     */
    List<Map<String, Object>> getConfItemData(TransferDataBo transferDataBo, List<Map<String, Object>> entityConfItemDataList, List<Map<String, Map<String, Object>>> sysConfItemDataList, Set<String> confItemItselfNumSet);

    Map<String, Object> getEntityData(TransferDataBo transferDataBo, Map<String, Object> mainEntityData);

    /**
     * The related entities arrive as an array of DynamicObject, and related-entity rows arrive as
     * a map from a string key to one row map.
     */
    List<Map<String, Object>> getRelEntityData(TransferDataBo transferDataBo, DynamicObject[] relEntityDynArr, Map<String, Map<String, Object>> allRelEntityDataMap);

    List<Map<String, Object>> queryHisRelData(String entityNumber, Set<Long> vidSet);

    List<Map<String, Object>> getControlModData(TransferDataBo transferDataBo);

    Map<String, Object> getControlModSuffixTableData(TransferDataBo transferDataBo, String tableNameSuffix, String filterFieldName);

    Map<String, Object> getTableKsqlData(TransferDataBo transferDataBo, String tableName, String filterField);

    LinkedHashMap<String, Map<String, Object>> getHrConfItemMap(Set<String> confItemNumSet);

    DynamicObject getBosEntityObjectByNumber(String entityNumber);

    ILocaleString getWriteBackRelEntity(List<Map<String, Object>> resultTreeList);

    List<Map<String, Object>> assembleReturnInfo(DynamicObjectCollection treeList);

    int getCurrentLayer(Long pid, DynamicObjectCollection treeEntry, int layer);

    String getRelEntityRequireMsgTip(DynamicObjectCollection relItemEntry);

    Map<String, Object> handleConfItemImportData(String exportUrl);

    Map<String, String> getEntityAllRefF7ProMap(String entityNumber);

    Map<String, Set<Long>> getAllConfItemIdList(Set<String> entityNumbers);

    List<DynamicObject> getEnableConfItemInfoByEntityNumbers(String selectFields, Set<String> filterValSet, String entityNumber, String filterProperty);

    List<DynamicObject> getAllConfItemInfoByEntityNumbers(String selectFields, Set<String> filterValSet, String entityNumber, String filterProperty);

    Map<Long, Boolean> getEntityOrgCtrInfo(String entityKey, Set<Long> orgIds);

    boolean isCtrEntity(String entityNumber);

    Set<String>  getRelBaseEntityBlackList();

    DynamicObjectCollection getChildrenDynamicObject(Object[] ids, BasedataEntityType entityType);

    JSONObject delSysConfigTrees(List<Long> treeIdList);

    FormShowParameter getDelConfGroupFormShowParameter(Map<Long, Object> delDataMap, OperationResult curOperationResult, String operateName, Map<Long, Object> syncDelSysGroupFailMap);

    Map<String,List<Object>> getKeyFieldFilterValueMap(List<Map<String,Object>> dataList,Set<String> keys);

    int queryMaxConfigItemOrderField(DynamicObject dynamicObject);

    String queryNewConfigItemOrderField(DynamicObject dynamicObject);

    Set<Long> queryNotSyncConfigNumber();

    int queryExtendConfigNumber();

    int queryPresetConfigNumber();
}
