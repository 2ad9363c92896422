/*
 * Applies a cadre file tool configuration by generating PC view metadata for the business model's
 * main entity and then saving the dependent platform records that use it. effect drives the whole
 * flow: generateMetaData builds one MetadataGenParam per configured base page through
 * getMetadataGenParam, and the generated entity numbers feed the info group page register. The
 * register's dialog and view pages then drive permission, impact relation and multi-view
 * configuration records, which getMultiViewConfigDyns fills with group and field rows. Each saved
 * id is collected in a ToolResultBo, which is persisted as a model record on success and passed to
 * rollback on any exception.
 */
package kd.hdtc.hrdt.business.application.service.extendplatform.tools.biztools.cadre.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
import kd.hdtc.hrdbs.common.pojo.metadata.BaseParam;
import kd.hdtc.hrdbs.common.pojo.metadata.ContainerParam;
import kd.hdtc.hrdbs.common.pojo.metadata.FieldParam;
import kd.hdtc.hrdbs.common.pojo.metadata.FormPluginParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenResult;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;
import kd.hdtc.hrdt.business.application.service.extendplatform.tools.biztools.cadre.ICadreFileToolApplicationService;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.common.constants.ExtendPlatFormConstants;
import kd.hdtc.hrdt.business.common.constants.PersonFileToolConstants;
import kd.hdtc.hrdt.business.common.constants.PreSetDataPrimaryConstants;
import kd.hdtc.hrdt.business.common.model.MetadataBo;
import kd.hdtc.hrdt.business.common.utils.FieldRuleHandleUtils;
import kd.hdtc.hrdt.business.common.utils.MetaFieldTypeUtils;
import kd.hdtc.hrdt.business.common.utils.platform.HRDTMetadataUtils;
import kd.hdtc.hrdt.business.domain.ext.ICadreInfoGroupFieldEntityService;
import kd.hdtc.hrdt.business.domain.ext.ICadreInfoGroupPageRegisterEntityService;
import kd.hdtc.hrdt.business.domain.ext.IEntityForbidEntityService;
import kd.hdtc.hrdt.business.domain.ext.IMetadataDomainService;
import kd.hdtc.hrdt.business.domain.ext.IMultiViewConfigCadreEntityService;
import kd.hdtc.hrdt.business.domain.extendplatform.base.IBizModelRecordDomainService;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultBo;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultDataBo;
import kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools.ICadreFileToolDomainService;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;

/**
 * 干部档案工具应用服务
 *
 */
public class CadreFileToolApplicationServiceImpl implements ICadreFileToolApplicationService {

    /**
     * Shared logger; every step of effect writes start and end markers here, so a failure can be
     * placed between two of them.
     */
    private static final Log LOG = LogFactory.getLog(CadreFileToolApplicationServiceImpl.class);

    /**
     * Reads info group page registers; getMultiViewConfigDyns reloads the saved register through
     * it.
     */
    private final ICadreInfoGroupPageRegisterEntityService iCadreInfoGroupPageRegisterEntityService =
            ServiceFactory.getService(ICadreInfoGroupPageRegisterEntityService.class);

    /**
     * Loads the multi-view configs that the tool row references by id.
     */
    private final IMultiViewConfigCadreEntityService iMultiViewConfigCadreEntityService =
            ServiceFactory.getService(IMultiViewConfigCadreEntityService.class);

    /**
     * Reads the info group fields that belong to a saved page register, both as full rows and as
     * ids.
     */
    private final ICadreInfoGroupFieldEntityService iCadreInfoGroupFieldEntityService =
            ServiceFactory.getService(ICadreInfoGroupFieldEntityService.class);

    /**
     * Saves impact relation rows directly, bypassing the domain service used for the other
     * records.
     */
    private final IEntityForbidEntityService iEntityForbidEntityService =
            ServiceFactory.getService(IEntityForbidEntityService.class);

    /**
     * Persists or rolls back the model record built from the ToolResultBo at the end of effect.
     */
    private IBizModelRecordDomainService bizModelRecordDomainService =
            ServiceFactory.getService(IBizModelRecordDomainService.class);

