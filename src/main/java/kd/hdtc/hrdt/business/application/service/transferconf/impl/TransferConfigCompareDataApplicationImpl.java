/*
 * Builds a field-by-field comparison between configuration data in the current environment and the
 * same records in a target environment. getConfigCompareDataByConfigInfo loads each config item's
 * rows locally through the config item domain service and flattens them into result rows: main
 * data first, then the two related data types. It groups the rows' ids by entity number, posts
 * that query to the target environment's dynamic data api, and attaches each returned row as the
 * target value. getDiffCompareData then walks the entity metadata of each row and emits details,
 * which dealAllCompareDetailResult labels as same, add, delete or modify before the counts are
 * summed. Entity metadata and enabled languages are cached in thread-local state that each request
 * clears first.
 */
package kd.hdtc.hrdt.business.application.service.transferconf.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MulComboProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.inte.api.EnabledLang;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.inte.InteServiceHelper;
import kd.hdtc.hrdbs.common.util.BosApiUtil;
import kd.hdtc.hrdbs.common.util.BosHttpClientUtils;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.ConvertUtils;
import kd.hdtc.hrdbs.common.util.DateTimeUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdt.business.application.service.transferconf.ITransferConfigCompareDataApplication;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.common.model.TransferConfigCompareDataBo;
import kd.hdtc.hrdt.business.common.model.TransferConfigCompareDataDetailBo;
import kd.hdtc.hrdt.business.common.model.TransferConfigCompareResultDataBo;
import kd.hdtc.hrdt.business.common.model.TransferDataTypeEnum;
import kd.hdtc.hrdt.business.domain.transfer.configitem.IConfigItemDomainService;
import kd.hdtc.hrdt.business.domain.transfer.configitem.model.TransferDataBo;
import kd.hdtc.hrdt.common.enums.CompareDetailTypeEnum;

/**
 * Holds no instance state; the only shared state is the two thread-local caches, so calls on one
 * thread reuse metadata until the next request clears them.
 */
public class TransferConfigCompareDataApplicationImpl implements ITransferConfigCompareDataApplication {

    /**
     * Keys of the login parameter map built by destAccountLoginParams; EVN_URL, APP_SECURE and
     * EVN_TYPE are also the field names read from the target account record, while ACCOUNT_ID is
     * filled from its number field and APP_ID always holds APP_ID_RICC.
     */
    private static final String EVN_URL = "evnurl";
    private static final String APP_SECURE = "appsecuret";
    private static final String ACCOUNT_ID = "accountId";
    private static final String TARGET_DATACENTER_USER = "targetdatacenteruser";
    private static final String EVN_TYPE = "evntype";
    private static final String APP_ID = "appId";
    private static final String APP_ID_RICC = "ricc";

    /**
     * Per-thread caches: entity number to metadata for getMainEntityType, and the enabled language
     * list for getEnableLang; both are removed at the start of getConfigCompareDataByConfigInfo.
     */
    private static final ThreadLocal<Map<String, MainEntityType>> ENTITY_MAP = new ThreadLocal<>();
    private static final ThreadLocal<List<EnabledLang>> ENABLE_LANG_LIST_THREAD = new ThreadLocal<>();

    /**
     * Returns null when the list is empty or when the comparison completes, and returns a message
     * text only when the target answers with a false status; the comparison itself is written into
     * each bo's result list. The steps must run in this order: current rows first, because their
     * sub entity numbers and keys form the target query, and target values before
     * buildCompareDetail, which reads both sides.
     */
    @Override
    public String getConfigCompareDataByConfigInfo(List<TransferConfigCompareDataBo> boList) {
        if (CollectionUtils.isEmpty(boList)) {
            return null;
        }
        // each request reads metadata and enabled languages afresh; the thread's caches of the last request are dropped
        ENTITY_MAP.remove();
        ENABLE_LANG_LIST_THREAD.remove();
        // collect the current environment's data for each config item
        for (TransferConfigCompareDataBo bo : boList) {
            // Asks for the local config item by its id, using an in condition over a one-element
            // value list.
            TransferDataBo transferDataBo = new TransferDataBo(bo.getEntityNumber());
            transferDataBo.setCp("in");
            transferDataBo.setFieldValueList(ImmutableList.of(bo.getUniqueKeyValue()));
            transferDataBo.setFieldKey("id");
            List<Map<String, Object>> retDataList = new ArrayList<>(16);
            List<Map<String, Map<String, Object>>> sysConfItemDataList = new ArrayList<>(16);
            Set<String> confItemItselfNumSet = new HashSet<>(16);
            IConfigItemDomainService configItemDomainService = ServiceFactory.createInstance(IConfigItemDomainService.class);
            List<Map<String, Object>> confItemData = configItemDomainService.getConfItemData(transferDataBo, retDataList, sysConfItemDataList, confItemItselfNumSet);
            // Each returned map becomes result rows carrying only the current value; the target
            // value is attached later by buildTargetData.
            List<TransferConfigCompareResultDataBo> currentData = buildCurrentData(bo, confItemData);
            bo.setResult(currentData);
        }
        // group the ids to query by entity number
        Map<String, List<Object>> queryParams = new HashMap<>(16);
        boList.stream().forEach(bo -> {
            List<TransferConfigCompareResultDataBo> compareList = bo.getResult();
            if (CollectionUtils.isEmpty(compareList)) {
                return;
            }
            for (TransferConfigCompareResultDataBo compareBo : compareList) {
                // Rows of the same sub entity share one id list, so the target is asked once per
                // entity; for example two rows of entity A with ids 1 and 2 give {A: [1, 2]}.
                putDataToMap(queryParams, compareBo.getSubEntityNumber(), compareBo.getSubEntityUniqueKeyValue());
            }
        });
        // fetch the same data from the target environment
        TransferConfigCompareDataBo accountBo = boList.get(0);
        long accountId = accountBo.getTargetDataCenter().getLong("id");
        String targetUser = accountBo.getTargetDatacenterUser();
        // putDataToMap registers an entity for every row, so queryParams is empty only when no
        // item produced rows, and then login and request are skipped.
        if (CollectionUtils.isNotEmpty(queryParams)) {
            Map<String, Object> loginParams = destAccountLoginParams(accountId, targetUser);
            JSONObject json = new JSONObject();
            json.put("dynDataModelMap", queryParams);
            String response = getDestAccountData(json, loginParams);
            // An empty response leaves target values unset, so fields present only locally are
            // later typed DELETE.
            if (StringUtils.isNotEmpty(response)) {
                JSONObject responseJson = JSON.parseObject(response);
                // A false status stops the whole comparison: no details are built, and the
                // localized text plus the remote message, split by a newline, is returned.
                if (! responseJson.getBooleanValue("status")) {
                    String message = ResManager.loadKDString("\u76ee\u6807\u73af\u5883\u6570\u636e\u83b7\u53d6\u5931\u8d25",
                            "TransferConfigCompareDataApplicationImpl_0",
                            "hdtc-hrdt-business",
                            new Object[0]);
                    return message + "\n" + responseJson.getString("message");
                }
                // The data object maps entity number to a map of unique key to row, the shape
                // buildTargetData reads.
                JSONObject dataInfo = responseJson.getJSONObject("data");
                if (dataInfo != null) {
                    buildTargetData(dataInfo, boList);
                }
            }
        }
        // Runs even when the target was not queried, so every row still gets its details and
        // counts.
        buildCompareDetail(boList);
        return null;
    }

