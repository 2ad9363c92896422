/*
 * Records the output of extension tools against business models, and undoes that output.
 * saveBizModelRecord validates the whole batch and fills in version numbers for dynamic
 * properties. It then groups the results by business model and appends one entry row per result to
 * that model's record, creating the record when none exists, and saves every record in one call.
 * rollBackModelRecord walks the same result objects to delete the dynamic metadata they created
 * and the preset data they inserted, either as whole records or as selected entry rows. The two
 * paths share only the two service fields, which are resolved when the instance is built.
 */
package kd.hdtc.hrdt.business.domain.extendplatform.base.impl;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.EntryProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.hdtc.hrdbs.business.domain.metadata.IDynamicMetadataDomainService;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.domain.extendplatform.base.IBizModelRecordDomainService;
import kd.hdtc.hrdt.business.domain.extendplatform.base.entity.IBizModelRecordEntityService;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultBo;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultDataBo;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultDynBo;
import kd.hdtc.hrdt.common.util.HRDyObjectUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * @desc bizmodelrecord domain impl
 */
public class BizModelRecordDomainServiceImpl implements IBizModelRecordDomainService {

    private static final Log LOG = LogFactory.getLog(BizModelRecordDomainServiceImpl.class);
    IBizModelRecordEntityService iBizModelRecordEntityService = ServiceFactory.getService(IBizModelRecordEntityService.class);
    /**
     * Field list shared by both queries; it covers the header's business model and each entry
     * column, so a fetched record carries its entry rows.
     */
    private static final String QUERY_FIELD = "bizmodel,entryentity.result,entryentity.ability,entryentity.result_tag,entryentity.objectid,entryentity.operator,entryentity.operatetime";
    IDynamicMetadataDomainService dynamicMetadataDomainService = kd.hdtc.hrdbs.business.common.ServiceFactory.getService(IDynamicMetadataDomainService.class);

    @Override
    public boolean saveBizModelRecord(List<ToolResultBo> toolResultBoList) {
        // Validation runs first and can reject the whole batch before anything is stored.
        // addDynVersion then runs before grouping, so versions are already set on the dyn objects
        // when each result is turned into JSON below.
        if (!checkParams(toolResultBoList)) {
            return false;
        }
        //给创建的动态属性设置版本号
        addDynVersion(toolResultBoList);

        //按照业务模型主键分组
        Map<Long, List<ToolResultBo>> toolResultMap = toolResultBoList.stream().collect(Collectors.groupingBy(ToolResultBo::getBizModelId));

        // Holds one record per distinct business model id, because the ids are the keys produced
        // by groupingBy.
        List<DynamicObject> resultList = new ArrayList<>(toolResultMap.size());

        //查询已经存在模型记录
        Set<Long> bizModelIdList = toolResultMap.keySet();
        // Fetches every stored record whose business model appears in the batch, in a single
        // query.
        DynamicObject[] existingRecords = iBizModelRecordEntityService.query(QUERY_FIELD
            , new QFilter("bizmodel", "in", bizModelIdList).toArray());

        // Collectors.toMap throws IllegalStateException if two stored records point to the same
        // business model, so this lookup relies on at most one record per model.
        Map<Long, DynamicObject> recordByBizModelId = Arrays.stream(existingRecords)
            .collect(Collectors.toMap(it -> it.getDynamicObject("bizmodel").getLong("id"), it -> it));

        for (Map.Entry<Long, List<ToolResultBo>> bizModelResults : toolResultMap.entrySet()) {
            DynamicObject modelRecord;
            //如果存在模型记录，修改数据
            if (recordByBizModelId.containsKey(bizModelResults.getKey())) {
                modelRecord = recordByBizModelId.get(bizModelResults.getKey());
            } else {
                modelRecord = new DynamicObject(EntityMetadataCache.getDataEntityType("hrdt_bizmodelrecord"));
                modelRecord.set("bizmodel", bizModelResults.getKey());
                modelRecord.set("creator", UserServiceHelper.getCurrentUserId());
            }

            // Each result adds a new row and existing rows are never replaced, so saving the same
            // result twice leaves two rows. Example: a model with one stored row and two results
            // in the batch ends with three rows.
            bizModelResults.getValue().forEach(it -> {
                DynamicObject entryEntity = modelRecord.getDynamicObjectCollection("entryentity").addNew();
                entryEntity.set("ability", it.getAbilityId());
                entryEntity.set("objectid", it.getObjectId());
                // The result goes through HRDyObjectUtils.setBigText rather than a plain set, and
                // it uses the JSON produced after addDynVersion has updated the dyn objects.
                HRDyObjectUtils.setBigText(entryEntity, "result", it.metaContentToJson());
            });

            resultList.add(modelRecord);
        }
        // New and modified records are saved together; true is returned once this call returns.
        iBizModelRecordEntityService.save(resultList.toArray(new DynamicObject[0]));
        return true;
    }