    /**
     * Builds and saves most of the records created by effect.
     */
    private ICadreFileToolDomainService cadreFileToolDomainService =
            ServiceFactory.getService(ICadreFileToolDomainService.class);

    /**
     * 元数据领域层
     */
    private final IMetadataDomainService metadataDomainService = ServiceFactory.getService(IMetadataDomainService.class);

    /**
     * 动态元数据应用服务
     */
    private final IDynamicMetadataApplicationService dynamicMetadataApplicationService = kd.hdtc.hrdbs.business.common.ServiceFactory.getService(IDynamicMetadataApplicationService.class);

    /**
     * 功能应用
     *
     * @param dynamicObject 动态对象
     * @return {@link ToolResultBo}
     */
    @Override
    public ToolResultBo effect(DynamicObject dynamicObject) {
        // Collects the business model id, ability id, generated metadata numbers and saved ids per
        // entity; the same object is handed to rollback if any later step throws.
        ToolResultBo toolResultBo = new ToolResultBo();
        try {
            LOG.info("CadreFileToolApplicationServiceImpl effect start");
            toolResultBo.setBizModelId(dynamicObject.getLong("bizmodel.id"));
            toolResultBo.setAbilityId(PreSetDataPrimaryConstants.BizModelAbilityPrimary.CADRE_FILE_ADD);
            // 元数据生成
            String entityNumber = dynamicObject.getString("bizmodel.mainentity.number");
            String entityName = dynamicObject.getString("bizmodel.mainentity.name");
            //元数据生成   返回viewTypeAndMetaDataNumberMap
            Map<String, List<String>> viewTypeAndMetaDataNumberMap = generateMetaData(dynamicObject, toolResultBo);

            // 1.干部人员实体配置
            boolean existPersonEntityConfig =
                    cadreFileToolDomainService.isExistPersonEntityConfig(entityNumber);
            // The person entity config is created only when none exists for this entity, so
            // applying the tool again does not add a second one.
            if (!existPersonEntityConfig) {
                LOG.info("CadreFileToolApplicationServiceImpl savePersonEntityConfig start");
                DynamicObject personEntityConfigDyn = cadreFileToolDomainService.toPersonEntityConfigDyn(entityNumber, entityName);
                OperationResult savePersonEntityConfigResult =
                        cadreFileToolDomainService.savePersonEntityConfig(
                                new DynamicObject[]{personEntityConfigDyn});
                toolResultBo.addData("hrpi_personentityconf",
                        savePersonEntityConfigResult != null ? savePersonEntityConfigResult.getSuccessPkIds() : new ArrayList<>());
                LOG.info("CadreFileToolApplicationServiceImpl savePersonEntityConfig end");
            }
            // 2.信息组页签维护
            LOG.info("CadreFileToolApplicationServiceImpl saveInfoGroupPageRegister start");
            // Built from the tool row and the generated metadata numbers; its dialogpc and
            // dyviewpc values decide the permission and impact steps below.
            DynamicObject infoGroupPageRegisterDyn = cadreFileToolDomainService.toInfoGroupPageRegisterDyn(dynamicObject, viewTypeAndMetaDataNumberMap);
            OperationResult infoGroupPageRegisterResult = cadreFileToolDomainService
                    .saveInfoGroupPageRegister(infoGroupPageRegisterDyn, toolResultBo);
            LOG.info("CadreFileToolApplicationServiceImpl saveInfoGroupPageRegister end");
            // 3.卡片权限访问配置
            String dialogPc = infoGroupPageRegisterDyn.getString("dialogpc");
            String dyViewPc = infoGroupPageRegisterDyn.getString("dyviewpc");
            // Permission and impact relation records are written only when the register has a
            // dialog page; with an empty dialogPc both steps are skipped.
            if (StringUtils.isNotEmpty(dialogPc)) {
                LOG.info("CadreFileToolApplicationServiceImpl savePermRelate start");
                String bizType = dynamicObject.getString("biztype");
                List<DynamicObject> permRelateEntityList = cadreFileToolDomainService.toPermRelateEntityDynList
                        (dyViewPc, PersonFileToolConstants.CARD_PERM_ID_LIST, Collections.singletonList(dialogPc), bizType);
                OperationResult operationResult = cadreFileToolDomainService.savePermRelate(permRelateEntityList.toArray(
                        new DynamicObject[]{}));
                toolResultBo.addData("hrcs_permrelat",
                        operationResult != null ? operationResult.getSuccessPkIds() : new ArrayList<>());
                LOG.info("CadreFileToolApplicationServiceImpl savePermRelate end");
            // 4.影响关系配置
            LOG.info("CadreFileToolApplicationServiceImpl saveEntityForbid start dialogPc:{} dyViewPc:{}", dialogPc, dyViewPc);
            // Both the dialog page and the view page are passed, together with fixed codes handed
            // on unchanged to the domain service.
            List<DynamicObject> forbidEntityDynList = cadreFileToolDomainService.toEntityForbidEntityDynList(Arrays.asList(dialogPc, dyViewPc),
                    "358CTM781OMD", "3");
            Object[] result = iEntityForbidEntityService.save(forbidEntityDynList.toArray(new DynamicObject[]{}));
            // The raw save returns plain objects, so only DynamicObject entries contribute ids; a
            // null result records nothing for hrcs_entityforbid.
            if (result != null) {
                List<Object> ids = Lists.newArrayListWithExpectedSize(result.length);
                for (Object savedForbid : result) {
                    if (savedForbid instanceof DynamicObject) {
                        ids.add(((DynamicObject) savedForbid).getLong("id"));
                    }
                }
                toolResultBo.addData("hrcs_entityforbid",
                        ids);
                LOG.info("CadreFileToolApplicationServiceImpl saveEntityForbid end");
            }
            }

            // Queried after the register save so the ids reflect the fields now attached to the
            // register's id.
            List<Object> infoGroupFieldIdList =  iCadreInfoGroupFieldEntityService
                    .getInfoGroupFieldIdListByGroupId(infoGroupPageRegisterDyn.getLong("id"));
            toolResultBo.addData("soebs_infogroupfield", infoGroupFieldIdList);

            // 5.视图配置
            ToolResultDataBo toolResultDataBo = new ToolResultDataBo();
            // toolResultDataBo is filled with the group and field entry ids while the configs are
            // built, before any save happens.
            DynamicObject[] multiViewConfigs =
                    getMultiViewConfigDyns(dynamicObject, infoGroupPageRegisterDyn.getLong("id"), toolResultDataBo);
            // Nothing is saved when the tool references no view configs or the register has no
            // fields, since both cases give an empty array.
            if (!ObjectUtils.isEmpty(multiViewConfigs)) {
                LOG.info("CadreFileToolApplicationServiceImpl multiViewConfigs start");
                // The first config's entity type name labels the saved ids and the entry ids added
                // during building.
                toolResultDataBo.setNumber(multiViewConfigs[0].getDataEntityType().getName());
                OperationResult saveMultiViewConfigResult =
                        cadreFileToolDomainService.saveMultiViewConfigDyn(multiViewConfigs);
                // The view config ids, and the call to the remote info group service, are recorded
                // only when the save succeeds.
                if (saveMultiViewConfigResult.isSuccess()) {
                    toolResultDataBo.setIds(saveMultiViewConfigResult.getSuccessPkIds());

                    if (infoGroupPageRegisterResult != null && infoGroupPageRegisterResult.isSuccess() &&
                            CollectionUtils.isNotEmpty(infoGroupPageRegisterResult.getSuccessPkIds())) {
                        LOG.info("CadreFileToolApplicationServiceImpl ISOEBSInfoGroupService saveInfoGroupField  end");
                        // Invokes the remote info group service by app, service and method name,
                        // passing only the first id saved for the page register.
                        HRMServiceHelper.invokeBizService("sihc", "soebs",
                                "ISOEBSInfoGroupService", "saveInfoGroupField",
                                new Object[]{infoGroupPageRegisterResult.getSuccessPkIds().get(0)});
                        LOG.info("CadreFileToolApplicationServiceImpl ISOEBSInfoGroupService saveInfoGroupField  end");
                    }
                    toolResultBo.addData(toolResultDataBo);
                }
                LOG.info("CadreFileToolApplicationServiceImpl multiViewConfigs end");
            }
            // Reached only when no step threw; every branch skipped above still counts as an
            // effective run.
            toolResultBo.setEffectiveStatus(ExtendPlatFormConstants.EFFECTIVE_STATUS_YES);

        } catch (Exception e) {
            // Rollback receives whatever ids and metadata numbers were added to toolResultBo
            // before the failure, and the method returns early, so neither the tool id nor a model
            // record is saved.
            bizModelRecordDomainService.rollBackModelRecord(Collections.singletonList(toolResultBo));
            toolResultBo.setEffectiveStatus(ExtendPlatFormConstants.EFFECTIVE_STATUS_ERROR);
            toolResultBo.setErrorMsg(e.getMessage());
            LOG.error("CadreFileToolApplicationServiceImpl effect error {} {}", e.getCause(), e.getMessage());
            return toolResultBo;
        }
        // The tool's own id is added last, so only a successful run records it.
        toolResultBo.addData("hrdt_cadrefiletool", Collections.singletonList(dynamicObject.getLong("id")));
        bizModelRecordDomainService.saveBizModelRecord(Collections.singletonList(toolResultBo));
        return toolResultBo;
    }

