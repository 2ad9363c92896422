/*
 * Turns a person-file tool record into working archive pages. It generates form metadata for each
 * enabled page view, registers an info-group page, links permissions, builds multi-view layout
 * entries and, when asked, mass-maintenance data. effect drives the whole path and threads one
 * ToolResultBo through every step, which collects the metadata numbers and saved ids produced
 * along the way. generateMetaData must run first, because its page-view-to-metadata map feeds the
 * page register. The saved register's id then feeds the permission, info-field and layout steps.
 * An exception hands the partly filled result to rollback, and only a complete run saves the
 * record.
 */
package kd.hdtc.hrdt.business.application.service.extendplatform.tools.biztools.person.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.id.ID;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.commonfield.AttachmentField;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.control.AttachmentPanelAp;
import kd.hdtc.hrdbs.business.application.service.metadata.IDynamicMetadataApplicationService;
import kd.hdtc.hrdbs.common.enums.MetadataGenTypeEnum;
import kd.hdtc.hrdbs.common.exception.HRDBSBizException;
import kd.hdtc.hrdbs.common.pojo.metadata.BaseParam;
import kd.hdtc.hrdbs.common.pojo.metadata.ContainerParam;
import kd.hdtc.hrdbs.common.pojo.metadata.FieldParam;
import kd.hdtc.hrdbs.common.pojo.metadata.FormPluginParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenResult;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;
import kd.hdtc.hrdt.business.application.service.extendplatform.tools.biztools.person.IPersonFileToolApplicationService;
import kd.hdtc.hrdt.business.application.service.extendplatform.tools.biztools.person.IPersonMassMaintenanceApplicationService;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.common.constants.ExtendPlatFormConstants;
import kd.hdtc.hrdt.business.common.constants.PersonFileToolConstants;
import kd.hdtc.hrdt.business.common.constants.PreSetDataPrimaryConstants;
import kd.hdtc.hrdt.business.common.model.MetadataBo;
import kd.hdtc.hrdt.business.common.utils.FieldRuleHandleUtils;
import kd.hdtc.hrdt.business.common.utils.MetaFieldTypeUtils;
import kd.hdtc.hrdt.business.common.utils.platform.HRDTMetadataUtils;
import kd.hdtc.hrdt.business.domain.ext.IEntityForbidEntityService;
import kd.hdtc.hrdt.business.domain.ext.IInfoGroupFieldEntityService;
import kd.hdtc.hrdt.business.domain.ext.IInfoGroupPageRegisterEntityService;
import kd.hdtc.hrdt.business.domain.ext.IMetadataDomainService;
import kd.hdtc.hrdt.business.domain.ext.IMultiViewConfigEmpEntityService;
import kd.hdtc.hrdt.business.domain.ext.IMultiViewConfigEntityService;
import kd.hdtc.hrdt.business.domain.extendplatform.base.IBizModelRecordDomainService;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultBo;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultDataBo;
import kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools.IPersonFileToolDomainService;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * @description: 人员档案工具实现类
 */
public class PersonFileToolApplicationServiceImpl implements IPersonFileToolApplicationService {

    private static final Log LOG = LogFactory.getLog(PersonFileToolApplicationServiceImpl.class);


    /**
     * All collaborators are looked up once from ServiceFactory when the instance is created and
     * are reused by every call.
     */
    private final IInfoGroupPageRegisterEntityService iInfoGroupPageRegisterEntityService = ServiceFactory.getService(IInfoGroupPageRegisterEntityService.class);
    private final IMultiViewConfigEmpEntityService iMultiViewConfigEmpEntityService = ServiceFactory.getService(IMultiViewConfigEmpEntityService.class);
    private final IMultiViewConfigEntityService iMultiViewConfigEntityService = ServiceFactory.getService(IMultiViewConfigEntityService.class);
    private final IEntityForbidEntityService iEntityForbidEntityService = ServiceFactory.getService(IEntityForbidEntityService.class);
    private final IInfoGroupFieldEntityService iInfoGroupFieldEntityService = ServiceFactory.getService(IInfoGroupFieldEntityService.class);
    /**
     * Used by effect to store the result of a successful run and to roll back a failed one.
     */
    private IBizModelRecordDomainService bizModelRecordDomainService = ServiceFactory.getService(IBizModelRecordDomainService.class);
    private IPersonFileToolDomainService personFileToolDomainService = ServiceFactory.getService(IPersonFileToolDomainService.class);
    private final IMetadataDomainService metadataDomainService = ServiceFactory.getService(IMetadataDomainService.class);
    private final IPersonMassMaintenanceApplicationService iPersonMassMaintenanceApplicationService = ServiceFactory.getService(IPersonMassMaintenanceApplicationService.class);
    /**
     * Comes from the hrdbs ServiceFactory, not this module's, and is used only in generateMetaData
     * to generate each page's form.
     */
    private final IDynamicMetadataApplicationService dynamicMetadataApplicationService = kd.hdtc.hrdbs.business.common.ServiceFactory.getService(IDynamicMetadataApplicationService.class);

