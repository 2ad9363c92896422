/*
 * Builds and saves the configuration records that register a cadre file entity: a person-entity
 * config, permission-relation records, entity-forbid records and an info-group page registration.
 * The to* methods only fill new DynamicObjects from service templates and lookups, and the
 * matching save* methods persist them through the platform "save" operation. Most save methods run
 * in their own new transaction with the "ishasright" option set to true. Each one turns either a
 * thrown error or an unsuccessful result into an HRDBSBizException. The remaining methods read
 * base-config values and delegate number generation, so callers are expected to build records
 * first and then pass them to the matching save method.
 */
package kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hdtc.hrdbs.common.exception.HRDBSBizException;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.common.constants.PersonFileToolConstants;
import kd.hdtc.hrdt.business.common.utils.SplitNumberUtil;
import kd.hdtc.hrdt.business.domain.config.IHRDTBaseConfigDomainService;
import kd.hdtc.hrdt.business.domain.ext.IBosEntityObjectEntityService;
import kd.hdtc.hrdt.business.domain.ext.ICadreInfoGroupPageRegisterEntityService;
import kd.hdtc.hrdt.business.domain.ext.IEntityForbidEntityService;
import kd.hdtc.hrdt.business.domain.ext.IMetadataDomainService;
import kd.hdtc.hrdt.business.domain.ext.IPermRelateEntityService;
import kd.hdtc.hrdt.business.domain.ext.IPersonEntityConfigEntityService;
import kd.hdtc.hrdt.business.domain.extendplatform.base.INumberGenerateDomainService;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultBo;
import kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools.ICadreFileToolDomainService;
import kd.hr.hbp.business.application.impl.newhismodel.HisModelController;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;

import org.apache.commons.lang3.ArrayUtils;

public class CadreFileToolDomainServiceImpl implements ICadreFileToolDomainService {

    private static final Log LOG = LogFactory.getLog(CadreFileToolDomainServiceImpl.class);

    /**
     * Entity services are looked up once per instance through ServiceFactory; each to* method asks
     * its service for an empty template object before filling fields.
     */
    private final IPersonEntityConfigEntityService iPersonEntityConfigEntityService
            = ServiceFactory.getService(IPersonEntityConfigEntityService.class);
    private final IPermRelateEntityService iPermRelateEntityService
            = ServiceFactory.getService(IPermRelateEntityService.class);
    private final IEntityForbidEntityService iEntityForbidEntityService
            = ServiceFactory.getService(IEntityForbidEntityService.class);
    private final ICadreInfoGroupPageRegisterEntityService iCadreInfoGroupPageRegisterEntityService = ServiceFactory
            .getService(ICadreInfoGroupPageRegisterEntityService.class);
    private final IHRDTBaseConfigDomainService ihrdtBaseConfigDomainService = ServiceFactory
            .getService(IHRDTBaseConfigDomainService.class);
    private final IBosEntityObjectEntityService iBosEntityObjectEntityService = ServiceFactory
            .getService(IBosEntityObjectEntityService.class);
    IMetadataDomainService iMetadataDomainService = ServiceFactory
            .getService(IMetadataDomainService.class);

    /**
     * 保存多视图配置对象
     * @param dynamicObjects dynamicObject[]
     */
    @Override
    public OperationResult saveMultiViewConfigDyn(DynamicObject[] dynamicObjects) {

        // "ishasright" set to "true" is passed to the save operation; every save method in this
        // class sets the same option.
        OperateOption option = OperateOption.create();
        option.setVariableValue("ishasright", Boolean.TRUE.toString());

        // The save runs in a separate new transaction. On any exception it is marked for rollback,
        // and it is always closed in the finally block before the result is checked.
        TXHandle txHandle = TX.requiresNew();
        OperationResult operationResult;
        try {
            // The entity to save is taken from the first element's type, so all elements are
            // expected to share one type. An empty array throws inside the try, which rolls back
            // and is rethrown as HRDBSBizException.
            String entityNumber = dynamicObjects[0].getDataEntityType().getName();
            operationResult = OperationServiceHelper.executeOperate("save", entityNumber, dynamicObjects, option);
        } catch (Exception ex) {
            txHandle.markRollback();
            LOG.error("CadreFileToolDomainServiceImpl  saveMultiViewConfigDyn error", ex);
            throw new HRDBSBizException(ex.getMessage());
        } finally {
            txHandle.close();
        }

        // 判断服务调用结果
        if (!operationResult.isSuccess()) {
            throw new HRDBSBizException(StringUtils.isNotBlank(operationResult.getMessage()) ? operationResult.getMessage()
                    : ResManager.loadKDString("保存人员视图模型信息失败", "CadreFileToolDomainServiceImpl_0",
                    "hdtc-hrdbs-business", new Object[0]));
        }

        return operationResult;
    }