    /**
     * Appends the id to the list kept under the entity number, creating the list on first use; a
     * null id still registers the entity with its list, and a repeated id is kept twice.
     */
    private void putDataToMap(Map<String, List<Object>> queryParams, String entityNumber, Object id) {
        if (queryParams == null) {
            queryParams = new HashMap<>(4);
        }
        List<Object> dataList = queryParams.get(entityNumber);
        if (dataList == null) {
            dataList = new ArrayList<>(4);
        }
        if (id != null) {
            dataList.add(id);
        }
        queryParams.put(entityNumber, dataList);
    }

    /**
     * For each result row, compares current and target values using the metadata of the row's sub
     * entity, then stores the details and the add, modify and delete counts on the row.
     */
    private void buildCompareDetail(List<TransferConfigCompareDataBo> boList) {
        if (CollectionUtils.isEmpty(boList)) {
            return;
        }
        for (TransferConfigCompareDataBo bo : boList) {
            List<TransferConfigCompareResultDataBo> dataList = bo.getResult();
            if (CollectionUtils.isEmpty(dataList)) {
                continue;
            }
            dataList.stream().forEach(data -> {
                List<TransferConfigCompareDataDetailBo> details = getDiffCompareData(data.getCurrentValue(), data.getTargetValue(), getMainEntityType(data.getSubEntityNumber()));
                data.setDetails(details);
                buildDiffCount(data);
            });
        }
    }

    /**
     * Counts only top-level details by type; SAME details and the types of children are not
     * counted, and with no details the counts are left untouched. For example details typed ADD,
     * MODIFY, SAME, MODIFY give 1 added, 2 modified and 0 deleted.
     */
    private void buildDiffCount(TransferConfigCompareResultDataBo resultDataBo) {
        List<TransferConfigCompareDataDetailBo> details = resultDataBo.getDetails();
        if (CollectionUtils.isEmpty(details)) {
            return;
        }
        // Atomic counters let the lambda increment them; the iteration itself is sequential.
        AtomicInteger newC = new AtomicInteger();
        AtomicInteger upC = new AtomicInteger();
        AtomicInteger delC = new AtomicInteger();
        details.forEach(data -> {
            CompareDetailTypeEnum type = data.getType();
            if (type == CompareDetailTypeEnum.ADD){
                newC.getAndIncrement();
            }else if (type == CompareDetailTypeEnum.MODIFY){
                upC.getAndIncrement();
            }else if(type == CompareDetailTypeEnum.DELETE){
                delC.getAndIncrement();
            }
        });
        resultDataBo.setAddNum(newC.intValue());
        resultDataBo.setModifyNum(upC.intValue());
        resultDataBo.setDeleteNum(delC.intValue());
    }

    /**
     * Each map returned for the item gets its own copy of the item's identity, with the entity
     * number taken from the map, and adds rows in a fixed order: main data, then HIS_MOD_REL_DATA
     * rows, then REL_SUB_DATA rows. Rows from all maps go into one list, which becomes the item's
     * result.
     */
    private List<TransferConfigCompareResultDataBo> buildCurrentData(TransferConfigCompareDataBo bo, List<Map<String, Object>> confItemData) {
        List<TransferConfigCompareResultDataBo> entityDataList = new ArrayList<>(4);
        for (Map<String, Object> info : confItemData) {
            TransferConfigCompareDataBo infoBo = new TransferConfigCompareDataBo();
            infoBo.setUniqueKeyValue(bo.getUniqueKeyValue());
            infoBo.setConfigId(bo.getConfigId());
            infoBo.setConfigName(bo.getConfigName());
            infoBo.setTargetDataCenter(bo.getTargetDataCenter());
            infoBo.setTargetDatacenterUser(bo.getTargetDatacenterUser());
            infoBo.setEntityNumber(String.valueOf(info.get("entityNumber")));
            buildMainData(entityDataList, infoBo, info);
            buildOtherData(entityDataList, infoBo, info, TransferDataTypeEnum.HIS_MOD_REL_DATA);
            buildOtherData(entityDataList, infoBo, info, TransferDataTypeEnum.REL_SUB_DATA);
        }
        return entityDataList;
    }