    /**
     * Failures inside the main block are reported through the result, not thrown. On success the
     * status is EFFECTIVE_STATUS_YES and the record is saved. On any exception the status is
     * EFFECTIVE_STATUS_ERROR and the result carries the exception message.
     */
    @Override
    public ToolResultBo effect(DynamicObject dynamicObject) {
        ToolResultBo toolResultBo = new ToolResultBo();

        try {
            // Set first, so the result handed to rollback carries the business model and ability
            // ids even when the very next step fails.
            toolResultBo.setBizModelId(dynamicObject.getLong("bizmodel.id"));
            toolResultBo.setAbilityId(PreSetDataPrimaryConstants.BizModelAbilityPrimary.PERSON_FILE_ADD);

            // The entity number keys the person entity config, metadata generation and mass
            // maintenance below. The name read here is the main entity's, whereas generateMetaData
            // names forms after bizmodel.name.
            String entityNumber = dynamicObject.getString("bizmodel.mainentity.number");
            String entityName = dynamicObject.getString("bizmodel.mainentity.name");

            //生成元数据
            Map<String, List<String>> viewTypeAndMetaDataNumberMap = generateMetaData(dynamicObject, toolResultBo);

            //构建人员实体主数据和附属实体主数据
            boolean existPersonEntityConfig = personFileToolDomainService.isExistPersonEntityConfig(entityNumber);
            // The person entity config is created only once per main entity, so a repeated run
            // records nothing under hrpi_personentityconf. A null save result is recorded as an
            // empty id list.
            if (!existPersonEntityConfig) {
                DynamicObject personEntityConfigDyn = personFileToolDomainService.toPersonEntityConfigDyn(entityNumber, entityName);
                OperationResult savePersonEntityConfigResult = personFileToolDomainService.savePersonEntityConfig(new DynamicObject[]{personEntityConfigDyn});
                toolResultBo.addData("hrpi_personentityconf", savePersonEntityConfigResult != null ? savePersonEntityConfigResult.getSuccessPkIds() : new ArrayList(0));
            }

            // 构造新增数据
            DynamicObject infoGroupPageRegisterDyn = personFileToolDomainService.toInfoGroupPageRegisterDyn(dynamicObject, viewTypeAndMetaDataNumberMap);
            // toolResultBo is passed to the save as well. The save result is kept for the later
            // hspm call, which fires only when this save succeeded and returned at least one id.
            OperationResult infoGroupPageRegisterResult = personFileToolDomainService.saveInfoGroupPageRegister(infoGroupPageRegisterDyn, toolResultBo);

            //构造权限关联数据
            String dialogPc = infoGroupPageRegisterDyn.getString("dialogpc");
            // Permission links and forbid rows are built only when the register has a PC dialog
            // page, because addRelateRight relates the view pages to the dialog pages.
            if (StringUtils.isNotEmpty(dialogPc)) {
                addRelateRight(infoGroupPageRegisterDyn, dynamicObject, toolResultBo, dialogPc);
            }

            //获得信息项列表
            List<Object> infoGroupFieldIdList = iInfoGroupFieldEntityService.getInfoGroupFieldIdListByGroupId(infoGroupPageRegisterDyn.getLong("id"));
            toolResultBo.addData("hspm_infogroupfield", infoGroupFieldIdList);

            // Collects the ids of the layout entries and field sub-entries built in
            // getMultiViewConfigDyns. It is added to the result only when the layout save
            // succeeds.
            ToolResultDataBo toolResultDataBo = new ToolResultDataBo();
            //构造信息组成员布局数据!
            DynamicObject[] multiViewConfigs = getMultiViewConfigDyns(dynamicObject, infoGroupPageRegisterDyn.getLong("id"), toolResultDataBo);
            if (!ObjectUtils.isEmpty(multiViewConfigs)) {

                // The data number is the entity type name of the first config, and it is used as
                // the key for all the saved layout ids.
                toolResultDataBo.setNumber(multiViewConfigs[0].getDataEntityType().getName());
                OperationResult saveMultiViewConfigResult = personFileToolDomainService.saveMultiViewConfigDyn(multiViewConfigs);
                if (saveMultiViewConfigResult.isSuccess()) {
                    toolResultDataBo.setIds(saveMultiViewConfigResult.getSuccessPkIds());
                    if (infoGroupPageRegisterResult != null && infoGroupPageRegisterResult.isSuccess() && CollectionUtils.isNotEmpty(infoGroupPageRegisterResult.getSuccessPkIds())) {
                        // Calls hspm's saveInfoGroupField remotely with the first saved register
                        // id as its only argument. This runs only after the layout rows were
                        // saved.
                        HRMServiceHelper.invokeHRService("hspm", "IHSPMInfoGroupService", "saveInfoGroupField",
                                new Object[]{infoGroupPageRegisterResult.getSuccessPkIds().get(0)});
                    }

                    toolResultBo.addData(toolResultDataBo);
                }
            }

            // 根据数据批量维护信息，建立信息项，建立业务实体
            if (dynamicObject.getBoolean("isbatchmenu")) {
                // On any status other than EFFECTIVE_STATUS_YES an HRDBSBizException is thrown, so
                // the catch below rolls back everything recorded so far. The returned dyns and
                // data are merged into this result only on success.
                ToolResultBo massMaintenanceResult = iPersonMassMaintenanceApplicationService.generateMassMaintenanceInfoByNumber(entityNumber, dynamicObject.getLong("bizmodel.id"), false);
                if (!massMaintenanceResult.getEffectiveStatus().equals(ExtendPlatFormConstants.EFFECTIVE_STATUS_YES)) {
                    throw new HRDBSBizException(massMaintenanceResult.getErrorMsg());
                }

                toolResultBo.addAllDyns(massMaintenanceResult.getDyns());
                toolResultBo.addDatas(massMaintenanceResult.getDatas());
            }

            toolResultBo.setEffectiveStatus(ExtendPlatFormConstants.EFFECTIVE_STATUS_YES);
        } catch (Exception e) {
            //失败回滚生成的业务对象数据对象数据
            bizModelRecordDomainService.rollBackModelRecord(Collections.singletonList(toolResultBo));
            // The rollback above received the partly filled result, so the metadata and ids
            // recorded before the failure are passed to it. The status and message set here are
            // what callers see.
            toolResultBo.setEffectiveStatus(ExtendPlatFormConstants.EFFECTIVE_STATUS_ERROR);
            toolResultBo.setErrorMsg(e.getMessage());
            LOG.error("effect error {} {}", e.getCause(), e.getMessage());
            return toolResultBo;
        }

        //生成数据对象
        toolResultBo.addData("hrdt_personfiletool", Collections.singletonList(dynamicObject.getLong("id")));
        //记录数据到业务模型生效数据中
        bizModelRecordDomainService.saveBizModelRecord(Collections.singletonList(toolResultBo));
        // Reached only after success. By this point the tool record's own id has been added under
        // hrdt_personfiletool and the result has been stored through saveBizModelRecord.
        return toolResultBo;
    }

