/*
 * Builds and saves the records a person file tool creates around a business entity: person entity
 * configuration, permission relations, entity forbid settings, info group page registration and
 * multi-view configuration. The to... methods only build unsaved objects through entity services
 * obtained from ServiceFactory, and the save... methods persist them. Most saves go through
 * executeSave, which runs in a new transaction and turns an exception or a failed result into
 * HRDBSBizException. saveInfoGroupPageRegister opens no transaction of its own; it records the new
 * ids in the tool result and then asks the hspm service to create the info group fields. The
 * remaining methods generate page and entity numbers and read base configuration values.
 */
package kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools.impl;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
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
import kd.hdtc.hrdt.business.domain.ext.IEntityForbidEntityService;
import kd.hdtc.hrdt.business.domain.ext.IInfoGroupPageRegisterEntityService;
import kd.hdtc.hrdt.business.domain.ext.IPermRelateEntityService;
import kd.hdtc.hrdt.business.domain.ext.IPersonEntityConfigEntityService;
import kd.hdtc.hrdt.business.domain.extendplatform.base.INumberGenerateDomainService;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultBo;
import kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools.IPersonFileToolDomainService;
import kd.hr.hbp.business.application.impl.newhismodel.HisModelController;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;

/**
 * 人员档案工具领域服务实现类
 */
public class PersonFileToolDomainServiceImpl implements IPersonFileToolDomainService {

    private static final Log LOG = LogFactory.getLog(PersonFileToolDomainServiceImpl.class);

    /**
     * Collaborators are fetched once, when an instance is created.
     */
    private final IPersonEntityConfigEntityService iPersonEntityConfigEntityService
            = ServiceFactory.getService(IPersonEntityConfigEntityService.class);
    private final IPermRelateEntityService iPermRelateEntityService
            = ServiceFactory.getService(IPermRelateEntityService.class);
    private final IEntityForbidEntityService iEntityForbidEntityService
            = ServiceFactory.getService(IEntityForbidEntityService.class);
    private final IInfoGroupPageRegisterEntityService iInfoGroupPageRegisterEntityService
            = ServiceFactory.getService(IInfoGroupPageRegisterEntityService.class);
    private final IHRDTBaseConfigDomainService ihrdtBaseConfigDomainService
            = ServiceFactory.getService(IHRDTBaseConfigDomainService.class);

    /**
     * Builds an unsaved person entity config for the entity, or returns null for an empty number;
     * savePersonEntityConfig persists it. The classify value set here is the same one
     * isExistPersonEntityConfig filters on.
     */
    @Override
    public DynamicObject toPersonEntityConfigDyn(String entityNumber, String entityName) {
        if (StringUtils.isEmpty(entityNumber)) {
            return null;
        }

        DynamicObject personEntityConfig = iPersonEntityConfigEntityService.generateEmptyDynamicObject();
        String number = entityNumber + PersonFileToolConstants.EXT_PL;
        // The code is cut to the maximum length from its end, so when entityNumber alone reaches
        // the limit, the EXT_PL suffix is partly or wholly lost.
        number = number.length() > PersonFileToolConstants.Field.PERSON_ENTITY_CONFIG_NUMBER_MAX_LENGTH
                ? number.substring(0, PersonFileToolConstants.Field.PERSON_ENTITY_CONFIG_NUMBER_MAX_LENGTH) : number;
        // History type takes the time-based value only when the history model controller answers
        // "1" for the entity; any other answer, null included, gives the non-time value.
        String historyType = "1".equals(HisModelController.getInstance().entityInhRelation(entityNumber))
                ? PersonFileToolConstants.PersonEntityConfigValue.HISTORY_TYPE_TIME
                : PersonFileToolConstants.PersonEntityConfigValue.HISTORY_TYPE_NONTIME;

        personEntityConfig.set("name", entityName);
        personEntityConfig.set("number", number);
        personEntityConfig.set("classify", PersonFileToolConstants.PersonEntityConfigValue.CLASSIFY_PERATTACHED);
        personEntityConfig.set("historytype", historyType);
        personEntityConfig.set("entity", entityNumber);
        return personEntityConfig;
    }