    /**
     * Looks up each row's target first by its sub entity number and then by its sub entity unique
     * key; a row whose entity is absent from the response keeps no target value, and a key missing
     * under a present entity sets the target value to null.
     */
    private void buildTargetData(JSONObject dataInfo,  List<TransferConfigCompareDataBo> boList) {
        if (dataInfo == null || CollectionUtils.isEmpty(boList)) {
            return;
        }
        boList.stream().forEach(bo -> {
            List<TransferConfigCompareResultDataBo> compareList = bo.getResult();
            if (CollectionUtils.isEmpty(compareList)) {
                return;
            }
            for (TransferConfigCompareResultDataBo compareBo : compareList) {
                Map<String, Object> dataMap = dataInfo.getJSONObject(compareBo.getSubEntityNumber());
                if (CollectionUtils.isNotEmpty(dataMap)) {
                    compareBo.setTargetValue((Map<String, Object>) dataMap.get(compareBo.getSubEntityUniqueKeyValue()));
                }
            }
        });
    }

    /**
     * Starts a result row with the main entity's identity: entity number, localized display name,
     * table alias, a display text of the form name(number), e.g. Demo and demo_entity give
     * Demo(demo_entity), the item's unique key and config name. Callers then fill in the sub
     * entity fields.
     */
    private TransferConfigCompareResultDataBo newMainEntity(TransferConfigCompareDataBo bo) {
        Object key = bo.getUniqueKeyValue();
        TransferConfigCompareResultDataBo resultDataBo = new TransferConfigCompareResultDataBo();
        resultDataBo.setEntityNumber(bo.getEntityNumber());
        MainEntityType mainType = getMainEntityType(bo.getEntityNumber());
        resultDataBo.setEntityName(mainType.getDisplayName().getLocaleValue());
        resultDataBo.setTableNumber(mainType.getAlias());
        resultDataBo.setEntityDisplayName(mainType.getDisplayName().getLocaleValue() + '(' + bo.getEntityNumber() + ')');
        resultDataBo.setUniqueKeyValue(key);
        resultDataBo.setConfigName(bo.getConfigName());
        return resultDataBo;
    }

    /**
     * Reads the list stored under the DATA type key and makes one row per element, with the main
     * entity as its own sub entity; metadata is resolved once before the loop.
     */
    private void buildMainData(List<TransferConfigCompareResultDataBo> entityDataList, TransferConfigCompareDataBo compareDataBo, Map<String, Object> info) {
        List<Object> dataList = (List<Object>) info.get(TransferDataTypeEnum.DATA.getType());
        MainEntityType mainType = getMainEntityType(compareDataBo.getEntityNumber());
        if (CollectionUtils.isNotEmpty(dataList)) {
            dataList.stream().forEach(data -> {
                TransferConfigCompareResultDataBo resultDataBo = newMainEntity(compareDataBo);
                resultDataBo.setSubTypeNumber(TransferDataTypeEnum.DATA.getType());
                resultDataBo.setSubTypeName(TransferDataTypeEnum.DATA.getTypeName());
                resultDataBo.setSubEntityNumber(compareDataBo.getEntityNumber());
                resultDataBo.setSubEntityName(mainType.getDisplayName().getLocaleValue());
                resultDataBo.setSubEntityTableNumber(mainType.getAlias());
                resultDataBo.setSubEntityDisplayName(mainType.getDisplayName().getLocaleValue() + '(' + compareDataBo.getEntityNumber() + ')');
                // Only map elements carry an id and current value; any other element still yields
                // a row, without them.
                if (data instanceof Map) {
                    Map<String, Object> dataMap = (Map<String, Object>) data;
                    resultDataBo.setSubEntityUniqueKeyValue(dataMap.get("id"));
                    resultDataBo.setCurrentValue(dataMap);
                }
                entityDataList.add(resultDataBo);
            });
        }
    }

    /**
     * Reads the list stored under the given type key; each element is a map naming a sub entity
     * under entityNumber and its rows under data, and each row becomes one result row tied to the
     * main item but described by the sub entity's metadata.
     */
    private void buildOtherData(List<TransferConfigCompareResultDataBo> entityDataList, TransferConfigCompareDataBo compareDataBo, Map<String, Object> info, TransferDataTypeEnum type) {
        List<Object> dataList = (List<Object>) info.get(type.getType());
        if (CollectionUtils.isNotEmpty(dataList)) {
            dataList.stream().forEach(data -> {
                if (data instanceof Map) {
                    Map<String, Object> dataMap = (Map<String, Object>) data;
                    String subEntityNumber = (String) dataMap.get("entityNumber");
                    // Groups without an entity number are skipped, as no metadata can be loaded
                    // for them.
                    if (StringUtils.isEmpty(subEntityNumber)) {
                        return;
                    }
                    MainEntityType mainType = getMainEntityType(subEntityNumber);
                    List<Map<String, Object>> subDataList = (List<Map<String, Object>>) dataMap.get("data");
                    if (CollectionUtils.isNotEmpty(subDataList)) {
                        subDataList.forEach(subData -> {
                            TransferConfigCompareResultDataBo resultDataBo = newMainEntity(compareDataBo);
                            resultDataBo.setSubTypeNumber(type.getType());
                            resultDataBo.setSubTypeName(type.getTypeName());
                            resultDataBo.setSubEntityNumber(subEntityNumber);
                            resultDataBo.setSubEntityName(mainType.getDisplayName().getLocaleValue());
                            resultDataBo.setSubEntityTableNumber(mainType.getAlias());
                            resultDataBo.setSubEntityDisplayName(mainType.getDisplayName().getLocaleValue() + '(' + subEntityNumber + ')');
                            resultDataBo.setSubEntityUniqueKeyValue(subData.get("id"));
                            resultDataBo.setCurrentValue(subData);
                            entityDataList.add(resultDataBo);
                        });
                    }
                }
            });
        }
    }