    /**
     * Relates the register's view pages to its dialog pages for permissions. For biztype "1" it
     * also writes entity-forbid rows for those pages. Saved ids go into toolResultBo under
     * hrcs_permrelat and hrcs_entityforbid. Precondition: dialogPc is non-empty, as checked by
     * effect.
     */
    private void addRelateRight(DynamicObject infoGroupPageRegisterDyn, DynamicObject dynamicObject, ToolResultBo toolResultBo, String dialogPc) {
        String dyViewPc = infoGroupPageRegisterDyn.getString("dyviewpc");
        String dyViewMobile = infoGroupPageRegisterDyn.getString("dyviewmobile");
        String dialogMobile = infoGroupPageRegisterDyn.getString("dialogmobile");
        String bizType = dynamicObject.getString("biztype");

        // The capacity of 4 is only a sizing hint; at most two batches, PC and mobile, are added.
        List<DynamicObject> permRelateEntityList = new ArrayList<>(4);
        // The PC view page is given the CARD_PERM_ID_LIST permissions, related to the PC dialog
        // page.
        if (HRStringUtils.isNotEmpty(dyViewPc)) {
            List<DynamicObject> dyViewPermRelate = personFileToolDomainService.toPermRelateEntityDynList(dyViewPc, PersonFileToolConstants.CARD_PERM_ID_LIST, Collections.singletonList(dialogPc), bizType);
            permRelateEntityList.addAll(dyViewPermRelate);
        }

        // The mobile view is linked only when it exists and differs from the mobile dialog, so a
        // page is never related to itself. For example, a dyviewmobile equal to dialogmobile adds
        // nothing.
        if (HRStringUtils.isNotEmpty(dyViewMobile) && !HRStringUtils.equals(dyViewMobile, dialogMobile)) {
            List<DynamicObject> dyViewMobilePermRelate = personFileToolDomainService.toPermRelateEntityDynList(dyViewMobile, PersonFileToolConstants.CARD_PERM_ID_LIST, Collections.singletonList(dialogMobile), bizType);
            permRelateEntityList.addAll(dyViewMobilePermRelate);
        }

        // Saved even when neither branch added rows, in which case an empty array is passed. A
        // null result is recorded as an empty id list.
        OperationResult operationResult = personFileToolDomainService.savePermRelate(permRelateEntityList.toArray(new DynamicObject[0]));
        toolResultBo.addData("hrcs_permrelat", operationResult != null ? operationResult.getSuccessPkIds() : new ArrayList<>());

        // 新增实体禁用数据
        if ("1".equals(bizType)) {
            // The PC dialog and PC view pages get forbid rows built with the same two fixed
            // arguments. The mobile view and mobile dialog pages are added only when a mobile view
            // exists.
            List<DynamicObject> forbidEntityDynList = personFileToolDomainService.toEntityForbidEntityDynList(Arrays.asList(dialogPc, dyViewPc), "1WXBPN7+OHJZ", "3");

            if (HRStringUtils.isNotEmpty(dyViewMobile)) {
                List<DynamicObject> forbidEntityDyn = personFileToolDomainService.toEntityForbidEntityDynList(Arrays.asList(dyViewMobile, dialogMobile), "1WXBPN7+OHJZ", "3");
                forbidEntityDynList.addAll(forbidEntityDyn);
            }

            // Only returned elements that are DynamicObject instances contribute ids, and a null
            // save result records nothing under hrcs_entityforbid.
            Object[] result = iEntityForbidEntityService.save(forbidEntityDynList.toArray(new DynamicObject[0]));
            if (result != null) {
                List<Object> ids = Lists.newArrayListWithExpectedSize(result.length);
                for (Object savedForbid : result) {
                    if (savedForbid instanceof DynamicObject) {
                        ids.add(((DynamicObject) savedForbid).getLong("id"));
                    }
                }

                toolResultBo.addData("hrcs_entityforbid", ids);
            }
        }
    }