    /**
     * Delegates to the permission relation entity service and copies the result into a new
     * ArrayList, so the caller's list is separate from the one the service returned.
     */
    @Override
    public List<DynamicObject> toPermRelateEntityDynList(String entityType, List<String> mainPermItemList,
                                                         List<String> entityNumberList, String bizType) {
        return new ArrayList<>(iPermRelateEntityService.toPermRelateEntityDynList(entityType, mainPermItemList,
                entityNumberList, bizType));
    }

    /**
     * Same delegation and copy, for entity forbid records.
     */
    @Override
    public List<DynamicObject> toEntityForbidEntityDynList(List<String> entityNumberList, String appId, String forbidType) {
        return new ArrayList<>(iEntityForbidEntityService.toEntityForbidEntityDynList(entityNumberList, appId, forbidType));
    }

    /**
     * The three saves below differ only in their entity and failure message; each goes through
     * executeSave.
     */
    @Override
    public OperationResult saveEntityForbid(DynamicObject[] dynamicObjects) {
        return executeSave(PersonFileToolConstants.HRCS_ENTITYFORBID, dynamicObjects,
                ResManager.loadKDString("保存禁止配置实体失败", "PersonFileToolDomainServiceImpl_4", "hdtc-hrdt-business"));
    }

    @Override
    public OperationResult savePermRelate(DynamicObject[] dynamicObjects) {
        return executeSave(PersonFileToolConstants.HRCS_PERMRELAT, dynamicObjects,
                ResManager.loadKDString("保存关联权限项失败", "PersonFileToolDomainServiceImpl_3", "hdtc-hrdt-business"));
    }

    @Override
    public OperationResult savePersonEntityConfig(DynamicObject[] dynamicObjects) {
        return executeSave(PersonFileToolConstants.HRPI_PERSON_ENTITY_CONF, dynamicObjects,
                ResManager.loadKDString("保存人员模型配置信息失败", "PersonFileToolDomainServiceImpl_0", "hdtc-hrdt-business"));
    }

    /**
     * A null or empty number answers false without a query; otherwise both the entity and the
     * classify value must match.
     */
    @Override
    public boolean isExistPersonEntityConfig(String entityNumber) {
        if (StringUtils.isEmpty(entityNumber)) {
            return false;
        }

        QFilter entityFilter = new QFilter(PersonFileToolConstants.PersonEntityConfigField.ENTITY, "=", entityNumber);
        QFilter classifyFilter = new QFilter(PersonFileToolConstants.PersonEntityConfigField.CLASSIFY, "=",
                PersonFileToolConstants.PersonEntityConfigValue.CLASSIFY_PERATTACHED);
        return iPersonEntityConfigEntityService.isExists(entityFilter.and(classifyFilter));
    }

    @Override
    public boolean isExistInfoGroupPageRegister(String number) {
        // Short-circuits on an empty number, so the entity service is queried only with a real
        // value.
        return StringUtils.isNotEmpty(number) && iInfoGroupPageRegisterEntityService.isExistInfoGroupPageRegister(number);
    }

    /**
     * Returns an empty string when entityNumber or bizType is empty.
     */
    @Override
    public String generateInfoGroupPageRegisterNumber(String entityNumber, String bizType, long fileTypeId) {
        if (StringUtils.isEmpty(entityNumber) || StringUtils.isEmpty(bizType)) {
            return "";
        }

        // Keeps the tens and hundreds digits of the file type id: 1234567 / 10 = 123456, and
        // 123456 % 100 = 56, so the part reads "56". An id below 10 gives "0". The parts are
        // joined as the split entity number, bizType and this value with underscores between them,
        // followed by EXT_PL.
        String finalFileType = (fileTypeId / 10L) % 100L + "";
        return SplitNumberUtil.getSplitNumber(entityNumber, 20) + "_" + bizType + "_" + finalFileType + PersonFileToolConstants.EXT_PL;
    }