    @Override
    public boolean isExistPersonEntityConfig(String entityNumber) {

        // Null or empty numbers short-circuit to false without querying.
        if (StringUtils.isEmpty(entityNumber)) {
            return false;
        }

        QFilter entityFilter = new QFilter("entity", "=", entityNumber);
        // Only configs classified as person-attached count, the same classify value
        // toPersonEntityConfigDyn writes, so this check finds records built by that method.
        QFilter classifyFilter = new QFilter("classify", "=", PersonFileToolConstants.PersonEntityConfigValue.CLASSIFY_PERATTACHED);
        return iPersonEntityConfigEntityService.isExists(entityFilter.and(classifyFilter));
    }

    @Override
    public boolean isExistInfoGroupPageRegister(String number) {
        if (StringUtils.isEmpty(number)) {
            return false;
        }

        QFilter numberFilter = new QFilter("number", "=", number);
        return iCadreInfoGroupPageRegisterEntityService.isExists(numberFilter);
    }


    @Override
    public String generateInfoGroupPageRegisterNumber(String entityNumber, String bizType, long fileTypeId) {

        // Returns an empty string rather than null when either input is missing;
        // toInfoGroupPageRegisterDyn then stores that empty string (uppercased) as the number.
        if (StringUtils.isEmpty(entityNumber) || StringUtils.isEmpty(bizType)) {
            return "";
        }
        // Keeps the tens and hundreds digits of the id. For example, 123456 / 10 = 12345, and
        // 12345 % 100 = 45, so the part is "45". Leading zeros are lost: 1003 gives 100 % 100 = 0,
        // so the part is "0". A negative id keeps its sign.
        String finalFileType = (fileTypeId / 10L) % 100L + "";
        String number = SplitNumberUtil.getSplitNumber(entityNumber, 20);

        // The result joins the split entity number, the business type and the file-type part with
        // underscores, then appends EXT_PL. For example, a split number "X", business type "1" and
        // file type 45 give "X_1_45" followed by EXT_PL.
        return number + "_" + bizType + "_" + finalFileType + PersonFileToolConstants.EXT_PL;
    }

    @Override
    public DynamicObject toPersonEntityConfigDyn(String entityNumber, String entityName) {

        if (StringUtils.isEmpty(entityNumber)) {
            return null;
        }

        // The number is the entity number plus EXT_PL, cut to the configured maximum length when
        // longer. Because EXT_PL is appended before the cut, a long entity number can lose the
        // suffix entirely.
        DynamicObject personEntityConfig = iPersonEntityConfigEntityService.generateEmptyDynamicObject();
        String number = entityNumber + PersonFileToolConstants.EXT_PL;
        number = number.length() > PersonFileToolConstants.Field.PERSON_ENTITY_CONFIG_NUMBER_MAX_LENGTH
                ? number.substring(0, PersonFileToolConstants.Field.PERSON_ENTITY_CONFIG_NUMBER_MAX_LENGTH) : number;

        personEntityConfig.set("name", entityName);
        personEntityConfig.set("number", number);
        personEntityConfig.set("classify", PersonFileToolConstants.PersonEntityConfigValue.CLASSIFY_PERATTACHED);
        // History type comes from the entity's inheritance relation, see getHistoryType.
        personEntityConfig.set("historytype", getHistoryType(entityNumber));
        personEntityConfig.set("entity", entityNumber);
        return personEntityConfig;

    }