    /**
     * 获取多查看配置
     *
     * @param cadreFileToolDyn          干部档案工具
     * @param infoGroupPageRegisterId   信息组页签注册ID
     * @param toolResultDataBo          工具结果数据
     * @return {@link DynamicObject[]}
     */
    private DynamicObject[] getMultiViewConfigDyns(DynamicObject cadreFileToolDyn, Long infoGroupPageRegisterId,
                                                   ToolResultDataBo toolResultDataBo) {
        // 查询信息组页签
        DynamicObject infoGroupPageRegister =
                iCadreInfoGroupPageRegisterEntityService.queryOriginalOneById(infoGroupPageRegisterId);
        // 查询信息组字段
        List<DynamicObject> infoGroupFieldList = iCadreInfoGroupFieldEntityService.getInfoGroupFieldListByGroupId(infoGroupPageRegisterId);
        // Read from the reloaded register, so it matches what effect saved.
        String dialogPc = infoGroupPageRegister.getString("dialogpc");

        // Without info group fields no rows can be built and an empty array is returned, even when
        // the tool references view configs.
        if (CollectionUtils.isNotEmpty(infoGroupFieldList)){
            DynamicObject[] multiViewConfigs = getMultiViewConfigs(cadreFileToolDyn);
            if (!ObjectUtils.isEmpty(multiViewConfigs)) {
                // One new group entry id per view config, reserved up front so they can be
                // reported under "groupentity" in the same order.
                long[] entityIds = ID.genLongIds(multiViewConfigs.length);
                ToolResultDataBo entryData =
                        new ToolResultDataBo("groupentity", Arrays.stream(entityIds).boxed().collect(Collectors.toList()));
                for (int index = 0; index < multiViewConfigs.length; index++) {
                    long entityId = entityIds[index];
                    DynamicObject multiViewConfig = multiViewConfigs[index];
                    //分组实体
                    DynamicObjectCollection groupEntityCollection =
                            multiViewConfig.getDynamicObjectCollection("groupentity");
                    // Each view config gets exactly one new group row pointing at the register,
                    // with every group-wide edit, required, audit and add flag off and its area
                    // taken from the tool's region.
                    DynamicObject groupEntity = groupEntityCollection.addNew();
                    groupEntity.set("id", entityId);
                    groupEntity.set("groupid", infoGroupPageRegisterId);
                    groupEntity.set("groupname", infoGroupPageRegister.getString("name"));
                    groupEntity.set("relation", infoGroupPageRegisterId);
                    groupEntity.set("allisedit", false);
                    groupEntity.set("allisrequired", false);
                    groupEntity.set("allisaudit", false);
                    groupEntity.set("isallowadd", false);
                    groupEntity.set("configarea", cadreFileToolDyn.getString("region"));
                    //分组实体-字段实体
                    DynamicObjectCollection fieldEntityCollection =
                            groupEntity.getDynamicObjectCollection("fieldentity");
                    // Sequence numbering restarts at 1 for each view config.
                    int seq = 1;
                    // One id is reserved per info group field, but ids are taken from the front
                    // only for rows actually added, so with skipped fields the recorded list holds
                    // more ids than rows.
                    long[] subEntityIds = ID.genLongIds(infoGroupFieldList.size());
                    ToolResultDataBo subEntryData =
                            new ToolResultDataBo("fieldentity", Arrays.stream(subEntityIds).boxed().collect(Collectors.toList()));
                    entryData.addSubData(subEntryData);
                    int idx = 0;
                    for (DynamicObject field : infoGroupFieldList) {
                        // The field numbered "description" never gets a field row.
                        if("description".equals(field.getString("number"))){
                            continue;
                        }
                        // 无弹窗页面时跳过类型为 18 的字段
                        if(!StringUtils.isEmpty(dialogPc) || (StringUtils.isEmpty(dialogPc) && !"18".equals(field.getString("type")))){
                            long subEntityId = subEntityIds[idx++];
                            DynamicObject fieldEntity = fieldEntityCollection.addNew();
                            fieldEntity.set("id", subEntityId);
                            fieldEntity.set("field", field);
                            fieldEntity.set("seq", seq++);
                            // Edit and required flags are copied from the info group field, while
                            // audit is always off.
                            fieldEntity.set("isedit", field.getBoolean("isedit"));
                            fieldEntity.set("isrequired", field.getBoolean("isrequired"));
                            fieldEntity.set("isaudit", false);
                            if ("18".equals(field.getString("type"))) {
                                // 1 字段 2 附件 3 分组部件
                                fieldEntity.set("fieldtype", "3");
                            } else if ("12".equals(field.getString("type"))) {
                                fieldEntity.set("fieldtype", "2");
                            } else {
                                fieldEntity.set("fieldtype", "1");
                            }
                        }
                    }

                }
                // Added once after the loop, so a single "groupentity" entry carries one
                // "fieldentity" sub entry per view config.
                toolResultDataBo.addSubData(entryData);

            }
            // When the config query comes back empty, that result is returned as is and effect
            // skips saving.
            return multiViewConfigs;
        }
        return new DynamicObject[]{};
    }