    /**
     * Builds an unsaved page registration from the tool record. The code, name, file type group
     * and main entity page all come from personFileToolDyn, and the view pages come from
     * viewTypeAndMetaDataNumberMap through setViewNumber.
     */
    @Override
    public DynamicObject toInfoGroupPageRegisterDyn(DynamicObject personFileToolDyn, Map<String, List<String>> viewTypeAndMetaDataNumberMap) {
        String bizType = personFileToolDyn.getString(PersonFileToolConstants.Field.BIZ_TYPE);
        String entityNumber = personFileToolDyn.getString(PersonFileToolConstants.Field.BIZ_MODEL_MAIN_ENTITY_NUMBER);
        long fileTypeId = personFileToolDyn.getLong(PersonFileToolConstants.Field.FILE_TYPE_ID);

        DynamicObject infoGroupPageRegister = iInfoGroupPageRegisterEntityService.generateEmptyDynamicObject();
        // The generated code is upper-cased with Locale.ROOT, so the result does not depend on the
        // server's default locale; with an empty entity number or biz type the code is empty.
        infoGroupPageRegister.set("number", generateInfoGroupPageRegisterNumber(entityNumber, bizType, fileTypeId).toUpperCase(Locale.ROOT));
        infoGroupPageRegister.set("name", personFileToolDyn.getString(PersonFileToolConstants.Field.BIZ_MODEL_MAIN_ENTITY_NAME));
        infoGroupPageRegister.set("enable", "1");
        infoGroupPageRegister.set("modifytime", new Date());
        infoGroupPageRegister.set("createtime", new Date());
        infoGroupPageRegister.set("status", "C");
        infoGroupPageRegister.set(PersonFileToolConstants.InfoGroupPageRegisterField.GROUP, personFileToolDyn.getDynamicObject(PersonFileToolConstants.Field.FILE_TYPE));
        infoGroupPageRegister.set(PersonFileToolConstants.InfoGroupPageRegisterField.PAGE_INFO, personFileToolDyn.getDynamicObject(PersonFileToolConstants.Field.BIZ_MODEL_MAIN_ENTITY));
        infoGroupPageRegister.set(PersonFileToolConstants.InfoGroupPageRegisterField.PAGE_TYPE, "3");
        infoGroupPageRegister.set(PersonFileToolConstants.InfoGroupPageRegisterField.VIEW_LOCATION, personFileToolDyn.getString(PersonFileToolConstants.Field.REGION));
        infoGroupPageRegister.set(PersonFileToolConstants.InfoGroupPageRegisterField.BUSINESS_TYPE, bizType);

        // Only bizType "1" fills both the PC and the mobile pages. Every other value, null
        // included, fills only the PC page, using the admin suffixes.
        if ("1".equals(bizType)) {
            //员工视图：pc端与移动端
            setViewNumber(infoGroupPageRegister, viewTypeAndMetaDataNumberMap, personFileToolDyn, PersonFileToolConstants.Field.EMPLOYEE_PC_VIEW,
                    PersonFileToolConstants.PDV, PersonFileToolConstants.PDG, PersonFileToolConstants.InfoGroupPageRegisterField.DY_VIEW_PC, PersonFileToolConstants.InfoGroupPageRegisterField.DIALOG_PC);
            setViewNumber(infoGroupPageRegister, viewTypeAndMetaDataNumberMap, personFileToolDyn, PersonFileToolConstants.Field.EMPLOYEE_MOBILE_VIEW,
                    PersonFileToolConstants.MDV, PersonFileToolConstants.MDG, PersonFileToolConstants.InfoGroupPageRegisterField.DY_VIEW_MOBILE, PersonFileToolConstants.InfoGroupPageRegisterField.DIALOG_MOBILE);
        } else {
            //管理员视图：pc端
            setViewNumber(infoGroupPageRegister, viewTypeAndMetaDataNumberMap, personFileToolDyn, PersonFileToolConstants.Field.PC_VIEW,
                    PersonFileToolConstants.DV, PersonFileToolConstants.DG, PersonFileToolConstants.InfoGroupPageRegisterField.DY_VIEW_PC, PersonFileToolConstants.InfoGroupPageRegisterField.DIALOG_PC);
        }
        return infoGroupPageRegister;
    }