    @Override
    public List<DynamicObject> toPermRelateEntityDynList(String entityType, List<String> mainPermItemList,
                                                         List<String> entityNumberList, String bizType) {
        // Any empty list or an empty entity type yields a new empty list, so callers can always
        // iterate the result.
        if (CollectionUtils.isEmpty(mainPermItemList) || CollectionUtils.isEmpty(entityNumberList)
                || StringUtils.isEmpty(entityType)) {
            return new ArrayList<>();
        }
        // The entity type is appended to the entity numbers so that a single query resolves every
        // entity object. Numbers the query does not find give null from the map and are stored as
        // null.
        List<String> numberList = Lists.newArrayListWithExpectedSize(entityNumberList.size() + 1);
        numberList.addAll(entityNumberList);
        numberList.add(entityType);

        Map<String, DynamicObject> numberDyMap = iBosEntityObjectEntityService.queryOneByNumberList(numberList);
        // Business type "0" selects the first app id; any other value, including null, selects the
        // second.
        String appId = "0".equals(bizType) ? "3CUZVOXOG9E8" : "2ZK3NJ2OQYKX";
        DynamicObject[] bosFormBizApps =
                iMetadataDomainService.getBosFormBizAppNumberByBizAppIds(Collections.singleton(appId));
        // Only the first returned app is used; when none is found, entries get a null app.
        DynamicObject app = ArrayUtils.isNotEmpty(bosFormBizApps) ? bosFormBizApps[0] : null;

        List<DynamicObject> permRelateEntityDynList = Lists
                .newArrayListWithExpectedSize(mainPermItemList.size());

        // One header record per main permission item, each holding one entry per entity number.
        // For example, 2 items and 3 entities give 2 records with 3 entries each, 6 entries in
        // total. The header's bizapp holds the app id string, while each entry's app holds the
        // queried object.
        mainPermItemList.forEach(mainPermItem -> {

            DynamicObject permRelateEntityDyn = iPermRelateEntityService.generateEmptyDynamicObject();
            permRelateEntityDyn.set("entitytype", numberDyMap.get(entityType));
            permRelateEntityDyn.set("bizapp", appId);
            permRelateEntityDyn.set("appcombo", PersonFileToolConstants.CADRE_APP_ID_AND_APP_NAME_MAP.get(appId));
            permRelateEntityDyn.set("mainpermitem", mainPermItem);

            DynamicObjectCollection entryCollection = permRelateEntityDyn.getDynamicObjectCollection("entryentity");

            entityNumberList.forEach(entityNumber -> {

                DynamicObject entry = entryCollection.addNew();
                entry.set("entitytypeid", numberDyMap.get(entityNumber));
                entry.set("app", app);
                entry.set("permitemid", mainPermItem);
                entry.set("permitem", PersonFileToolConstants.PERM_ID_AND_PERM_NAME_MAP.get(mainPermItem));
                // Entries created here are marked as not system-preset, unlike the forbid records
                // below.
                entry.set("issyspreset", Boolean.FALSE);

            });

            permRelateEntityDynList.add(permRelateEntityDyn);

        });

        return permRelateEntityDynList;
    }

    /**
     * 生成禁止配置实体动态类对象
     *
     * @param entityNumberList 实体编码列表
     * @param appId            应用id
     * @param forbidType       禁止类型
     */
    @Override
    public List<DynamicObject> toEntityForbidEntityDynList(List<String> entityNumberList, String appId, String forbidType) {

        // Only the entity list is checked; appId and forbidType are passed on as given.
        if (CollectionUtils.isEmpty(entityNumberList)) {
            return new ArrayList<>();
        }

        DynamicObject[] bosFormBizApps =
                iMetadataDomainService.getBosFormBizAppNumberByBizAppIds(Collections.singleton(appId));
        DynamicObject app = ArrayUtils.isNotEmpty(bosFormBizApps) ? bosFormBizApps[0] : null;

        Map<String, DynamicObject> numberDyMap = iBosEntityObjectEntityService.queryOneByNumberList(entityNumberList);

        List<DynamicObject> entityForbidDynList = Lists
                .newArrayListWithExpectedSize(entityNumberList.size());

        // Produces exactly one forbid record per entity number, in list order. A number repeated
        // in the list yields duplicate records.
        entityNumberList.forEach(entityNumber -> {

                    DynamicObject entityForbidDyn = iEntityForbidEntityService.generateEmptyDynamicObject();
                    entityForbidDyn.set("entitytypeid", numberDyMap.get(entityNumber));
                    entityForbidDyn.set("app", app);
                    entityForbidDyn.set("forbidtype", forbidType);
                    // Forbid records are marked system-preset.
                    entityForbidDyn.set("issyspreset", true);
                    LOG.info("CadreFileToolDomainServiceImpl toEntityForbidEntityDynList " +
                            "entitytypeid:{}, app:{},forbidtype:{}",
                            numberDyMap.get(entityNumber), app == null ? null : app.get("number"), forbidType);

                    entityForbidDynList.add(entityForbidDyn);
                }
        );

        return entityForbidDynList;
    }