    /**
     * 构造信息组成员布局,每个选中的多人信息布局各构造一条
     *
     * @param personFileToolDyn       {@link DynamicObject}
     * @param infoGroupPageRegisterId {@link Long}
     * @param toolResultDataBo        记录生成的分录数据
     * @return DynamicObject[]
     */
    private DynamicObject[] getMultiViewConfigDyns(DynamicObject personFileToolDyn, Long infoGroupPageRegisterId, ToolResultDataBo toolResultDataBo) {
        // Reads the register by id, and takes its name and dialogpc from that copy instead of from
        // the object built in effect.
        DynamicObject infoGroupPageRegister = iInfoGroupPageRegisterEntityService.queryOriginalOneById(infoGroupPageRegisterId);
        List<DynamicObject> infoGroupFieldList = iInfoGroupFieldEntityService.getInfoGroupFieldListByGroupId(infoGroupPageRegisterId);
        String dialogPc = infoGroupPageRegister.getString("dialogpc");
        // With no info fields there is nothing to lay out, so an empty array is returned and
        // effect saves no layout.
        if (CollectionUtils.isNotEmpty(infoGroupFieldList)) {
            DynamicObject[] multiViewConfigs = getMultiViewConfigs(personFileToolDyn);
            if (!ObjectUtils.isEmpty(multiViewConfigs)) {
                // One entry id per layout config is generated up front, so the same ids can be set
                // on the rows and recorded in entryData.
                long[] entityIds = ID.genLongIds(multiViewConfigs.length);
                ToolResultDataBo entryData = new ToolResultDataBo("groupentity", Arrays.stream(entityIds).boxed().collect(Collectors.toList()));
                // Each selected layout gets exactly one new groupentity row, which points at the
                // register through both groupid and relation. All group-level edit, required,
                // audit and add flags are off, and configarea comes from the tool's region.
                for (int index = 0; index < multiViewConfigs.length; index++) {
                    long entityId = entityIds[index];
                    DynamicObject multiViewConfig = multiViewConfigs[index];
                    DynamicObjectCollection groupEntityCollection = multiViewConfig.getDynamicObjectCollection("groupentity");
                    DynamicObject groupEntity = groupEntityCollection.addNew();
                    groupEntity.set("id", entityId);
                    groupEntity.set("groupid", infoGroupPageRegisterId);
                    groupEntity.set("groupname", infoGroupPageRegister.getString("name"));
                    groupEntity.set("relation", infoGroupPageRegisterId);
                    groupEntity.set("allisedit", false);
                    groupEntity.set("allisrequired", false);
                    groupEntity.set("allisaudit", false);
                    groupEntity.set("isallowadd", false);
                    groupEntity.set("configarea", personFileToolDyn.getString("region"));
                    DynamicObjectCollection fieldEntityCollection = groupEntity.getDynamicObjectCollection("fieldentity");
                    // seq restarts at 1 for each layout, so field rows are numbered 1 to n in
                    // info-field order within every group row.
                    int seq = 1;
                    // Sub ids are generated for every info field, but skipped fields take none, so
                    // idx stays below the array length. For example, 5 fields with one description
                    // field use the ids at indexes 0 to 3.
                    long[] subEntityIds = ID.genLongIds(infoGroupFieldList.size());
                    ToolResultDataBo subEntryData = new ToolResultDataBo("fieldentity",
                            Arrays.stream(subEntityIds).boxed().collect(Collectors.toList()));
                    entryData.addSubData(subEntryData);
                    int idx = 0;
                    for (DynamicObject field : infoGroupFieldList) {
                        //跳过备注字段;没有PC端弹窗时跳过类型为18的信息项
                        if ("description".equals(field.getString("number")) || (StringUtils.isEmpty(dialogPc) && "18".equals(field.getString("type")))) {
                            continue;
                        }
                        long subEntityId = subEntityIds[idx++];
                        DynamicObject fieldEntity = fieldEntityCollection.addNew();
                        fieldEntity.set("id", subEntityId);
                        fieldEntity.set("field", field);
                        fieldEntity.set("seq", seq++);
                        // Edit and required are copied from the info field itself, while audit is
                        // always off.
                        fieldEntity.set("isedit", field.getBoolean("isedit"));
                        fieldEntity.set("isrequired", field.getBoolean("isrequired"));
                        fieldEntity.set("isaudit", false);
                        // The info-field type maps to the layout fieldtype: type 18 gives "3",
                        // type 12 gives "2", and any other type gives "1".
                        if ("18".equals(field.getString("type"))) {
                            fieldEntity.set("fieldtype", "3");
                        } else if ("12".equals(field.getString("type"))) {
                            fieldEntity.set("fieldtype", "2");
                        } else {
                            fieldEntity.set("fieldtype", "1");
                        }
                    }
                }

                // Added once after all the layouts, so toolResultDataBo holds one groupentity
                // record whose sub data has one fieldentity record per layout.
                toolResultDataBo.addSubData(entryData);
            }
            return multiViewConfigs;
        } else {
            return new DynamicObject[0];
        }
    }