    /**
     * 按视图取值设置页面编码：1=列表&卡片(单页面，移动端同时作为弹窗)，2=列表及弹窗(按后缀区分)
     */
    private void setViewNumber(DynamicObject infoGroupPageRegister, Map<String, List<String>> viewTypeAndMetaDataNumberMap,
                               DynamicObject personFileToolDyn, String viewField, String viewSuffix, String dialogSuffix,
                               String viewKey, String dialogKey) {
        // The lookup key is the view field name, a dot and the field's value; for example, field f
        // holding 2 looks up "f.2". A missing or empty list leaves the registration unchanged.
        String view = personFileToolDyn.getString(viewField);
        List<String> metaDataNumbers = viewTypeAndMetaDataNumberMap.get(viewField + "." + view);
        if (CollectionUtils.isEmpty(metaDataNumbers)) {
            return;
        }

        // The full view uses the first number as the view page, and on the mobile field also as
        // the dialog page; the rest of the list is ignored.
        if (PersonFileToolConstants.BizUnitId.FULL.equals(view)) {
            infoGroupPageRegister.set(viewKey, metaDataNumbers.get(0));
            if (PersonFileToolConstants.Field.EMPLOYEE_MOBILE_VIEW.equals(viewField)) {
                infoGroupPageRegister.set(dialogKey, metaDataNumbers.get(0));
            }
            return;
        }

        // Otherwise each number is assigned by its suffix, with the view suffix tested first. A
        // number matching neither suffix is skipped, and when several share a suffix the last one
        // wins.
        for (String metaDataNumber : metaDataNumbers) {
            if (metaDataNumber.endsWith(viewSuffix)) {
                infoGroupPageRegister.set(viewKey, metaDataNumber);
            } else if (metaDataNumber.endsWith(dialogSuffix)) {
                infoGroupPageRegister.set(dialogKey, metaDataNumber);
            }
        }
    }

    /**
     * Saves a single registration without opening a transaction of its own. A failed result, or
     * one with no success ids, throws. Otherwise the first id is written back onto the object, and
     * all success ids are added to toolResultBo under the page registration entity.
     */
    @Override
    public OperationResult saveInfoGroupPageRegister(DynamicObject infoGroupPageRegisterDyn, ToolResultBo toolResultBo) {
        OperationResult operationResult = OperationServiceHelper.executeOperate("save", PersonFileToolConstants.HSPM_INFO_GROUP_PAGE_REG,
                new DynamicObject[]{infoGroupPageRegisterDyn}, createOption());
        if (!operationResult.isSuccess() || CollectionUtils.isEmpty(operationResult.getSuccessPkIds())) {
            throw new HRDBSBizException(StringUtils.isNotBlank(operationResult.getMessage()) ? operationResult.getMessage()
                    : ResManager.loadKDString("保存人员信息组页面注册数据失败", "PersonFileToolDomainServiceImpl_1", "hdtc-hrdt-business"));
        }

        Object pkId = operationResult.getSuccessPkIds().get(0);
        infoGroupPageRegisterDyn.set("id", pkId);
        // The remote hspm call that creates the info group fields comes last because it needs the
        // id of the saved record.
        toolResultBo.addData(PersonFileToolConstants.HSPM_INFO_GROUP_PAGE_REG, operationResult.getSuccessPkIds());
        //生成信息组字段
        HRMServiceHelper.invokeHRService("hspm", "IHSPMInfoGroupService", "saveInfoGroupField", new Object[]{pkId});
        return operationResult;
    }

    /**
     * Maps the parameter to a comma-separated list of base config keys and returns their
     * configured values. An empty parameter, or one with no mapping, gives an empty map rather
     * than null. For example, keys "a,b" query ["a", "b"]; split does not trim spaces around the
     * commas.
     */
    @Override
    public Map<String, String> getPersonFilePages(String paramNumber) {
        String baseConfigKeys = StringUtils.isEmpty(paramNumber) ? null : PersonFileToolConstants.FIELD_NAME_AND_BASE_CONFIG_KEY_MAP.get(paramNumber);
        if (StringUtils.isEmpty(baseConfigKeys)) {
            return Maps.newLinkedHashMapWithExpectedSize(2);
        }

        return ihrdtBaseConfigDomainService.queryBaseConfigValueByNumberList(Arrays.asList(baseConfigKeys.split(",")));
    }