    /**
     * 给创建的动态属性设置版本号
     *
     * @param toolResultBoList 工具结果集
     */
    private void addDynVersion(List<ToolResultBo> toolResultBoList) {
        if (CollectionUtils.isEmpty(toolResultBoList)) {
            return;
        }

        // Works in two passes. The first pass splits dyn numbers into those that already carry a
        // version and those that do not. A runtime version is then looked up for each missing one,
        // and the second pass writes the resolved version back to every entry with that number.
        Set<String> noVersionMetadataNumbers = new HashSet<>(toolResultBoList.size());
        Map<String, String> allVersion = new HashMap<>(toolResultBoList.size());

        for (ToolResultBo bo : toolResultBoList) {
            List<ToolResultDynBo> dynBoList = bo.getDyns();
            if (CollectionUtils.isEmpty(dynBoList)) {
                continue;
            }
            dynBoList.forEach(dynBo -> {
                //动态属性编码
                String dynNumber = dynBo.getNumber();
                if (StringUtils.isNotEmpty(dynNumber)) {
                    String versionNumber = dynBo.getVersionNumber();
                    //已有版本号的直接使用，没有版本号的需要获取运行时版本号
                    if (StringUtils.isNotEmpty(versionNumber)) {
                        allVersion.put(dynNumber, versionNumber);
                    } else {
                        // A number can land in both collections when one result gives it a version
                        // and another does not, and the runtime lookup below then replaces the
                        // given version. Example: "a" with "v1" in one result and "a" without a
                        // version in another gives a→v1, then a→r from runtime, and both entries
                        // end with r.
                        noVersionMetadataNumbers.add(dynNumber);
                    }
                }
            });
        }

        //获取运行时元数据版本号
        if (CollectionUtils.isNotEmpty(noVersionMetadataNumbers)) {
            for (String number : noVersionMetadataNumbers) {
                // The set holds each number once, so there is one lookup per distinct number. An
                // empty runtime version is not stored, so those entries keep their empty version.
                String version = EntityMetadataCache.getRuntimeMetadataVersion(number);
                if (StringUtils.isNotEmpty(version)) {
                    allVersion.put(number, version);
                }
            }
        }

        for (ToolResultBo bo : toolResultBoList) {
            List<ToolResultDynBo> dynBoList = bo.getDyns();
            if (CollectionUtils.isEmpty(dynBoList)) {
                continue;
            }
            dynBoList.forEach(dynBo -> {
                //动态属性编码
                String dynNumber = dynBo.getNumber();
                if (StringUtils.isNotEmpty(dynNumber)) {
                    String dynVersion = allVersion.get(dynNumber);
                    // An entry is overwritten only when a non-empty version was resolved for its
                    // number.
                    if (StringUtils.isNotEmpty(dynVersion)) {
                        dynBo.setVersionNumber(dynVersion);
                    }
                }
            });
        }
    }


    private boolean checkParams(List<ToolResultBo> toolResultBoList) {

        if (CollectionUtils.isEmpty(toolResultBoList)) {
            return false;
        }

        // The double negation is equivalent to allMatch: the result is true only when every result
        // passes checkBo, so one bad result rejects the batch.
        return !toolResultBoList.stream().anyMatch(it -> !checkBo(it));
    }

    /**
     * Rejects a result whose model or ability id is 0, any dyn without a number, or any data item
     * without a number or ids. getDyns and getDatas are streamed directly, so both must be
     * non-null lists here.
     */
    private boolean checkBo(ToolResultBo toolResultBo) {
        if (toolResultBo.getBizModelId() == 0L || toolResultBo.getAbilityId() == 0L) {
            return false;
        }

        if (toolResultBo.getDyns().stream().anyMatch(it -> HRStringUtils.isEmpty(it.getNumber()))) {
            return false;
        }

        if (toolResultBo.getDatas().stream().anyMatch(it -> HRStringUtils.isEmpty(it.getNumber()) || CollectionUtils.isEmpty(it.getIds()))) {
            return false;
        }

        return true;
    }

    @Override
    public DynamicObject getBizModelRecordById(Long id) {
        // Loads one record by primary key, using the same field list as the save path.
        return iBizModelRecordEntityService.queryOne(QUERY_FIELD, new QFilter("id", "=", id).toArray());
    }