    /**
     * Returns metadata from the thread's cache and loads it from EntityMetadataCache on first use
     * of a number; the map is set back on every call so a freshly created map is kept. Within one
     * request each entity number is loaded once.
     */
    private MainEntityType getMainEntityType(String number) {
        Map<String, MainEntityType> map = ENTITY_MAP.get();
        if (map == null) {
            map = new HashMap<>(4);
        }
        MainEntityType mainType = map.get(number);
        if (mainType == null) {
            mainType = EntityMetadataCache.getDataEntityType(number);
            map.put(number, mainType);
        }
        ENTITY_MAP.set(map);
        return mainType;
    }

    /**
     * Logs in to the target environment and posts the query to its dynamic data api.
     *
     * @param data        query body
     * @param loginParam  login parameters of the target environment
     * @return raw response text
     */
    public static String getDestAccountData(Object data, Map<String, Object> loginParam) {
        // A new token is obtained on every call; the api url is the evnurl value followed by a
        // fixed path, with the token as a query parameter.
        String accessToken = BosApiUtil.doLoginByMobilePhone(loginParam);
        String url = loginParam.get(EVN_URL) + "/kapi/v2/hrdt/openapi/hrdt/getDynamicData?access_token=" + accessToken;
        // The body is serialized with fastjson, so the dynDataModelMap entry travels as a JSON
        // object of entity number to id array.
        String jsonStr = JSON.toJSONString(data);
        return BosHttpClientUtils.doPostByHttpClient(url, jsonStr);
    }

    /**
     * Reads url, secret, type and number from the ricc_destaccount record with this id, then adds
     * the caller's user and the fixed app id; when no such record exists, the map comes back
     * empty.
     */
    public static Map<String, Object> destAccountLoginParams(long id, String targetDataCenterUser) {
        Map<String, Object> loginParams = new HashMap<>(5);
        boolean isExists = QueryServiceHelper.exists("ricc_destaccount", id);
        if (isExists) {
            DynamicObject destAccount = BusinessDataServiceHelper.loadSingle(id, "ricc_destaccount");
            loginParams.put(EVN_URL, destAccount.getString(EVN_URL));
            loginParams.put(APP_SECURE, destAccount.getString(APP_SECURE));
            loginParams.put(TARGET_DATACENTER_USER, targetDataCenterUser);
            loginParams.put(ACCOUNT_ID, destAccount.getString("number"));
            loginParams.put(EVN_TYPE, destAccount.getString(EVN_TYPE));
            loginParams.put(APP_ID, APP_ID_RICC);
        }
        return loginParams;
    }

    /**
     * Returns null when the entity is null or both rows are empty; && binds tighter than ||, so a
     * single empty side is still compared. Otherwise each kept property yields one detail, except
     * multi-language text, which yields one per enabled language, and basedata, which yields one
     * per key of its value. Entry and multi-select basedata details hold child details.
     */
    @Override
    public List<TransferConfigCompareDataDetailBo> getDiffCompareData(Map<String, Object> srcData, Map<String, Object> targetData, IDataEntityType entity) {
        boolean condition = entity == null || CollectionUtils.isEmpty(srcData) && CollectionUtils.isEmpty(targetData);
        if (condition) {
            return null;
        }
        DataEntityPropertyCollection props = entity.getProperties();
        List<IDataEntityProperty> ppList = filterCompareProp(props);
        List<TransferConfigCompareDataDetailBo> resultList = new ArrayList<>(props.size());
        for (IDataEntityProperty prop : ppList) {
            String number = prop.getName();
            LocaleString localeString = prop.getDisplayName();
            // A property without a display name falls back to its name.
            String displayName = localeString != null ? localeString.getLocaleValue() : number;

            TransferConfigCompareDataDetailBo bo = new TransferConfigCompareDataDetailBo();
            bo.setNumber(number);
            bo.setDisplayName(displayName);

            // Either side may be null, e.g. a row that exists only in the target; its values then
            // stay null.
            Object srcDataDetail = null;
            if (srcData != null) {
                srcDataDetail = srcData.get(number);
            }
            Object targetDataDetail = null;
            if (targetData != null) {
                targetDataDetail = targetData.get(number);
            }

            if (prop instanceof MuliLangTextProp) {
                // one row per enabled language
                List<TransferConfigCompareDataDetailBo> subBos = compareAndAddMulLangTextCol(number, displayName, srcDataDetail, targetDataDetail);
                if (CollectionUtils.isNotEmpty(subBos)) {
                    resultList.addAll(subBos);
                }
            } else if (prop instanceof EntryProp) {
                // Entry rows are compared against the entry's own item type, which calls this
                // method again for each row.
                EntryProp entryProp = (EntryProp) prop;
                DynamicObjectType type = entryProp.getDynamicCollectionItemPropertyType();
                compareAndAddEntryCol(type, (List<Map<String, Object>>) srcDataDetail,
                    (List<Map<String, Object>>) targetDataDetail, bo);

                resultList.add(bo);
            } else if (prop instanceof DateTimeProp || prop instanceof DateProp) {
                compareAndAddDateCol(srcDataDetail, targetDataDetail, bo);
                resultList.add(bo);
            } else if (prop instanceof BooleanProp) {
                compareAndAddBooleanCol(srcDataDetail, targetDataDetail, bo);
                resultList.add(bo);
            } else if (prop instanceof MulComboProp || prop instanceof ComboProp) {
                compareAndAddComboCol((ComboProp) prop, srcDataDetail, targetDataDetail, bo);
                resultList.add(bo);
            } else if (prop instanceof BasedataProp) {
                // The bare detail is returned inside the list only when the value has no keys;
                // otherwise it is replaced by per-key details.
                List<TransferConfigCompareDataDetailBo> subBos = compareAndAddBaseDataCol(srcDataDetail, targetDataDetail, bo);
                if (CollectionUtils.isNotEmpty(subBos)) {
                    resultList.addAll(subBos);
                }
            } else if (prop instanceof MulBasedataProp) {
                // The value is expected as a list of row maps keyed by pkid.
                compareAndAddMulBaseDataCol((List<Map<String, Object>>) srcDataDetail,
                    (List<Map<String, Object>>) targetDataDetail, bo);
                resultList.add(bo);
            } else {
                // Other property types compare their text form, used for both the stored and the
                // shown value.
                bo.setCurrentData(ConvertUtils.toString(srcDataDetail));
                bo.setCurrentDisplayData(ConvertUtils.toString(srcDataDetail));
                bo.setTargetData(ConvertUtils.toString(targetDataDetail));
                bo.setTargetDisplayData(ConvertUtils.toString(targetDataDetail));
                resultList.add(bo);
            }
        }
        // Must run last, because each detail's type is decided from the current and target text
        // set above.
        dealAllCompareDetailResult(resultList);
        return resultList;
    }