    /**
     * 获得多人信息布局对象
     *
     * @param personFileToolDyn 人员档案工具对象
     * @return DynamicObject[]
     */
    private DynamicObject[] getMultiViewConfigs(DynamicObject personFileToolDyn) {
        // For biztype "1", the selected layouts are read from the pcfileviews entry and loaded
        // through the employee layout service. Any other value uses personfileviews and the
        // general layout service.
        String bizType = personFileToolDyn.getString("biztype");
        String viewsEntryName = "1".equals(bizType) ? "pcfileviews" : "personfileviews";
        DynamicObjectCollection dynamicObjectCollection = personFileToolDyn.getDynamicObjectCollection(viewsEntryName);
        List<Long> multiViewConfigIdList = Lists.newArrayListWithExpectedSize(dynamicObjectCollection.size());
        if (CollectionUtils.isNotEmpty(dynamicObjectCollection)) {
            dynamicObjectCollection.forEach((dy) -> {
                // Each entry row contributes the id of its selected base data, read through
                // fbasedataid_id. An empty entry passes an empty id list to the query.
                multiViewConfigIdList.add(dy.getLong("fbasedataid_id"));
            });
        }

        if ("1".equals(bizType)) {
            return iMultiViewConfigEmpEntityService.queryMultiViewConfigEmpsByIdList(multiViewConfigIdList);
        }

        return iMultiViewConfigEntityService.queryMultiViewConfigsByIdList(multiViewConfigIdList);
    }