    /**
     * An inheritance relation of "1" maps to the time-based history type; anything else, null
     * included, maps to the non-time type.
     */
    private String getHistoryType(String entityNumber) {
        String type = HisModelController.getInstance().entityInhRelation(entityNumber);
        return "1".equals(type) ? PersonFileToolConstants.PersonEntityConfigValue.HISTORY_TYPE_TIME
                : PersonFileToolConstants.PersonEntityConfigValue.HISTORY_TYPE_NONTIME;
    }

    @Override
    public OperationResult savePersonEntityConfig(DynamicObject[] dynamicObjects) {
        OperateOption option = OperateOption.create();
        option.setVariableValue("ishasright", Boolean.TRUE.toString());

        // Same transaction and error pattern as saveMultiViewConfigDyn, but with the entity fixed
        // to hrpi_personentityconf, so callers need not rely on the array's element type.
        TXHandle txHandle = TX.requiresNew();
        OperationResult operationResult;
        try {
            operationResult = OperationServiceHelper
                    .executeOperate("save", "hrpi_personentityconf",
                            dynamicObjects, option);
        } catch (Exception ex) {
            txHandle.markRollback();
            LOG.error("CadreFileToolDomainServiceImpl savePersonEntityConfig error", ex);
            throw new HRDBSBizException(ex.getMessage());
        } finally {
            txHandle.close();
        }
        // 判断服务调用结果
        if (!operationResult.isSuccess()) {
            throw new HRDBSBizException(StringUtils.isNotBlank(operationResult.getMessage()) ? operationResult.getMessage()
                    : ResManager.loadKDString("保存人员模型配置信息失败", "PersonFileToolDomainServiceImpl_0",
                    "hdtc-hrdbs-business", new Object[0]));
        }

        return operationResult;
    }

    @Override
    public OperationResult savePermRelate(DynamicObject[] dynamicObjects) {
        OperateOption option = OperateOption.create();
        option.setVariableValue("ishasright", Boolean.TRUE.toString());

        // Same pattern as the other save methods, fixed to the hrcs_permrelat entity.
        TXHandle txHandle = TX.requiresNew();
        OperationResult operationResult;
        try {
            operationResult = OperationServiceHelper
                    .executeOperate("save", "hrcs_permrelat",
                            dynamicObjects, option);
        } catch (Exception ex) {
            txHandle.markRollback();
            LOG.error("CadreFileToolDomainServiceImpl savePermRelate error", ex);
            throw new HRDBSBizException(ex.getMessage());
        } finally {
            txHandle.close();
        }
        // 判断服务调用结果
        if (!operationResult.isSuccess()) {
            throw new HRDBSBizException(StringUtils.isNotBlank(operationResult.getMessage()) ? operationResult.getMessage()
                    : ResManager.loadKDString("保存关联权限项失败", "PersonFileToolDomainServiceImpl_3",
                    "hdtc-hrdbs-business", new Object[0]));
        }

        return operationResult;
    }

    @Override
    public OperationResult saveEntityForbid(DynamicObject[] dynamicObjects) {
        OperateOption option = OperateOption.create();
        option.setVariableValue("ishasright", Boolean.TRUE.toString());

        // Same pattern as the other save methods, fixed to hrcs_entityforbid. This one also logs
        // the record count and the result inside the transaction.
        TXHandle txHandle = TX.requiresNew();
        OperationResult operationResult;
        try {
            operationResult = OperationServiceHelper
                    .executeOperate("save", "hrcs_entityforbid",
                            dynamicObjects, option);
            LOG.info("CadreFileToolDomainServiceImpl saveEntityForbid success size {}", dynamicObjects.length);
            LOG.info("CadreFileToolDomainServiceImpl saveEntityForbid operationResult isSucess:{},message:",
                    operationResult.isSuccess(), operationResult.getMessage());
        } catch (Exception ex) {
            txHandle.markRollback();
            LOG.error("CadreFileToolDomainServiceImpl saveEntityForbid error", ex);
            throw new HRDBSBizException(ex.getMessage());
        } finally {
            txHandle.close();
        }
        // 判断服务调用结果
        if (!operationResult.isSuccess()) {
            throw new HRDBSBizException(StringUtils.isNotBlank(operationResult.getMessage()) ? operationResult.getMessage()
                    : ResManager.loadKDString("保存禁止配置实体失败", "PersonFileToolDomainServiceImpl_4",
                    "hdtc-hrdbs-business", new Object[0]));
        }

        return operationResult;
    }