    /**
     * Sets the compare type of each detail, recursing into children.
     *
     * @param result
     */
    private void dealAllCompareDetailResult(List<TransferConfigCompareDataDetailBo> result) {
        if (CollectionUtils.isEmpty(result)) {
            return;
        }
        for (TransferConfigCompareDataDetailBo bo : result) {
            // Details typed earlier keep their type, such as entry row fields typed by the nested
            // getDiffCompareData call.
            if (bo.getType() != null) {
                continue;
            }
            String currentData = bo.getCurrentData();
            String targetData = bo.getTargetData();

            // Empty means null, empty text or the text null, which String.valueOf yields for
            // missing values, and an empty side is shown as a dash. Empty current with a present
            // target gives ADD; a present current with an empty target gives DELETE.
            if (isEmptyString(currentData) && isEmptyString(targetData)) {
                bo.setType(CompareDetailTypeEnum.SAME);
                bo.setCurrentData("-");
                bo.setCurrentDisplayData("-");
                bo.setTargetData("-");
                bo.setTargetDisplayData("-");
            } else if (isEmptyString(currentData) && !isEmptyString(targetData)) {
                bo.setType(CompareDetailTypeEnum.ADD);
                bo.setCurrentData("-");
                bo.setCurrentDisplayData("-");
            } else if (!isEmptyString(currentData) && isEmptyString(targetData)) {
                bo.setType(CompareDetailTypeEnum.DELETE);
                bo.setTargetData("-");
                bo.setTargetDisplayData("-");
            } else {
                // When both sides are present, equal text is SAME, e.g. 10 against 10, while 10
                // against 12 is MODIFY.
                if (!StringUtils.equals(currentData, targetData)) {
                    bo.setType(CompareDetailTypeEnum.MODIFY);
                } else {
                    bo.setType(CompareDetailTypeEnum.SAME);
                }
            }
            List<TransferConfigCompareDataDetailBo> children = bo.getChildren();
            if (CollectionUtils.isNotEmpty(children)) {
                dealAllCompareDetailResult(children);
                // Children are typed first, so a parent whose own text matches, such as an entry
                // with rows on both sides, becomes MODIFY when any child differs.
                if (bo.getType() == CompareDetailTypeEnum.SAME && children.stream().anyMatch(data -> data.getType() != CompareDetailTypeEnum.SAME)) {
                    bo.setType(CompareDetailTypeEnum.MODIFY);
                }
            }
        }
    }

    /**
     * Treats the literal text null as empty, because String.valueOf of a null value produces it
     * throughout this class.
     */
    private boolean isEmptyString(String data) {
        if (StringUtils.isEmpty(data) || StringUtils.equals("null", data)) {
            return true;
        }
        return false;
    }

    /**
     * Compares a multi-language text field per enabled language.
     *
     * @param number
     * @param displayName
     * @param srcDataDetail
     * @param targetDataDetail
     */
    private List<TransferConfigCompareDataDetailBo> compareAndAddMulLangTextCol(String number, String displayName, Object srcDataDetail, Object targetDataDetail) {
        // Both sides become locale maps keyed by language number, and a language missing on a side
        // gives the text null, which later counts as empty. For example, with two enabled
        // languages where only the first is set locally and both are set in the target, the second
        // language's row is typed ADD. With no enabled languages an empty list is returned and the
        // property yields no detail.
        ILocaleString srcLocale = buildLangInfo(srcDataDetail);
        ILocaleString targetLocale = buildLangInfo(targetDataDetail);
        List<TransferConfigCompareDataDetailBo> bos = new ArrayList<>(8);
        List<EnabledLang> enableLangList = getEnableLang();
        if (CollectionUtils.isEmpty(enableLangList)) {
            return bos;
        }
        for (EnabledLang lang : enableLangList) {
            TransferConfigCompareDataDetailBo bo = new TransferConfigCompareDataDetailBo();
            String lanNumber = lang.getNumber();
            bo.setNumber(number + "." + lanNumber);
            bo.setDisplayName(displayName + "." + lang.getName());
            bo.setCurrentData(String.valueOf(srcLocale.get(lanNumber)));
            bo.setCurrentDisplayData(String.valueOf(srcLocale.get(lanNumber)));
            bo.setTargetData(String.valueOf(targetLocale.get(lanNumber)));
            bo.setTargetDisplayData(String.valueOf(targetLocale.get(lanNumber)));
            bos.add(bo);
        }
        return bos;
    }