    /**
     * 生成各页签的元数据
     *
     * @return Map<String, List < String>> key 为信息组布局数据的唯一编码,value为根据筛选条件得到的元数据唯一编码的list集合
     */
    private Map<String, List<String>> generateMetaData(DynamicObject dataEntity, ToolResultBo toolResultBo) {
        // Generated forms are named after the business model, not after its main entity.
        String entityNumber = dataEntity.getString("bizmodel.mainentity.number");
        String entityName = dataEntity.getString("bizmodel.name");
        List<String> pageFieldNameList = getPageFieldNameList(dataEntity);

        //根据主实体和人员档案工具类型获得生成的元数据引入的固定元数据的元数据编码
        Set<String> sourceNumbers = new HashSet<>();
        sourceNumbers.add(entityNumber);
        long fileTypeId = dataEntity.getLong("filetype.id");
        // generateNumbers is called with this one entity number, so only its inner map is used.
        // That map holds the numbers to give the generated forms, and it is looked up through
        // BASE_CONFIG_KEY_MEAT_DATA_NUMBER_KEY_MAP below.
        Map<String, Map<String, String>> sourceNumberMetaNumberMap = personFileToolDomainService.generateNumbers(sourceNumbers, fileTypeId);
        Map<String, String> metaDataNumberMap = sourceNumberMetaNumberMap.get(entityNumber);
        // The linked map keeps the page views in getPageFieldNameList order; there are at most
        // three.
        Map<String, List<String>> viewTypeAndMetaDataNumberMap = Maps.newLinkedHashMapWithExpectedSize(3);

        pageFieldNameList.forEach((pageView) -> {
            String viewValue = dataEntity.getString(pageView);
            // Only page values "1" and "2" generate metadata. paramNumber joins the field name and
            // the value; for example, employeepcview with value 2 gives "employeepcview.2", which
            // later also selects the business unit.
            if (StringUtils.isNotEmpty(viewValue) && ("1".equals(viewValue) || "2".equals(viewValue))) {
                String paramNumber = pageView + "." + viewValue;
                //获得元数据的基础配置信息
                Map<String, String> numberValueMap = personFileToolDomainService.getPersonFilePages(paramNumber);

                if (CollectionUtils.isNotEmpty(numberValueMap)) {
                    //获得插件范例
                    Map<String, String> pluginMap = personFileToolDomainService.getPersonFileFormPlugin(numberValueMap.keySet());
                    // Each base config key maps to a parent page number. The key is translated
                    // through BASE_CONFIG_KEY_MEAT_DATA_NUMBER_KEY_MAP to find the target number,
                    // and a key with no translation is looked up as an empty string.
                    for (Map.Entry<String, String> numberValue : numberValueMap.entrySet()) {
                        //获得完整的unid key名
                        String metaDataNumber = metaDataNumberMap.get(PersonFileToolConstants.BASE_CONFIG_KEY_MEAT_DATA_NUMBER_KEY_MAP.getOrDefault(numberValue.getKey(), ""));

                        // Plugin keys are the base config key plus ".plugin", and plus
                        // ".plugin.file" for the attachment variant. With no plugins at all, both
                        // values are empty.
                        String plugin = CollectionUtils.isEmpty(pluginMap) ? ""
                                : pluginMap.get(numberValue.getKey() + ".plugin");

                        String filePlugin = CollectionUtils.isEmpty(pluginMap) ? ""
                                : pluginMap.get(numberValue.getKey() + ".plugin" + ".file");

                        //生成元数据
                        MetadataGenParam metadataGenParam = getMetadataGenParam(metaDataNumber, entityName, numberValue.getValue(), paramNumber, numberValue.getKey(), entityNumber, plugin, filePlugin);

                        // One form is generated per base config key, and the call is made even
                        // when no target number was found.
                        MetadataGenResult metadataGenResult = dynamicMetadataApplicationService.generate(metadataGenParam);

                        // Numbers are appended per paramNumber, and the list is stored only once
                        // it holds a number. A view whose generations all returned no entity
                        // number therefore has no key in the map.
                        List<String> metaDataNumberList = viewTypeAndMetaDataNumberMap.getOrDefault(paramNumber, new ArrayList<>());

                        if (StringUtils.isNotEmpty(metadataGenResult.getEntityNumber())) {
                            metaDataNumberList.add(metadataGenResult.getEntityNumber());
                            // Each generated entity number is also recorded on the result, so it
                            // is part of what effect hands to rollback on a later failure.
                            toolResultBo.addDyn(metadataGenResult.getEntityNumber());
                        }

                        if (CollectionUtils.isNotEmpty(metaDataNumberList)) {
                            viewTypeAndMetaDataNumberMap.put(paramNumber, metaDataNumberList);
                        }
                    }
                }
            }
        });

        return viewTypeAndMetaDataNumberMap;
    }

    /**
     * 获得生效页签的信息项名
     *
     * @param dataEntity 页签配置实体
     */
    private List<String> getPageFieldNameList(DynamicObject dataEntity) {
        // For biztype "1" the PC view is always included, and the mobile view is added unless its
        // value is "0". Other types use only pcview. A null mobile value is still added here and
        // is then dropped by the value check in generateMetaData.
        String bizType = dataEntity.getString("biztype");
        List<String> pageFieldNameList = Lists.newArrayListWithExpectedSize(3);
        if ("1".equals(bizType)) {
            pageFieldNameList.add("employeepcview");
            String mobileView = dataEntity.getString("employeemobileview");
            if (!"0".equals(mobileView)) {
                pageFieldNameList.add("employeemobileview");
            }
        } else {
            pageFieldNameList.add("pcview");
        }

        return pageFieldNameList;
    }