    @Override
    public DynamicObject toInfoGroupPageRegisterDyn(DynamicObject personFileToolDyn,
                                                    Map<String, List<String>> viewTypeAndMetaDataNumberMap) {

        // The business type and file-type id feed the generated number. For example, file type
        // 123456 contributes "45" to it.
        String bizType = personFileToolDyn.getString("biztype");
        long fileTypeId = personFileToolDyn.getLong("filetype.id");
        DynamicObject infoGroupPageRegister = iCadreInfoGroupPageRegisterEntityService
                .generateEmptyDynamicObject();

        String entityNumber = personFileToolDyn.getString("bizmodel.mainentity.number");
        String entityName = personFileToolDyn.getString("bizmodel.mainentity.name");
        String infoGroupPageRegisterNumber = generateInfoGroupPageRegisterNumber(entityNumber, bizType, fileTypeId);

        // The number is uppercased with Locale.ROOT so the result does not depend on the server
        // locale.
        infoGroupPageRegister.set("number", infoGroupPageRegisterNumber.toUpperCase(Locale.ROOT));
        infoGroupPageRegister.set("name", entityName);
        infoGroupPageRegister.set("enable", "1");
        infoGroupPageRegister.set("modifytime", new Date());
        infoGroupPageRegister.set("group", personFileToolDyn.getDynamicObject("filetype"));
        DynamicObject pageInfo = personFileToolDyn.getDynamicObject("bizmodel.mainentity");
        infoGroupPageRegister.set("pageinfo", pageInfo);

        // Page type "3" and enable "1" are fixed for every registration built here; the PC view
        // fields are added by setManageInfoGroupPageRegisterParam.
        infoGroupPageRegister.set("pagetype", "3");
        infoGroupPageRegister.set("viewlocation", personFileToolDyn.getString("region"));
        infoGroupPageRegister.set("businesstype", personFileToolDyn.getString("biztype"));

        setManageInfoGroupPageRegisterParam(personFileToolDyn, viewTypeAndMetaDataNumberMap,
                infoGroupPageRegister);

        return infoGroupPageRegister;
    }

    private void setManageInfoGroupPageRegisterParam(DynamicObject personFileToolDyn,
                                                     Map<String, List<String>> viewTypeAndMetaDataNumberMap,
                                                     DynamicObject infoGroupPageRegister) {

        //管理员视图，pc端存在列表及弹窗或者列表&卡片 1、代表列表&卡片 2 代表列表
        String pcView = personFileToolDyn.getString("pcview");
        // Metadata numbers are looked up under the key "pcview." plus the selected view value, so
        // the caller's map must use that key form.
        String pcParamNumber = "pcview." + pcView;
        List<String> metaDataNumbers = viewTypeAndMetaDataNumberMap.get(pcParamNumber);
        // For view "1", the first metadata number (or an empty string) becomes dyviewpc, and
        // dialogpc is left unset.
        if ("1".equals(pcView)) {
            //列表&卡片
            infoGroupPageRegister.set("dyviewpc", CollectionUtils.isNotEmpty(metaDataNumbers)
                    ? metaDataNumbers.get(0) : "");
        } else {
            // Other views need at least two numbers. Each number ending in DV sets dyviewpc and
            // each ending in DG sets dialogpc; a later match overwrites an earlier one, and
            // numbers with neither ending are ignored. With fewer than two numbers, neither field
            // is set.
            if (CollectionUtils.isNotEmpty(metaDataNumbers) && metaDataNumbers.size() >= 2) {
                //列表及弹窗
                for (String metaDataNumber : metaDataNumbers) {
                    if (metaDataNumber.endsWith(PersonFileToolConstants.DV)) {
                        //列表
                        infoGroupPageRegister.set("dyviewpc", metaDataNumber);
                    } else if (metaDataNumber.endsWith(PersonFileToolConstants.DG)) {
                        //弹窗
                        infoGroupPageRegister.set("dialogpc", metaDataNumber);
                    }
                }
            }
        }


    }

