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
    QFilter ENABLE_FILTER = new QFilter("enable", "=", "1");

    void batchDelConfigItem(Set<Long> delConfItemIds);

    JSONObject batchDelRiccConfigItem(Set<Long> delConfItemIds);

    DynamicObject[] getSysPresetConfigItemInfo(Set<Long> ids);

    JSONObject syncConfigTree();

    JSONObject syncConfigItem();

    void loadRelEntityEntry(DynamicObjectCollection configItemInclusionC, long id);

    DynamicObject[] getEnableConfigItemByNumbers(Set<String> numbers);

    Set<String> getConfigItemNumber();

    DynamicObject[] getConfigItemInfoByConfigItemNumbers(Set<String> entityNumbers);

    void batchSaveConfigItem(DynamicObject newEntry);

    void saveConfigItem(DynamicObject newEntry);

    void saveConfigItemNotOp(DynamicObject newEntry);

    boolean isHisModEntity(String entityNumber);

    DynamicObjectCollection handleRelConfigItem(String entityNumber, DynamicObject dynamicObject, int layer);

    ConfigItemBo getEntityInfo(String entityNumber);

    Map<String, String> getEntityIsConfItem(Set<String> numbers);

    List<Map<String, Object>> getConfItemData(TransferDataBo transferDataBo, List<Map<String, Object>> mainEntityDataList, List<Map<String, Map<String, Object>>> relEntityDataList, Set<String> relEntityList);

    Map<String, Object> getEntityData(TransferDataBo transferDataBo, Map<String, Object> mainEntityData);

    List<Map<String, Object>> getRelEntityData(TransferDataBo relBo, DynamicObject[] destDyArr, Map<String, Map<String, Object>> relEntityDataMap);

    List<Map<String, Object>> queryHisRelData(String entityNumber, Set<Long> idSet);

    List<Map<String, Object>> getControlModData(TransferDataBo transferDataBo);

    Map<String, Object> getControlModSuffixTableData(TransferDataBo transferDataBo, String dbRouteKey, String entityNumber);

    Map<String, Object> getTableKsqlData(TransferDataBo transferDataBo, String relFieldKey, String mainIdStr);

    LinkedHashMap<String, Map<String, Object>> getHrConfItemMap(Set<String> includeEntityList);

    DynamicObject getBosEntityObjectByNumber(String rEntityNumber);

    ILocaleString getWriteBackRelEntity(List<Map<String, Object>> destDataList);

    List<Map<String, Object>> assembleReturnInfo(DynamicObjectCollection dynamicObjects);

    int getCurrentLayer(Long curId, DynamicObjectCollection fromAllItems, int layer);

    String getRelEntityRequireMsgTip(DynamicObjectCollection relItemEntry);

    Map<String, Object> handleConfItemImportData(String relEntity);

    Map<String, String> getEntityAllRefF7ProMap(String rEntityNumber);

    Map<String, Set<Long>> getAllConfItemIdList(Set<String> entityNumbers);

    List<DynamicObject> getEnableConfItemInfoByEntityNumbers(String pageId, Set<String> excludeEntityList, String pageIdField, String relEntityField);

    List<DynamicObject> getAllConfItemInfoByEntityNumbers(String pageId, Set<String> excludeEntityList, String pageIdField, String relEntityField);

    Map<Long, Boolean> getEntityOrgCtrInfo(String entityNumber, Set<Long> dataIdSet);

    boolean isCtrEntity(String entityNumber);

    Set<String>  getRelBaseEntityBlackList();

    DynamicObjectCollection getChildrenDynamicObject(Object[] rootNodeIds, BasedataEntityType idBillType);

    JSONObject delSysConfigTrees(List<Long> treeIdList);

    FormShowParameter getDelConfGroupFormShowParameter(Map<Long, Object> undelGroupedMap, OperationResult operationResult, String filterItem, Map<Long, Object> dataInfoMap);

    Map<String,List<Object>> getKeyFieldFilterValueMap(List<Map<String,Object>> dataList,Set<String> keys);

    int queryMaxConfigItemOrderField(DynamicObject newEntry);

    String queryNewConfigItemOrderField(DynamicObject newEntry);

    Set<Long> queryNotSyncConfigNumber();

    int queryExtendConfigNumber();

    int queryPresetConfigNumber();
}