    /**
     * 获得元数据生成类
     *
     * @param metaDataNumber  元数据编码
     * @param metaDataName    元数据名
     * @param parentFilePage  父元数据编码
     * @param paramNumber     页签字段名 + "." + 页签取值
     * @param baseConfigKey   根据paramNumber获得的基础配置编码
     * @param entityNumber    业务模型主实体
     * @param pluginParam     表单插件,多个以分号分隔
     * @param filePluginParam 附件插件,主实体存在附件面板且不为空时替代pluginParam
     */
    private MetadataGenParam getMetadataGenParam(String metaDataNumber, String metaDataName, String parentFilePage,
                                                 String paramNumber, String baseConfigKey, String entityNumber
            , String pluginParam, String filePluginParam) {
        MetadataGenParam metadataGenParam = new MetadataGenParam();
        BaseParam baseParam = new BaseParam();
        metadataGenParam.setBaseParam(baseParam);
        //表单名
        baseParam.setMetadataName(metaDataName);
        //表单编码
        baseParam.setMetadataNumber(metaDataNumber);

        // Parent id and model type come from the designer metadata of the parent page. Each is
        // left unset when it is missing, or when no metadata is found.
        Map<String, Object> parentNode = HRDTMetadataUtils.getDesignerMetadata(parentFilePage);
        if (CollectionUtils.isNotEmpty(parentNode)) {

            Object parentId = parentNode.get("id");
            if (parentId != null) {
                //父元数据id
                baseParam.setParentId(String.valueOf(parentId));
            }

            Object parentModelType = parentNode.get("modelType");
            if (parentModelType != null) {
                //父元数据模型类型
                baseParam.setModelType(String.valueOf(parentModelType));
            }
        }


        //获得业务单元编码
        baseParam.setBizUnitId(getBizUnitIdByParamNumber(paramNumber));
        //生成应用编码为信息维护
        baseParam.setAppId("hspm");
        baseParam.setType(MetadataGenTypeEnum.NORMAL_METADATA);

        // 获取附件面板定义
        List<ControlAp<?>> formMetadata = MetadataUtils.getFormMetadata(entityNumber);
        List<ControlAp<?>> fileAps = null;
        if (CollectionUtils.isNotEmpty(formMetadata)) {
            fileAps = formMetadata.stream().filter(form -> form instanceof AttachmentPanelAp).collect(Collectors.toList());
        }

        // Loaded for every key, although its items are read only for the two dyview keys.
        MetadataBo metadataBo = metadataDomainService.getMetaInfoByNumber(entityNumber, true, false);
        //获得信息项
        if (baseConfigKey.equals("hrdt_basecard_dyview") || baseConfigKey.equals("hrdt_pagebase_dyview")) {
            // Every non-inherited item of the main entity becomes a field in fieldspermflex, typed
            // by MetaFieldTypeUtils. After the items, each attachment panel is added as an
            // attachment field.
            List<EntityItem<?>> metadataBoItems = metadataBo.getItems();
            metadataBoItems.forEach((dy) -> {
                //信息项非继承
                if (!dy.isInherit()) {
                    String fieldType = MetaFieldTypeUtils.getFieldType(dy);
                    FieldParam fieldParam = getFieldParam(dy, fieldType);
                    metadataGenParam.getFieldParamList().add(fieldParam);
                }
            });

            //新增附件
            if (fileAps != null && fileAps.size() > 0) {
                fileAps.forEach(ap -> {
                    FieldParam fieldParam = getAttachmentFieldParam(ap);
                    metadataGenParam.getFieldParamList().add(fieldParam);
                });
            }
        }

        //获得信息组container
        if (baseConfigKey.equals("hrdt_basecard_dyview") || baseConfigKey.equals("hrdt_basecard_pdyview") || baseConfigKey.equals("hrdt_basecard_mdv")) {
            // The container number is "contentap" plus the text after the last underscore of the
            // entity number; for example, "ab_cd_info" gives "contentapinfo". With no underscore,
            // the whole number is appended. For the three basecard keys it is added as a
            // FlexPanelAp at index 3 that cannot collapse.
            String containerNumber = "contentap" + entityNumber.substring(entityNumber.lastIndexOf('_') + 1);
            ContainerParam containerParam = getContainerParam(containerNumber, PersonFileToolConstants.CONTENT, "FlexPanelAp", 3, false);
            metadataGenParam.getContainerParamList().add(containerParam);
        }

        //构造表单插件
        if (StringUtils.isNotEmpty(filePluginParam) && CollectionUtils.isNotEmpty(fileAps)) {
            // The file plugin replaces the normal plugin list only when it is set and the main
            // form has attachment panels.
            pluginParam = filePluginParam;
        }

        if (StringUtils.isNotEmpty(pluginParam)) {
            // Each semicolon-separated class name becomes one enabled plugin whose description
            // repeats the name; for example, "a.B;c.D" gives two plugins. String.split drops
            // trailing empty parts, so a trailing semicolon adds none.
            String[] plugins = pluginParam.split(";");
            List<FormPluginParam> formPluginParamList = Lists.newArrayListWithExpectedSize(plugins.length);
            for (String plugin : plugins) {
                FormPluginParam formPluginParam = new FormPluginParam();
                formPluginParam.setClassName(plugin);
                formPluginParam.setDescription(plugin);
                //启用
                formPluginParam.setEnable(true);
                formPluginParamList.add(formPluginParam);
            }

            //插件
            metadataGenParam.setFormPluginParamList(formPluginParamList);
        }

        return metadataGenParam;
    }