    @Override
    public OperationResult saveInfoGroupPageRegister(DynamicObject dynamicObject, ToolResultBo toolResultBo) {
        OperateOption option = OperateOption.create();
        option.setVariableValue("ishasright", Boolean.TRUE.toString());

        // Unlike the other save methods, this one opens no new transaction of its own.
        OperationResult operationResult;
        try {
            operationResult = OperationServiceHelper
                    .executeOperate("save", "soebs_infogrouppagereg",
                            new DynamicObject[]{dynamicObject}, option);
            // On success the first returned primary key is written back into the passed object, so
            // the caller's instance carries its saved id.
            if (CollectionUtils.isNotEmpty(operationResult.getSuccessPkIds())) {
                dynamicObject.set("id", operationResult.getSuccessPkIds().get(0));
            }
            // Saved ids are recorded in the result holder before the success check, so a failed
            // save still adds its id list.
            toolResultBo.addData("soebs_infogrouppagereg",
                    operationResult.getSuccessPkIds());
        } catch (Exception ex) {
            LOG.error("CadreFileToolDomainServiceImpl saveInfoGroupPageRegister error", ex);
            throw new HRDBSBizException(ex.getMessage());
        }
        // 判断服务调用结果
        if (!operationResult.isSuccess()) {
            throw new HRDBSBizException(StringUtils.isNotBlank(operationResult.getMessage()) ? operationResult.getMessage()
                    : ResManager.loadKDString("保存干部信息组页面注册数据失败", "CadreFileToolDomainServiceImpl_1",
                    "hdtc-hrdbs-business", new Object[0]));
        }

        //生成信息组字段
        LOG.info("CadreFileToolDomainServiceImpl ISOEBSInfoGroupService saveInfoGroupField start");
        // Info-group fields are generated through a remote business service only after a
        // successful save, using the first saved id.
        HRMServiceHelper.invokeBizService("sihc", "soebs", "ISOEBSInfoGroupService",
                "saveInfoGroupField", new Object[]{operationResult.getSuccessPkIds().get(0)});
        LOG.info("CadreFileToolDomainServiceImpl ISOEBSInfoGroupService saveInfoGroupField end");
        return operationResult;
    }

    @Override
    public Map<String, String> getPersonFilePages(String paramNumber) {
        // A new empty linked map is returned for a missing parameter or an unmapped key; otherwise
        // the base-config service's map is returned instead.
        Map<String, String> numberValueMap = Maps.newLinkedHashMapWithExpectedSize(2);
        if (StringUtils.isEmpty(paramNumber)) {
            return numberValueMap;
        }

        String baseConfigKeys = PersonFileToolConstants.CADRE_FIELD_NAME_AND_BASE_CONFIG_KEY_MAP.get(paramNumber);
        if (StringUtils.isEmpty(baseConfigKeys)) {
            return numberValueMap;
        }

        // The mapped value is a comma-separated list of config keys. For example, "a,b" queries
        // keys "a" and "b".
        String[] personFilePages = baseConfigKeys.split(",");
        return ihrdtBaseConfigDomainService.queryBaseConfigValueByNumberList(Arrays.asList(personFilePages));
    }

    @Override
    public Map<String, String> getPersonFileFormPlugin(Set<String> numberSet) {
        // Returns null, not an empty map, for a null or empty set, so callers must check for null.
        if (CollectionUtils.isEmpty(numberSet)) {
            return null;
        }

        // Each source number yields two config keys: the number plus PLUGIN_CONFIG_COIN, and that
        // same string plus FILE_PLUGIN_CONFIG_COIN. For example, 2 numbers query 4 keys.
        List<String> numberList = numberSet.stream().flatMap(number -> Stream.of(number + PersonFileToolConstants.PLUGIN_CONFIG_COIN,
                number + PersonFileToolConstants.PLUGIN_CONFIG_COIN + PersonFileToolConstants.FILE_PLUGIN_CONFIG_COIN))
                .collect(Collectors.toList());
        return ihrdtBaseConfigDomainService.queryBaseConfigValueByNumberList(numberList);
    }

    @Override
    public Map<String, Map<String, String>> generateNumbers(Set<String> sourceNumbers, Long fileTypeId) {
        // A new generator instance is created on each call. The file-type id is its only
        // parameter, passed under the FILE_TYPE_ID key.
        INumberGenerateDomainService numberGenerateDomainService = new CadreFileToolNumberGenerateDomainServiceImpl();
        Map<String, Object> params = Maps.newHashMapWithExpectedSize(3);
        params.put(PersonFileToolConstants.FILE_TYPE_ID, fileTypeId);
        return numberGenerateDomainService.generateMulBySourceNumber(sourceNumbers, params);
    }


}