    /**
     * A map, fastjson JSONObject included, is copied into a new LocaleString, and an ILocaleString
     * is used as is; any other value, null included, gives an empty locale.
     */
    private ILocaleString buildLangInfo(Object srcDataDetail) {
        ILocaleString srcLocale = new LocaleString();
        if (srcDataDetail instanceof JSONObject || srcDataDetail instanceof Map) {
            Map<String, String> srcMap = (Map) srcDataDetail;
            if (CollectionUtils.isNotEmpty(srcMap)) {
                srcLocale.putAll(srcMap);
            }
        } else if (srcDataDetail instanceof ILocaleString) {
            srcLocale = (ILocaleString) srcDataDetail;
        }
        return srcLocale;
    }

    /**
     * Fetches the enabled languages once per thread and request; an empty result is not kept, so
     * it is fetched again on the next call.
     */
    private List<EnabledLang> getEnableLang() {
        List<EnabledLang> enableLangList = ENABLE_LANG_LIST_THREAD.get();
        if (CollectionUtils.isEmpty(enableLangList)) {
            enableLangList = InteServiceHelper.getEnabledLang();
            ENABLE_LANG_LIST_THREAD.set(enableLangList);
        }
        return enableLangList;
    }

    /**
     * Compares entry rows matched by id; each row becomes a child detail.
     *
     * @param type
     * @param srcEntry
     * @param targetEntry
     * @param entryBo
     */
    private void compareAndAddEntryCol(DynamicObjectType type, List<Map<String, Object>> srcEntry,
                                       List<Map<String, Object>> targetEntry,
                                       TransferConfigCompareDataDetailBo entryBo) {
        // With no rows on either side the entry detail keeps no data and is later typed SAME.
        if (CollectionUtils.isEmpty(srcEntry) && CollectionUtils.isEmpty(targetEntry)) {
            return;
        }
        List<TransferConfigCompareDataDetailBo> children = new ArrayList<>(16);
        Set<String> ids = new HashSet<>(16);
        Map<String, Map<String, Object>> srcMap = new HashMap<>(4);
        if (CollectionUtils.isNotEmpty(srcEntry)) {
            // Rows are keyed by the text of their id; duplicate ids keep the later row, and a row
            // without an id is keyed by the text null.
            srcMap = srcEntry.stream().collect(Collectors.toMap(data -> String.valueOf(data.get("id")), da -> da, (v1, v2) -> v2));
        }
        ids.addAll(srcMap.keySet());
        Map<String, Map<String, Object>> targetMap = new HashMap<>(4);
        if (CollectionUtils.isNotEmpty(targetEntry)) {
            targetMap = targetEntry.stream().collect(Collectors.toMap(data -> String.valueOf(data.get("id")), da -> da, (v1, v2) -> v2));
        }
        ids.addAll(targetMap.keySet());
        // The id set is the union of both sides, so a row on one side only still gets a child; the
        // order of children follows the HashSet, not the row order.
        for (String id : ids) {
            TransferConfigCompareDataDetailBo bo = new TransferConfigCompareDataDetailBo();
            bo.setNumber(id);
            bo.setDisplayName(id);
            bo.setCurrentDisplayData(ResManager.loadKDString("\u5206\u5f55\uff0c\u70b9\u51fb\u67e5\u770b", "TransferConfigCompareDataApplicationImpl_4", "hdtc-hrdt-business", new Object[0]));
            bo.setTargetDisplayData(ResManager.loadKDString("\u5206\u5f55\uff0c\u70b9\u51fb\u67e5\u770b", "TransferConfigCompareDataApplicationImpl_4", "hdtc-hrdt-business", new Object[0]));

            Map<String, Object> src = srcMap.get(id);
            Map<String, Object> target = targetMap.get(id);
            if (CollectionUtils.isEmpty(src) && CollectionUtils.isEmpty(target)) {
                continue;
            }
            // The id is the row's comparison text, so a row on one side only is later typed ADD or
            // DELETE, and a row on both sides is SAME unless one of its fields differs.
            bo.setCurrentData(src == null ? null : id);
            bo.setTargetData(target == null ? null : id);
            // Compares the row's fields against the entry's item type; those fields are typed
            // inside this nested call.
            List<TransferConfigCompareDataDetailBo> entryChildren = getDiffCompareData(src, target, type);
            bo.setChildren(entryChildren);
            children.add(bo);
        }
        entryBo.setCurrentDisplayData(ResManager.loadKDString("\u5206\u5f55\uff0c\u70b9\u51fb\u67e5\u770b", "TransferConfigCompareDataApplicationImpl_4", "hdtc-hrdt-business", new Object[0]));
        entryBo.setTargetDisplayData(ResManager.loadKDString("\u5206\u5f55\uff0c\u70b9\u51fb\u67e5\u770b", "TransferConfigCompareDataApplicationImpl_4", "hdtc-hrdt-business", new Object[0]));
        // The entry's own comparison text is the localized label when that side has rows and null
        // otherwise, so an entry with rows on one side only is typed ADD or DELETE.
        entryBo.setCurrentData(CollectionUtils.isEmpty(srcEntry) ? null : entryBo.getCurrentDisplayData());
        entryBo.setTargetData(CollectionUtils.isEmpty(targetEntry) ? null : entryBo.getTargetDisplayData());
        entryBo.setChildren(children);
    }