    //构造附件查看引入字段
    private FieldParam getAttachmentFieldParam(ControlAp<?> ap) {
        // The field reuses the panel's key and localized name, is typed as AttachmentField, and is
        // placed in fieldspermflex like the copied fields.
        FieldParam fieldParam = new FieldParam();
        //信息项名
        fieldParam.setName(ap.getName().getLocaleValue());
        //信息项编码
        fieldParam.setNumber(ap.getKey());

        //信息项属性管控
        Map<String, Object> fieldRuleMap = Maps.newHashMapWithExpectedSize(1);
        //必填状态
        fieldRuleMap.put("MustInput", 0);
        // MustInput 0 is the only rule set here, whereas copied fields take their rules from
        // FieldRuleHandleUtils.
        fieldParam.setFieldRuleMap(fieldRuleMap);

        //信息项的类型
        fieldParam.setType(AttachmentField.class.getSimpleName());
        //放置的控件
        fieldParam.setContainerNumber("fieldspermflex");
        return fieldParam;
    }

    /**
     * 获得container参数
     *
     * @return container参数
     */
    private ContainerParam getContainerParam(String containerNumber, String containerName, String type, int index, boolean collapsible) {
        // Copies the arguments unchanged into a new ContainerParam.
        ContainerParam containerParam = new ContainerParam();
        //信息组名
        containerParam.setName(containerName);
        //信息组编码
        containerParam.setNumber(containerNumber);
        //信息组type
        containerParam.setType(type);
        //信息组的索引
        containerParam.setIndex(index);
        //信息组是否可以折叠
        containerParam.setCollapsible(collapsible);
        return containerParam;
    }

    /**
     * 获得entityItem(信息项的封装)
     *
     * @param dy        动态实体对象
     * @param fieldType 字段类型
     * @return entity item 字段
     */
    private FieldParam getFieldParam(EntityItem<?> dy, String fieldType) {
        // Rules come from getFieldRuleMap, while the type is the one the caller computed with
        // MetaFieldTypeUtils.
        FieldParam fieldParam = new FieldParam();
        //信息项名
        fieldParam.setName(dy.getName().getLocaleValue());
        //信息项编码
        fieldParam.setNumber(dy.getKey());

        Map<String, Object> fieldRuleMap = getFieldRuleMap(dy);
        fieldParam.setFieldRuleMap(fieldRuleMap);

        //信息项的类型
        fieldParam.setType(fieldType);
        //放置的控件
        fieldParam.setContainerNumber("fieldspermflex");
        return fieldParam;
    }

    /**
     * 获得字段的属性管控
     *
     * @param entityItem {@link EntityItem}
     * @return fieldRuleMap
     */
    public static Map<String, Object> getFieldRuleMap(EntityItem<?> entityItem) {
        // Delegates entirely to FieldRuleHandleUtils, with no extra handling here.
        return FieldRuleHandleUtils.getFieldRuleMap(entityItem);
    }

    /**
     * 根据唯一编码找出对应的业务单元
     *
     * @param paramNumber 唯一编码
     * @return businessUnitId
     */
    private static String getBizUnitIdByParamNumber(String paramNumber) {
        // HRDT_EXT is the fallback for any paramNumber outside the six view and value pairs.
        // generateMetaData only builds employeepcview, employeemobileview or pcview followed by
        // ".1" or ".2", so every value it passes matches a case.
        String bizUnitId = PersonFileToolConstants.BizUnitId.HRDT_EXT;
        switch (paramNumber) {
            case "employeepcview.1":
                bizUnitId = PersonFileToolConstants.BizUnitId.EMPLOYEE_PC;
                break;
            case "employeepcview.2":
                bizUnitId = PersonFileToolConstants.BizUnitId.EMPLOYEE_PC_CARD;
                break;
            case "employeemobileview.1":
                bizUnitId = PersonFileToolConstants.BizUnitId.EMPLOYEE_MOBILE;
                break;
            case "pcview.1":
                bizUnitId = PersonFileToolConstants.BizUnitId.MANAGE_PC;
                break;
            case "employeemobileview.2":
                bizUnitId = PersonFileToolConstants.BizUnitId.EMPLOYEE_MOBILE_CARD;
                break;
            case "pcview.2":
                bizUnitId = PersonFileToolConstants.BizUnitId.MANAGE_PC_CARD;
                break;
            default:
                break;

        }
        return bizUnitId;
    }
}