    @Override
    public Map<String, String> getPersonFileFormPlugin(Set<String> numberSet) {
        // Unlike getPersonFilePages, a null or empty set returns null rather than an empty map.
        if (CollectionUtils.isEmpty(numberSet)) {
            return null;
        }

        List<String> numberList = new ArrayList<>(numberSet.size() * 2);
        // Two keys per number, the plugin key and the file plugin key, so two numbers query four
        // keys; the list is sized for that.
        for (String number : numberSet) {
            numberList.add(number + PersonFileToolConstants.PLUGIN_CONFIG_COIN);
            numberList.add(number + PersonFileToolConstants.PLUGIN_CONFIG_COIN + PersonFileToolConstants.FILE_PLUGIN_CONFIG_COIN);
        }
        return ihrdtBaseConfigDomainService.queryBaseConfigValueByNumberList(numberList);
    }

    /**
     * Needs a non-empty array of a single entity type, because the entity name for the save is
     * read from element 0.
     */
    @Override
    public OperationResult saveMultiViewConfigDyn(DynamicObject[] multiViewConfigDynArray) {
        return executeSave(multiViewConfigDynArray[0].getDataEntityType().getName(), multiViewConfigDynArray,
                ResManager.loadKDString("保存人员视图模型信息失败", "PersonFileToolDomainServiceImpl_2", "hdtc-hrdt-business"));
    }

    /**
     * Passes the file type id to a new number generator instance through the params map under
     * FILE_TYPE_ID; a null id is put as it is.
     */
    @Override
    public Map<String, Map<String, String>> generateNumbers(Set<String> sourceNumbers, Long fileTypeId) {
        Map<String, Object> params = Maps.newHashMapWithExpectedSize(1);
        params.put(PersonFileToolConstants.FILE_TYPE_ID, fileTypeId);
        return new PersonFileToolNumberGenerateDomainServiceImpl().generateMulBySourceNumber(sourceNumbers, params);
    }

    /**
     * Uses whichever generator the caller passes, with no extra params.
     */
    @Override
    public Map<String, Map<String, String>> generateEntityNumbers(Set<String> sourceNumbers, INumberGenerateDomainService iNumberGenerateDomainService) {
        return iNumberGenerateDomainService.generateMulBySourceNumber(sourceNumbers);
    }

    /**
     * Each call returns a new option with the variable ishasright set to the string "true"; every
     * save in this class uses it.
     */
    private static OperateOption createOption() {
        OperateOption option = OperateOption.create();
        option.setVariableValue("ishasright", Boolean.TRUE.toString());
        return option;
    }

    /**
     * 在新事务中执行保存操作，异常时回滚，异常或保存失败时抛出异常
     */
    private OperationResult executeSave(String entityNumber, DynamicObject[] dynamicObjects, String failMessage) {
        // A new transaction isolates this save from the caller's, and the handle is closed in
        // finally on every path.
        TXHandle txHandle = TX.requiresNew();
        OperationResult operationResult;
        try {
            operationResult = OperationServiceHelper.executeOperate("save", entityNumber, dynamicObjects, createOption());
        } catch (Exception ex) {
            // On an exception, the transaction is marked for rollback before the handle closes and
            // the error is logged with the entity name. The exception's message is then rethrown,
            // or failMessage when that message is blank.
            txHandle.markRollback();
            LOG.error("PersonFileToolDomainServiceImpl save " + entityNumber + " error", ex);
            throw new HRDBSBizException(StringUtils.isNotBlank(ex.getMessage()) ? ex.getMessage() : failMessage);
        } finally {
            txHandle.close();
        }

        // An unsuccessful result that raised no exception is checked after the transaction has
        // closed, and reports its own message or failMessage.
        if (!operationResult.isSuccess()) {
            throw new HRDBSBizException(StringUtils.isNotBlank(operationResult.getMessage()) ? operationResult.getMessage() : failMessage);
        }
        return operationResult;
    }
}