    /**
     * 获取多查看配置
     *
     * @param cadreFileToolDyn 干部档案工具
     * @return {@link DynamicObject[]}
     */
    private DynamicObject[] getMultiViewConfigs(DynamicObject cadreFileToolDyn) {
        // Each entry of this collection is a selected view config; its "fbasedataid_id" holds the
        // referenced config id.
        DynamicObjectCollection dynamicObjectCollection =
                cadreFileToolDyn.getDynamicObjectCollection("cadrefileviews");
        List<Long> multiViewConfigIdList =
                Lists.newArrayListWithExpectedSize(dynamicObjectCollection.size());
        if (CollectionUtils.isNotEmpty(dynamicObjectCollection)) {
            dynamicObjectCollection.forEach(dy -> multiViewConfigIdList.add(dy.getLong("fbasedataid_id")));
        }
        // All referenced configs are loaded in one query by the collected ids.
        return iMultiViewConfigCadreEntityService.queryMultiViewConfigCadreByIdList(multiViewConfigIdList);
    }

    /**
     * 仅生成干部电脑端的元数据
     * @param dataEntity   工具配置实体
     * @param toolResultBo 工具结果
     * @return 视图参数与生成的元数据编码映射
     */
    private Map<String, List<String>> generateMetaData(DynamicObject dataEntity, ToolResultBo toolResultBo) {
        // Only the PC view field is examined; no other view type produces metadata.
        LOG.info("CadreFileToolApplicationServiceImpl generateMetaData start");
        String entityNumber = dataEntity.getString("bizmodel.mainentity.number");
        String entityName = dataEntity.getString("bizmodel.name");
        List<String> pageFieldNameList = Lists.newArrayList("pcview");
        Set<String> sourceNumbers = Sets.newHashSet(entityNumber);
        // The file type id is passed with the main entity number so the domain service can produce
        // the target metadata numbers.
        long fileTypeId = dataEntity.getLong("filetype.id");
        Map<String, Map<String, String>> sourceNumberMetaNumberMap =
                cadreFileToolDomainService.generateNumbers(sourceNumbers, fileTypeId);
        // Holds the target metadata numbers for the main entity, keyed by base config key.
        Map<String, String> metaDataNumberMap = sourceNumberMetaNumberMap.get(entityNumber);
        // Insertion order keeps the view parameters in the order they were processed.
        Map<String, List<String>> viewTypeAndMetaDataNumberMap =
                Maps.newLinkedHashMapWithExpectedSize(3);
        // 看是否配置过依赖界面  配置过就生成元数据  没有配置就不生成
        pageFieldNameList.forEach(pageView -> {
            String viewValue = dataEntity.getString(pageView);
            // Only the values "1" and "2" trigger generation; any other or empty value leaves the
            // map without an entry for this view.
            boolean condition = StringUtils.isNotEmpty(viewValue) && ("1".equals(viewValue)
                    || "2".equals(viewValue));
            if (condition) {
                // 1或2   拿到pcview.1 或者 pcview.2
                String paramNumber = pageView + "." + viewValue;
                // Maps each base config key to the parent page its generated metadata is built on.
                Map<String, String> numberValueMap = cadreFileToolDomainService.getPersonFilePages(paramNumber);
                if (CollectionUtils.isNotEmpty(numberValueMap)) {
                    Map<String, String> pluginMap = cadreFileToolDomainService.getPersonFileFormPlugin(numberValueMap.keySet());
                    for (Map.Entry<String, String> numberValue : numberValueMap.entrySet()) {
                        // The base config key is translated through the constant key map before
                        // looking up its target number; an unknown key is looked up as "".
                        String metaDataNumber = metaDataNumberMap.get(PersonFileToolConstants.CADRE_BASE_CONFIG_KEY_MEAT_DATA_NUMBER_KEY_MAP
                                .getOrDefault(numberValue.getKey(), ""));
                        LOG.info("CadreFileToolApplicationServiceImpl generateMetaData generate metaDataNumber {}", metaDataNumber);
                        // Plugins are looked up by "<key>.plugin" and the attachment variant by
                        // "<key>.plugin.file"; with no plugin map both are "".
                        String plugin = CollectionUtils.isEmpty(pluginMap) ? "" :
                                pluginMap.get(numberValue.getKey() + ".plugin");
                        LOG.info("CadreFileToolApplicationServiceImpl generateMetaData generate plugin {}", plugin);
                        String filePlugin = CollectionUtils.isEmpty(pluginMap) ? "" :
                                pluginMap.get(numberValue.getKey() + ".plugin" + ".file");
                        MetadataGenParam metadataGenParam = getMetadataGenParam(metaDataNumber, entityName,
                                numberValue.getValue(), paramNumber, numberValue.getKey(), entityNumber, plugin, filePlugin);
                        MetadataGenResult metadataGenResult = dynamicMetadataApplicationService.generate(metadataGenParam);
                        //元数据返回结果
                        List<String> metaDataNumberList =
                                viewTypeAndMetaDataNumberMap.getOrDefault(paramNumber, new ArrayList<>());
                        if (StringUtils.isNotEmpty(metadataGenResult.getEntityNumber())) {
                            LOG.info("CadreFileToolApplicationServiceImpl generateMetaData generate entityNumber {}", metadataGenResult.getEntityNumber());
                            metaDataNumberList.add(metadataGenResult.getEntityNumber());
                            // Generated entity numbers are also registered on the tool result
                            // alongside the saved ids.
                            toolResultBo.addDyn(metadataGenResult.getEntityNumber());
                        }
                        if (CollectionUtils.isNotEmpty(metaDataNumberList)) {
                            // key为视图参数 value为生成后的元数据编码
                            viewTypeAndMetaDataNumberMap.put(paramNumber, metaDataNumberList);
                        }
                    }
                }
            }
        });
        LOG.info("CadreFileToolApplicationServiceImpl generateMetaData end");
        return viewTypeAndMetaDataNumberMap;
    }