    @Override
    public void rollBackModelRecord(List<ToolResultBo> toolResultBoList) {
        LOG.info("rollBackModelRecord start");
        if (CollectionUtils.isNotEmpty(toolResultBoList)) {
            // Each result is handled in two separate try blocks. A failure deleting metadata still
            // lets its preset data be deleted, and a failure on one result does not stop the next;
            // errors are only logged.
            for (ToolResultBo toolResultBo : toolResultBoList) {
                try {
                    List<ToolResultDynBo> dynList = toolResultBo.getDyns();
                    if (CollectionUtils.isNotEmpty(dynList)) {
                        // Lists.reverse gives a reversed view, so metadata is deleted from the
                        // last listed dyn to the first. Because the try wraps the whole loop, an
                        // exception on one dyn skips that result's remaining dyns.
                        dynList = Lists.reverse(dynList);
                        for (ToolResultDynBo dyn : dynList) {
                            LOG.info("rollBackModelRecord delete DynamicObject:{} start", dyn.getNumber());
                            dynamicMetadataDomainService.deleteMetadata(dyn.getNumber(), false);
                            LOG.info("rollBackModelRecord delete DynamicObject:{} end", dyn.getNumber());
                        }
                    }
                } catch (Exception e) {
                    LOG.error("rollBackModelRecord delete DynamicObject error", e);
                }

                try {
                    deletePresetData(toolResultBo.getDatas());
                } catch (Exception e) {
                    LOG.error("rollBackModelRecord delete presetData error", e);
                }
            }

        }
        LOG.info("rollBackModelRecord end");
    }

    /**
     * For each data item that has a number and ids, one of two things happens. Without sub data,
     * the records with those ids are deleted outright. With sub data, the records are kept, only
     * the listed entry rows are removed, and the records are saved again.
     */
    private void deletePresetData(List<ToolResultDataBo> dataList) {
        if (CollectionUtils.isEmpty(dataList)) {
            return;
        }
        for (ToolResultDataBo toolResultDataBo : dataList) {
            String number = toolResultDataBo.getNumber();
            List<Object> ids = toolResultDataBo.getIds();
            if (StringUtils.isNotEmpty(number) && CollectionUtils.isNotEmpty(ids)) {
                LOG.info("rollBackModelRecord delete presetData:number:{} ids:{} start", number, ids);
                HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(number);
                List<ToolResultDataBo> subDataList = toolResultDataBo.getSubDataList();
                if (CollectionUtils.isEmpty(subDataList)) {
                    hrBaseServiceHelper.delete(ids.toArray(new Object[0]));
                } else {
                    DynamicObjectType type = EntityMetadataCache.getDataEntityType(number);
                    DataEntityPropertyCollection props = type.getProperties();
                    Set<String> entryPropNames = new HashSet<>(subDataList.size());
                    Set<String> propSelect = subDataList.stream().map(ToolResultDataBo::getNumber).collect(Collectors.toSet());
                    // Only sub data names that are entry properties of this entity are used; any
                    // other name is ignored.
                    for (IDataEntityProperty property : props) {
                        if (propSelect.contains(property.getName())) {
                            if (property instanceof EntryProp) {
                                entryPropNames.add(property.getName());
                            }
                        }
                    }

                    if (CollectionUtils.isEmpty(entryPropNames)) {
                        // If no name matches an entry property, nothing is deleted for this item
                        // and the loop moves on without writing the end log.
                        continue;
                    }
                    //批量删除分录的值
                    DynamicObject[] dynList = hrBaseServiceHelper.loadDynamicObjectArray(ids.toArray(new Object[0]));
                    //entryname:[entryid1,entryid2]
                    Map<String, List<Object>> subDataMap = subDataList.stream().collect(Collectors.toMap(ToolResultDataBo::getNumber, ToolResultDataBo::getIds, (v1, v2) -> v2));
                    // When sub data names repeat, the merge function keeps the ids of the last
                    // occurrence. Each loaded record is saved once after all its entry properties
                    // are cleaned; if loading returns nothing, nothing is saved.
                    if (!ObjectUtils.isEmpty(dynList)) {
                        for (DynamicObject dyn : dynList) {
                            entryPropNames.stream().forEach(prop -> this.removeEntryPropData(prop, subDataMap, dyn));
                        }
                        hrBaseServiceHelper.save(dynList);
                    }
                }
                LOG.info("rollBackModelRecord delete presetData:number:{} ids:{} end", number, ids);
            }
        }
    }

    /**
     * Removes, from one entry property of one record, the rows whose id is listed for that
     * property in subDataMap; an empty list or empty collection leaves the record unchanged.
     */
    private void removeEntryPropData(String prop, Map<String, List<Object>> subDataMap, DynamicObject dyn) {
        List<Object> subData = subDataMap.get(prop);
        DynamicObjectCollection collectionData = dyn.getDynamicObjectCollection(prop);
        if (CollectionUtils.isEmpty(subData) || CollectionUtils.isEmpty(collectionData)) {
            return;
        }
        // Ids are compared as strings, so a row id of 123L matches a listed "123" as well as 123L.
        Set<String> subDataVal = subData.stream().map(String::valueOf).collect(Collectors.toSet());
        //倒序遍历，删除时不会跳过后面的分录
        for (int collectIndex = collectionData.size() - 1; collectIndex >= 0; collectIndex--) {
            Object id = collectionData.get(collectIndex).get("id");
            if (subDataVal.contains(String.valueOf(id))) {
                collectionData.remove(collectIndex);
            }
        }
        // Writes the trimmed collection back onto the record before the caller saves it.
        dyn.set(prop, collectionData);
    }


}