    /**
     * Values are expected as epoch milliseconds; the raw number is compared and only the display
     * text is formatted. A null value turns into the text null and is skipped, while text that is
     * not a number makes Long.parseLong throw.
     */
    private void compareAndAddDateCol(Object srcDataDetail, Object targetDataDetail, TransferConfigCompareDataDetailBo bo) {

        String srcDateStr = String.valueOf(srcDataDetail);
        if (!isEmptyString(srcDateStr)) {
            bo.setCurrentData(srcDateStr);
            Date srcDate = new Date(Long.parseLong(srcDateStr));
            bo.setCurrentDisplayData(DateTimeUtils.format(srcDate));
        }

        String targetDateStr = String.valueOf(targetDataDetail);
        if (!isEmptyString(targetDateStr)) {
            bo.setTargetData(targetDateStr);
            Date targetDate = new Date(Long.parseLong(targetDateStr));
            bo.setTargetDisplayData(DateTimeUtils.format(targetDate));
        }
    }

    /**
     * Compares a boolean field, where "1" means true.
     *
     * @param srcDataDetail
     * @param targetDataDetail
     * @param bo
     */
    private void compareAndAddBooleanCol(Object srcDataDetail, Object targetDataDetail, TransferConfigCompareDataDetailBo bo) {
        // Only the text 1 selects the second label, and any other value, null included, shows the
        // first. The raw text is what gets compared, so 1 against 0 is MODIFY and null on both
        // sides is SAME.
        String srcInfo = ResManager.loadKDString("\u5426", "TransferConfigCompareDataApplicationImpl_5", "hdtc-hrdt-business", new Object[0]);
        if (StringUtils.equals(String.valueOf(srcDataDetail), "1")) {
            srcInfo = ResManager.loadKDString("\u662f", "TransferConfigCompareDataApplicationImpl_6", "hdtc-hrdt-business", new Object[0]);
        }
        bo.setCurrentData(String.valueOf(srcDataDetail));
        bo.setCurrentDisplayData(srcInfo);
        String targetInfo = ResManager.loadKDString("\u5426", "TransferConfigCompareDataApplicationImpl_5", "hdtc-hrdt-business", new Object[0]);
        if (StringUtils.equals(String.valueOf(targetDataDetail), "1")) {
            targetInfo = ResManager.loadKDString("\u662f", "TransferConfigCompareDataApplicationImpl_6", "hdtc-hrdt-business", new Object[0]);
        }
        bo.setTargetData(String.valueOf(targetDataDetail));
        bo.setTargetDisplayData(targetInfo);
    }

    /**
     * comboProp
     *
     * @param comboProp
     * @param srcDataDetail
     * @param targetDataDetail
     * @param bo
     */
    private void compareAndAddComboCol(ComboProp comboProp, Object srcDataDetail, Object targetDataDetail, TransferConfigCompareDataDetailBo bo) {

        // The stored data is the raw item value and the display is the item name found by
        // getItemByName; null values are skipped and later shown as a dash.
        String srcValueStr = String.valueOf(srcDataDetail);
        if (!isEmptyString(srcValueStr)) {
            bo.setCurrentData(srcValueStr);
            bo.setCurrentDisplayData(comboProp.getItemByName(srcValueStr));
        }

        String targetValueStr = String.valueOf(targetDataDetail);
        if (!isEmptyString(targetValueStr)) {
            bo.setTargetData(targetValueStr);
            bo.setTargetDisplayData(comboProp.getItemByName(targetValueStr));
        }
    }

    /**
     * Compares a basedata field key by key; one detail per key.
     *
     * @param srcDataDetail
     * @param targetDataDetail
     * @param bo
     */
    private List<TransferConfigCompareDataDetailBo> compareAndAddBaseDataCol(Object srcDataDetail, Object targetDataDetail, TransferConfigCompareDataDetailBo bo) {

        // The value is expected as a map of basedata fields. Every key found on either side
        // becomes a detail numbered like the property and named property.key, so a value with keys
        // id and number yields two details. When neither side has keys, the untouched detail is
        // returned alone and later typed SAME.
        List<TransferConfigCompareDataDetailBo> bos = new ArrayList<>(8);
        Set<String> baseDataKeys = new HashSet<>(4);
        Map<String, Object> srcDataMap = new HashMap<>(4);
        Map<String, Object> targetDataMap = new HashMap<>(4);
        if (srcDataDetail != null) {
            srcDataMap = (Map<String, Object>) srcDataDetail;
            baseDataKeys.addAll(srcDataMap.keySet());
        }
        if (targetDataDetail != null) {
            targetDataMap = (Map<String, Object>) targetDataDetail;
            baseDataKeys.addAll(targetDataMap.keySet());
        }
        if (CollectionUtils.isEmpty(baseDataKeys)) {
            bos.add(bo);
        } else {
            for (String baseDataKey : baseDataKeys) {
                TransferConfigCompareDataDetailBo subBo = new TransferConfigCompareDataDetailBo();
                subBo.setNumber(bo.getNumber());
                subBo.setDisplayName(bo.getDisplayName() + '.' + baseDataKey);
                subBo.setCurrentData(String.valueOf(srcDataMap.get(baseDataKey)));
                subBo.setCurrentDisplayData(String.valueOf(srcDataMap.get(baseDataKey)));
                subBo.setTargetData(String.valueOf(targetDataMap.get(baseDataKey)));
                subBo.setTargetDisplayData(String.valueOf(targetDataMap.get(baseDataKey)));
                bos.add(subBo);
            }
        }
        return bos;
    }