    /**
     * 获取元数据gen参数
     *
     * @param metaDataNumber  基本配置中的元数据编码
     * @param metaDataName    元数据名称
     * @param parentFilePage  前端封装的父级文件页面
     * @param paramNumber     视图参数编码
     * @param baseConfigKey   基础配置关键
     * @param entityNumber    实体编号
     * @param pluginParam     表单插件，以分号分隔
     * @param filePluginParam 附件插件
     * @return {@link MetadataGenParam}
     */
    private MetadataGenParam getMetadataGenParam(String metaDataNumber, String metaDataName, String parentFilePage,
                                                 String paramNumber, String baseConfigKey, String entityNumber, String pluginParam, String filePluginParam) {
        MetadataGenParam metadataGenParam = new MetadataGenParam();
        BaseParam baseParam = new BaseParam();
        metadataGenParam.setBaseParam(baseParam);
        baseParam.setMetadataName(metaDataName);
        baseParam.setMetadataNumber(metaDataNumber);
        //获取前端封装的父级元数据
        Map<String, Object> parentNode = HRDTMetadataUtils.getDesignerMetadata(parentFilePage);
        if (CollectionUtils.isNotEmpty(parentNode)) {
            Object parentId = parentNode.get("id");
            if (parentId != null) {
                baseParam.setParentId(String.valueOf(parentId));
            }
            Object parentModelType = parentNode.get("modelType");
            if (parentModelType != null) {
                baseParam.setModelType(String.valueOf(parentModelType));
            }
        }

        // Business unit depends on the view parameter, for example "pcview.1" gives the cadre
        // management PC unit.
        baseParam.setBizUnitId(getBizUnitIdByParamNumber(paramNumber));
        baseParam.setAppId("soebs");
        baseParam.setType(MetadataGenTypeEnum.NORMAL_METADATA);
        // The main entity's attachment panels are collected once and used both for attachment
        // fields and for choosing the plugin.
        List<ControlAp<?>> formMetadata = MetadataUtils.getFormMetadata(entityNumber);
        List<ControlAp<?>> fileAps = null;
        //筛选表单中的附件面板
        if (CollectionUtils.isNotEmpty(formMetadata)) {
            fileAps = formMetadata.stream().filter(form -> form instanceof AttachmentPanelAp).collect(Collectors.toList());
        }
        MetadataBo metadataBo = metadataDomainService.getMetaInfoByNumber(entityNumber, true, false);
        // 基础视图需要创建实体字段与附件字段
        if (baseConfigKey.equals("soebs_basecard_dyview") || baseConfigKey.equals("soebs_pagebase_dyview")) {
            List<EntityItem<?>> metadataBoItems = metadataBo.getItems();
            // 仅添加非继承字段
            metadataBoItems.forEach(dy -> {
                if (!dy.isInherit()) {
                    String fieldType = MetaFieldTypeUtils.getFieldType(dy);
                    FieldParam fieldParam = getFieldParam(dy, fieldType);
                    metadataGenParam.getFieldParamList().add(fieldParam);
                }
            });
            // 附件面板作为附件字段加入
            if (fileAps != null && fileAps.size() > 0) {
                fileAps.forEach(ap -> {
                    FieldParam fieldParam = getAttachmentFieldParam(ap);
                    metadataGenParam.getFieldParamList().add(fieldParam);
                });
            }
        }

        if (baseConfigKey.equals("soebs_basecard_dyview")) {
            // Takes the part after the last underscore of the entity number, so "hrpi_abc" gives
            // "contentapabc"; a number without an underscore is used whole.
            String containerNumber = "contentap"+entityNumber.substring(entityNumber.lastIndexOf('_')+1);
            ContainerParam containerParam = getContainerParam(containerNumber, PersonFileToolConstants.CONTENT,
                    "FlexPanelAp", 3, false);
            metadataGenParam.getContainerParamList().add(containerParam);
        }

        // 主实体存在附件面板且配置了附件插件时，以附件插件替代表单插件
        if (StringUtils.isNotEmpty(filePluginParam) && CollectionUtils.isNotEmpty(fileAps)) {
            pluginParam = filePluginParam;
        }

        if (StringUtils.isNotEmpty(pluginParam)) {
            // Each semicolon separated class name becomes an enabled form plugin whose description
            // is the class name itself, so "p.A;p.B" yields two plugins.
            String[] plugins = pluginParam.split(";");
            List<FormPluginParam> formPluginParamList = Lists.newArrayListWithExpectedSize(plugins.length);
            for (String plugin : plugins) {
                FormPluginParam formPluginParam = new FormPluginParam();
                formPluginParam.setClassName(plugin);
                formPluginParam.setDescription(plugin);
                formPluginParam.setEnable(Boolean.TRUE);
                formPluginParamList.add(formPluginParam);
            }
            metadataGenParam.setFormPluginParamList(formPluginParamList);
        }
        return metadataGenParam;
    }

    /**
     * 获取附件域参数
     * @param ap 文件ap
     * @return {@link FieldParam}
     */
    private FieldParam getAttachmentFieldParam(ControlAp<?> ap) {
        FieldParam fieldParam = new FieldParam();
        // Name and number come from the panel's localized name and key, so the field matches the
        // panel it stands in for.
        fieldParam.setName(ap.getName().getLocaleValue());
        fieldParam.setNumber(ap.getKey());
        Map<String, Object> fieldRuleMap = Maps.newHashMapWithExpectedSize(1);
        // Attachment fields built here are never marked as required input.
        fieldRuleMap.put("MustInput", 0);
        fieldParam.setFieldRuleMap(fieldRuleMap);
        // The type is the platform attachment field's simple class name, in the form the generator
        // expects for field types.
        fieldParam.setType(AttachmentField.class.getSimpleName());
        // Placed in the same "fieldspermflex" container as the regular fields built by
        // getFieldParam.
        fieldParam.setContainerNumber("fieldspermflex");
        return fieldParam;
    }

    /**
     * 构建容器参数
     *
     * @param containerNumber 容器编号
     * @param containerName   容器名称
     * @param type            类型
     * @param index           序号
     * @param collapsible     可收缩
     * @return {@link ContainerParam}
     */
    private ContainerParam getContainerParam(String containerNumber, String containerName, String type, int index, boolean collapsible) {
        // Plain holder of the given values; getMetadataGenParam uses it for the content panel of
        // the base card view.
        ContainerParam containerParam = new ContainerParam();
        containerParam.setName(containerName);
        containerParam.setNumber(containerNumber);
        containerParam.setType(type);
        containerParam.setIndex(index);
        containerParam.setCollapsible(collapsible);
        return containerParam;
    }