    /**
     * Compares a multi-select basedata field, rows matched by pkid.
     *
     * @param srcMulBaseData
     * @param targetMulBaseData
     * @param entryBo
     */
    private void compareAndAddMulBaseDataCol(List<Map<String, Object>> srcMulBaseData,
                                             List<Map<String, Object>> targetMulBaseData,
                                             TransferConfigCompareDataDetailBo entryBo) {
        // Rows on each side are keyed by the text of pkid, with later duplicates winning, and each
        // key in the union of both sides gives one child.
        if (CollectionUtils.isEmpty(srcMulBaseData) && CollectionUtils.isEmpty(targetMulBaseData)) {
            return;
        }
        List<TransferConfigCompareDataDetailBo> children = new ArrayList<>(16);
        Set<String> ids = new HashSet<>(16);
        Map<String, Map<String, Object>> srcMap = new HashMap<>(4);
        if (CollectionUtils.isNotEmpty(srcMulBaseData)) {
            srcMap = srcMulBaseData.stream().collect(Collectors.toMap(data -> String.valueOf(data.get("pkid")), da -> da, (v1, v2) -> v2));
        }
        ids.addAll(srcMap.keySet());
        Map<String, Map<String, Object>> targetMap = new HashMap<>(4);
        if (CollectionUtils.isNotEmpty(targetMulBaseData)) {
            targetMap = targetMulBaseData.stream().collect(Collectors.toMap(data -> String.valueOf(data.get("pkid")), da -> da, (v1, v2) -> v2));
        }
        ids.addAll(targetMap.keySet());
        // Only these two columns are compared per row, in this order, as ImmutableSet keeps
        // insertion order.
        Set<String> showCols = ImmutableSet.of("pkid", "fbasedataid_id");
        for (String id : ids) {
            TransferConfigCompareDataDetailBo bo = new TransferConfigCompareDataDetailBo();
            bo.setNumber(id);
            bo.setDisplayName(id);
            bo.setCurrentDisplayData(ResManager.loadKDString("\u591a\u9009\u57fa\u7840\u8d44\u6599\uff0c\u70b9\u51fb\u67e5\u770b", "TransferConfigCompareDataApplicationImpl_7", "hdtc-hrdt-business", new Object[0]));
            bo.setTargetDisplayData(ResManager.loadKDString("\u591a\u9009\u57fa\u7840\u8d44\u6599\uff0c\u70b9\u51fb\u67e5\u770b", "TransferConfigCompareDataApplicationImpl_7", "hdtc-hrdt-business", new Object[0]));

            Map<String, Object> src = srcMap.get(id);
            Map<String, Object> target = targetMap.get(id);
            if ((CollectionUtils.isEmpty(src) && CollectionUtils.isEmpty(target))) {
                continue;
            }
            // As with entries, the pkid is the row's comparison text, so a row on one side only is
            // typed ADD or DELETE.
            bo.setCurrentData(src == null ? null : id);
            bo.setTargetData(target == null ? null : id);

            // These grandchildren get their types when dealAllCompareDetailResult recurses from
            // the property's detail, because nothing types them here.
            List<TransferConfigCompareDataDetailBo> entryChildren = new ArrayList<>(showCols.size());
            for (String showCol : showCols) {
                // a row may exist on one side only
                Object srcValue = src == null ? null : src.get(showCol);
                Object targetValue = target == null ? null : target.get(showCol);
                TransferConfigCompareDataDetailBo showBo = new TransferConfigCompareDataDetailBo();
                showBo.setNumber(showCol);
                showBo.setDisplayName(showCol);
                showBo.setCurrentData(String.valueOf(srcValue));
                showBo.setCurrentDisplayData(String.valueOf(srcValue));
                showBo.setTargetData(String.valueOf(targetValue));
                showBo.setTargetDisplayData(String.valueOf(targetValue));
                entryChildren.add(showBo);
            }

            bo.setChildren(entryChildren);
            children.add(bo);
        }
        entryBo.setCurrentDisplayData(ResManager.loadKDString("\u591a\u9009\u57fa\u7840\u8d44\u6599\uff0c\u70b9\u51fb\u67e5\u770b", "TransferConfigCompareDataApplicationImpl_7", "hdtc-hrdt-business", new Object[0]));
        entryBo.setTargetDisplayData(ResManager.loadKDString("\u591a\u9009\u57fa\u7840\u8d44\u6599\uff0c\u70b9\u51fb\u67e5\u770b", "TransferConfigCompareDataApplicationImpl_7", "hdtc-hrdt-business", new Object[0]));
        // Same rule as for entries: each side's comparison text is the label when that side has
        // rows and null otherwise.
        entryBo.setCurrentData(CollectionUtils.isEmpty(srcMulBaseData) ? null : entryBo.getCurrentDisplayData());
        entryBo.setTargetData(CollectionUtils.isEmpty(targetMulBaseData) ? null : entryBo.getTargetDisplayData());
        entryBo.setChildren(children);
    }

    /**
     * Basedata and multi-select basedata are kept even when not stored in the database, which is
     * why that check comes first. Other properties are dropped when ignored by the database, when
     * they are reference-id long properties, or when named multilanguagetext.
     */
    private List<IDataEntityProperty> filterCompareProp(DataEntityPropertyCollection props) {
        return props.stream().filter(data -> {
            if (data instanceof BasedataProp || data instanceof MulBasedataProp) {
                return true;
            }
            if (data.isDbIgnore()) {
                return false;
            }
            if (data instanceof LongProp && ((LongProp)data).isRefId()) {
                return false;
            }
            if ("multilanguagetext".equals(data.getName())) {
                return false;
            }
            return true;
        }).collect(Collectors.toList());
    }
}