    /**
     * 获取字段参数
     * 获取固定属性值存入fieldParam中
     *
     * @param dy          动态对象
     * @param fieldType   字段类型
     * @return {@link FieldParam}
     */
    private FieldParam getFieldParam(EntityItem<?> dy, String fieldType) {
        // Name, number and rules come from the source entity item, so the generated field mirrors
        // the main entity's field.
        FieldParam fieldParam = new FieldParam();
        fieldParam.setName(dy.getName().getLocaleValue());
        fieldParam.setNumber(dy.getKey());
        Map<String, Object> fieldRuleMap = getFieldRuleMap(dy);
        fieldParam.setFieldRuleMap(fieldRuleMap);
        fieldParam.setType(fieldType);
        fieldParam.setContainerNumber("fieldspermflex");
        return fieldParam;
    }

    /**
     * 获取字段规则图
     *
     * @param entityItem 实体项
     * @return {@link Map}<{@link String},{@link Object}>
     */
    public static Map<String, Object> getFieldRuleMap(EntityItem<?> entityItem) {
        // Public static pass-through to the shared rule utility, reached here only through
        // getFieldParam.
        return FieldRuleHandleUtils.getFieldRuleMap(entityItem);
    }

    /**
     * 根据参数编码获取业务单元id
     *
     * @param paramNumber 参数number
     * @return {@link String}
     */
    private static String getBizUnitIdByParamNumber(String paramNumber) {
        // Any parameter other than "pcview.1" or "pcview.2" keeps the extension business unit, for
        // example a hypothetical "mobileview.1".
        String bizUnitId = PersonFileToolConstants.BizUnitId.SOEBS_EXT;
        switch (paramNumber) {
            case "pcview.2":
                bizUnitId = PersonFileToolConstants.BizUnitId.CADRE_MANAGE_PC_CARD;
                break;
            case "pcview.1":
                bizUnitId = PersonFileToolConstants.BizUnitId.CADRE_MANAGE_PC;
                break;
            default:
        }
        return bizUnitId;
    }
}
