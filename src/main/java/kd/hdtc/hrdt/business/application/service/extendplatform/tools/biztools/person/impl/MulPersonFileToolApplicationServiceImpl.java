/*
 * Turns a multi-person file tool record into generated person-file pages and their registrations,
 * and returns a ToolResultBo that tracks everything created. effect drives the flow.
 * generateMetaData expands the record's file entries into page views, asks the domain service
 * which base pages each view needs, and builds one dynamic metadata per page through
 * getMetadataGenParam and its field, container and plugin helpers. The resulting view-to-metadata
 * map then feeds info-group, permission and multi-view registration, and optionally mass
 * maintenance. Every creation step records into the same ToolResultBo, which is rolled back as a
 * whole on an exception or saved as the business model record on success.
 */
package kd.hdtc.hrdt.business.application.service.extendplatform.tools.biztools.person.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.OperationResult;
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
import kd.hdtc.hrdt.business.application.service.extendplatform.tools.biztools.person.IMulPersonFileToolApplicationService;
import kd.hdtc.hrdt.business.application.service.extendplatform.tools.biztools.person.IPersonMassMaintenanceApplicationService;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.common.constants.ExtendPlatFormConstants;
import kd.hdtc.hrdt.business.common.constants.PersonFileToolConstants;
import kd.hdtc.hrdt.business.common.constants.PreSetDataPrimaryConstants;
import kd.hdtc.hrdt.business.common.model.MetadataBo;
import kd.hdtc.hrdt.business.common.utils.EntityInfoUtils;
import kd.hdtc.hrdt.business.common.utils.FieldRuleHandleUtils;
import kd.hdtc.hrdt.business.common.utils.MetaFieldTypeUtils;
import kd.hdtc.hrdt.business.common.utils.platform.HRDTMetadataUtils;
import kd.hdtc.hrdt.business.domain.ext.IMetadataDomainService;
import kd.hdtc.hrdt.business.domain.extendplatform.base.IBizModelRecordDomainService;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultBo;
import kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools.IMulPersonFileToolDomainService;
import kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools.IPersonFileToolDomainService;
import kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools.impl.MulPersonFileNumberGenerateDomainServiceImpl;
import kd.hdtc.hrdt.common.enums.HRPITplEnum;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * <p>概述</p>
 * MulPersonFileToolApplicationServiceImpl-多人员档案工具应用层接口实现类
 */
public class MulPersonFileToolApplicationServiceImpl implements IMulPersonFileToolApplicationService {

    /**
     * Only the failure branch of effect writes to this log.
     */
    private static final Log LOG = LogFactory.getLog(MulPersonFileToolApplicationServiceImpl.class);

    //基础服务
    private IBizModelRecordDomainService bizModelRecordDomainService = ServiceFactory.getService(IBizModelRecordDomainService.class);
    /**
     * Supplies entity-config checks, generated entity numbers, page lists and plugin lookups, and
     * is shared by effect and generateMetaData.
     */
    private IPersonFileToolDomainService personFileToolDomainService = ServiceFactory.getService(IPersonFileToolDomainService.class);
    private IMulPersonFileToolDomainService mulPersonFileToolDomainService = ServiceFactory.getService(IMulPersonFileToolDomainService.class);
    private final IPersonMassMaintenanceApplicationService iPersonMassMaintenanceApplicationService = ServiceFactory.getService(IPersonMassMaintenanceApplicationService.class);
    private final IMetadataDomainService metadataDomainService = ServiceFactory.getService(IMetadataDomainService.class);
    /**
     * Obtained from the hrdbs ServiceFactory rather than the hrdt one imported above; it performs
     * the actual metadata generation for each page.
     */
    private final IDynamicMetadataApplicationService dynamicMetadataApplicationService = kd.hdtc.hrdbs.business.common.ServiceFactory.getService(IDynamicMetadataApplicationService.class);

    /**
     * Each step records into toolResultBo before the next one runs, so when a later step throws,
     * rollBackModelRecord receives what has been created up to that point. Errors are not rethrown
     * to the caller: they come back as EFFECTIVE_STATUS_ERROR carrying the exception message.
     */
    @Override
    public ToolResultBo effect(DynamicObject mulPersonFileData) {
        //总结果bo
        ToolResultBo toolResultBo = new ToolResultBo();
        try {
            //基础记录
            toolResultBo.setBizModelId(mulPersonFileData.getLong("bizmodel.id"));
            toolResultBo.setAbilityId(PreSetDataPrimaryConstants.BizModelAbilityPrimary.MUL_PERSON_FILE_ADD);
            // 根据配置生成动态实体
            String entityNumber = mulPersonFileData.getString("bizmodel.mainentity.number");
            String entityName = mulPersonFileData.getString("bizmodel.mainentity.name");
            //视图类型，判断走哪一套视图(1:个人视图 2：团队视图)
            String viewType = getViewType(entityNumber);
            //视图与元数据编号的映射关系
            Map<String, List<String>> viewTypeAndMetaDataNumberMap = generateMetaData(mulPersonFileData, toolResultBo);
            //有无人员实体配置
            boolean existPersonEntityConfig = personFileToolDomainService.isExistPersonEntityConfig(entityNumber);
            // The person entity config is created only when the main entity has none. Its saved
            // primary keys are recorded under hrpi_personentityconf so a rollback can find them,
            // and a null save result records an empty list.
            if(!existPersonEntityConfig){
                //没有则生成人员实体配置
                DynamicObject personEntityConfigDyn = personFileToolDomainService.toPersonEntityConfigDyn(entityNumber,entityName);
                OperationResult savePersonEntityConfigResult = personFileToolDomainService.savePersonEntityConfig(new DynamicObject[]{personEntityConfigDyn});
                //记录
                toolResultBo.addData("hrpi_personentityconf",savePersonEntityConfigResult!=null?savePersonEntityConfigResult.getSuccessPkIds():new ArrayList<>());
            }

            // 新增信息分组页面记录
            Map<DynamicObject, DynamicObject> mulPersonFileAndInfoGroupMap = mulPersonFileToolDomainService.registerPersonInfoGroupPage(mulPersonFileData,viewTypeAndMetaDataNumberMap,toolResultBo);

            // 同步页面维度新增至hrdt_permrelate中
            mulPersonFileToolDomainService.addPermRelate(viewType,mulPersonFileAndInfoGroupMap,toolResultBo);

            //新增多视图配置
            mulPersonFileToolDomainService.registerMultiViewConfig(mulPersonFileAndInfoGroupMap,toolResultBo);

            //调用生成人员批量维护信息
            if(mulPersonFileData.getBoolean("isbatchmenu")) {
                // Mass maintenance runs for the same entity and business model id and returns its
                // own result. A non-success status is turned into an exception so that the catch
                // block rolls back what this tool has recorded so far. Only on success are its
                // dyns and datas merged in, so the saved record covers both tools.
                ToolResultBo massMaintenanceResult = iPersonMassMaintenanceApplicationService.generateMassMaintenanceInfoByNumber(entityNumber,mulPersonFileData.getLong("bizmodel.id"),false);
                if(!massMaintenanceResult.getEffectiveStatus().equals(ExtendPlatFormConstants.EFFECTIVE_STATUS_YES))
                    throw new HRDBSBizException(massMaintenanceResult.getErrorMsg());
                toolResultBo.addAllDyns(massMaintenanceResult.getDyns());
                toolResultBo.addDatas(massMaintenanceResult.getDatas());
            }
            //成功
            toolResultBo.setEffectiveStatus(ExtendPlatFormConstants.EFFECTIVE_STATUS_YES);
        } catch (Exception e) {
            // The result still holds every id and dyn added before the failure, and that is what
            // the rollback works from.
            bizModelRecordDomainService.rollBackModelRecord(Collections.singletonList(toolResultBo));
            //失败
            toolResultBo.setEffectiveStatus(ExtendPlatFormConstants.EFFECTIVE_STATUS_ERROR);
            toolResultBo.setErrorMsg(e.getMessage());
            LOG.error("effect error {} {}", e.getCause(), e.getMessage());
            return toolResultBo;
        }
        //记录本工具单据的数据id
        toolResultBo.addData("hrdt_mulpersonfiletool",
                Collections.singletonList(mulPersonFileData.getLong("id")));
        // Reached only on success. The tool's own row id is added first, so the saved business
        // model record also points back to this tool record.
        bizModelRecordDomainService.saveBizModelRecord(Collections.singletonList(toolResultBo));
        return toolResultBo;
    }

    /**
     * 生成元数据
     * @param mulPersonFileData
     * @param toolResultBo
     * @return
     */
    private Map<String, List<String>> generateMetaData(DynamicObject mulPersonFileData, ToolResultBo toolResultBo) {
        // The main entity number keys both the generated numbers and the view type. The metadata
        // name comes from the business model name, not from the main entity name that effect uses.
        String entityNumber = mulPersonFileData.getString("bizmodel.mainentity.number");
        //bizmodel的name复制信息分组的名称属性
        String entityName = mulPersonFileData.getString("bizmodel.name");
        DynamicObjectCollection fileEntryEntity = mulPersonFileData.getDynamicObjectCollection("personfileentry");
        //获取页面命名前缀
        List<String> pageFieldNameList = getPageFieldNameList(fileEntryEntity);
        //生成基础配置元数据编号映射
        Map<String, String> metaDataNumberMap = personFileToolDomainService.generateEntityNumbers(Sets.newHashSet(entityNumber), new MulPersonFileNumberGenerateDomainServiceImpl()).get(entityNumber);
        //视图与元数据编号的映射关系
        Map<String, List<String>> viewTypeAndMetaDataNumberMap = Maps.newLinkedHashMapWithExpectedSize(4);
        //视图类型，判断走哪一套视图(1:个人视图 2：团队视图)
        String viewType = getViewType(entityNumber);
        // Each page view is joined with the view type; for example, employeepcview with view type
        // 2 gives employeepcview.2. That string selects the configured pages here and the business
        // unit later.
        for (String pageView : pageFieldNameList) {
            //加上视图类型
            String paramNumber = pageView + "." + viewType;
            //根据开关配置获取到需要生成的页面配置
            Map<String, String> entityNumberMap = personFileToolDomainService.getPersonFilePages(paramNumber);
            // A view with no configured pages gets no entry in the returned map.
            if (CollectionUtils.isEmpty(entityNumberMap)) {
                continue;
            }

            //记录下配置的页面可能存在插件，后续生成的时候提出去
            Map<String, String> entityPluginMap = personFileToolDomainService.getPersonFileFormPlugin(entityNumberMap.keySet());
            // Each entry maps a base configuration key to the parent page that the new metadata
            // inherits from.
            for (Map.Entry<String, String> numberValue : entityNumberMap.entrySet()) {
                // The base configuration key is translated through the constant map into a key of
                // the generated number map. An unknown key falls back to the empty string.
                String metaDataNumber = metaDataNumberMap.get(PersonFileToolConstants.BASE_CONFIG_KEY_MEAT_DATA_NUMBER_KEY_MAP.getOrDefault(numberValue.getKey(), ""));
                //生成元数据
                metaDataNumber = doGenerateMetaData(metaDataNumber, entityName, paramNumber, entityNumber, numberValue, entityPluginMap, toolResultBo);
                //放入map中
                List<String> metaDataNumberList = viewTypeAndMetaDataNumberMap.computeIfAbsent(paramNumber, k -> new ArrayList<>());
                // The stored number is whatever doGenerateMetaData returned, which may be an
                // existing number that was reused rather than generated.
                metaDataNumberList.add(metaDataNumber);
            }
        }
        return viewTypeAndMetaDataNumberMap;
    }

    /**
     * 生成元数据
     * @param metaDataNumber
     * @param entityName
     * @param paramNumber
     * @param entityNumber
     * @param numberValue
     * @param entityPluginMap
     * @param toolResultBo
     * @return
     */
    private String doGenerateMetaData(String metaDataNumber, String entityName, String paramNumber, String entityNumber, Map.Entry<String, String> numberValue, Map<String, String> entityPluginMap, ToolResultBo toolResultBo) {
        //如果基础元数据存在，则不生成元数据
        if (MetadataUtils.isExist(metaDataNumber)) {
            // Existing metadata is returned unchanged and is not added to the tool result, so a
            // rollback does not remove it.
            return metaDataNumber;
        }

        //可能存在插件,分别获取插件，附件插件
        String plugin = CollectionUtils.isEmpty(entityPluginMap) ? "" : entityPluginMap.get(numberValue.getKey() + ".plugin");
        // Plugin lookups append .plugin and .plugin.file to the base configuration key. With an
        // empty map both values are the empty string; otherwise a missing key yields null.
        String filePlugin = CollectionUtils.isEmpty(entityPluginMap) ? "" : entityPluginMap.get(numberValue.getKey() + ".plugin" + ".file");

        //元数据参数
        MetadataGenParam metadataGenParam = getMetadataGenParam(metaDataNumber, entityName, numberValue.getValue(), paramNumber, numberValue.getKey(), entityNumber, plugin, filePlugin);
        MetadataGenResult metadataGenResult = dynamicMetadataApplicationService.generate(metadataGenParam);
        // The generator's returned entity number is used from here on. It is recorded with addDyn
        // so that a later failure in effect can roll this metadata back.
        metaDataNumber = metadataGenResult.getEntityNumber();
        toolResultBo.addDyn(metaDataNumber);
        return metaDataNumber;
    }


    /**
     * 判断视图类型
     * @param entityNumber
     * @return 视图类型(1:个人视图 2：团队视图)
     */
    private String getViewType(String entityNumber){
        // The entity's inheritance template type decides the view type.
        String  tplType = EntityInfoUtils.getHrpiEntityInhRelationType(entityNumber);
        // Only the two multi-template types, nonlinear and linear time sequence, give the team
        // view "2"; any other type gives the personal view "1".
        if (tplType.equals(HRPITplEnum.NONLINETIMESEQ_MULTPL.getNumber())
            || tplType.equals(HRPITplEnum.LINETIMESEQ_MULTPL.getNumber())){
            return "2";
        }
        return "1";
    }

    /**
     * 获取需要新增页面的名称
     * @param fileEntryEntity
     * @return
     */
    private List<String> getPageFieldNameList(DynamicObjectCollection fileEntryEntity) {
        List<String> pageFieldNameList = Lists.newArrayListWithExpectedSize(4);

        if (fileEntryEntity == null || fileEntryEntity.size() == 0) {
            //如果没有录入那么无需生成任何页面
            return pageFieldNameList;
        }

        // Distinct non-empty biz types are collected, so several rows of one type add their page
        // only once. Because this is a hash set, the order of the resulting page names is not
        // fixed.
        Set<String> bizTypeSet = fileEntryEntity.stream().filter(fileEntity -> HRStringUtils.isNotEmpty(fileEntity.getString("biztype"))).map(fileEntity -> fileEntity.getString("biztype")).collect(Collectors.toSet());
        if(CollectionUtils.isEmpty(bizTypeSet)){
            return pageFieldNameList;
        }
        for (String bizType : bizTypeSet) {
            // Type 1 adds the employee PC view. The mobile view is added only when at least one
            // type 1 row has an employeemobileview other than "0", including a blank one. Rows
            // (type 1, mobile "0") and (type 0) give employeepcview and pcview. Any other type
            // adds nothing.
            if ("1".equals(bizType)) {
                pageFieldNameList.add("employeepcview");
                //有员工行显示移动端时才生成移动端页面
                if (fileEntryEntity.stream().anyMatch(fileEntity -> "1".equals(fileEntity.getString("biztype")) && !"0".equals(fileEntity.getString("employeemobileview")))) {
                    pageFieldNameList.add("employeemobileview");
                }
            } else if ("0".equals(bizType)) {
                pageFieldNameList.add("pcview");
            }
        }
        return pageFieldNameList;
    }



    /**
     * Builds the generation request for one page. Base data includes the parent page's designer id
     * and model type, the business unit chosen by paramNumber, and application hspm. Fields, a
     * content container and form plugins are added depending on the base configuration key. Parent
     * attributes are set only when the designer lookup returns a non-empty map and each value is
     * non-null.
     */
    private MetadataGenParam getMetadataGenParam(String metaDataNumber, String metaDataName, String parentFilePage, String paramNumber, String baseConfigKey, String entityNumber, String pluginParam, String filePluginParam) {
        MetadataGenParam metadataGenParam = new MetadataGenParam();

        // 基础参数
        BaseParam baseParam = new BaseParam();
        metadataGenParam.setBaseParam(baseParam);
        baseParam.setMetadataName(metaDataName);
        baseParam.setMetadataNumber(metaDataNumber);
        // 设置父类相关属性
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
        // 元数据所属业务单元
        baseParam.setBizUnitId(getBizUnitIdByParamNumber(paramNumber));
        baseParam.setAppId("hspm");
        baseParam.setType(MetadataGenTypeEnum.NORMAL_METADATA);

        // 获取主实体需要设置的字段
        List<ControlAp<?>> formMetadata = MetadataUtils.getFormMetadata(entityNumber);
        // Stays null when the main entity has no form metadata; both later uses check for that.
        List<ControlAp<?>> fileAps = null;
        if (CollectionUtils.isNotEmpty(formMetadata)) {
            fileAps = formMetadata.stream().filter(form -> form instanceof AttachmentPanelAp).collect(Collectors.toList());
        }
        // Fetched on every call, but read only by the dyview branch below.
        MetadataBo metadataBo = metadataDomainService.getMetaInfoByNumber(entityNumber, true, false);

        // Both dyview keys copy fields. Each non-inherited field of the main entity becomes a
        // field parameter, and each attachment panel on its form becomes an attachment field.
        if (baseConfigKey.equals("hrdt_basecard_dyview") || baseConfigKey.equals("hrdt_pagebase_dyview")) {
            // -- 基础配置-信息分组卡片模型 -- 基础配置-信息分组页面模型
            // 页面字段
            List<EntityItem<?>> metadataBoItems = metadataBo.getItems();
            metadataBoItems.forEach(dy -> {
                if (!dy.isInherit()) {
                    //只生成非继承的字段
                    String fieldType = MetaFieldTypeUtils.getFieldType(dy);
                    FieldParam fieldParam = getFieldParam(dy, fieldType);
                    metadataGenParam.getFieldParamList().add(fieldParam);
                }
            });
            // 大附件字段
            if (fileAps != null && fileAps.size() > 0) {
                fileAps.forEach(ap -> {
                    FieldParam fieldParam = getAttachmentFieldParam(ap);
                    metadataGenParam.getFieldParamList().add(fieldParam);
                });
            }
        }
        // 如果是卡片模型相关的基础配置
        // 生成页签
        if (baseConfigKey.equals("hrdt_basecard_dyview") || baseConfigKey.equals("hrdt_basecard_pdyview") ||
                baseConfigKey.equals("hrdt_basecard_mdv")) {
            // The container number is contentap followed by the text after the last underscore of
            // the entity number, so hrpi_edu gives contentapedu. With no underscore, lastIndexOf
            // returns -1 and the whole number is used. hrdt_basecard_dyview appears in both key
            // lists, so it gets the copied fields and this container.
            String containerNumber = "contentap" + entityNumber.substring(entityNumber.lastIndexOf('_') + 1);
            // A FlexPanelAp at index 3, not collapsible, named by the CONTENT constant.
            ContainerParam containerParam = getContainerParam(containerNumber, PersonFileToolConstants.CONTENT, "FlexPanelAp", 3, false);
            metadataGenParam.getContainerParamList().add(containerParam);
        }


        // 单据插件处理
        if (StringUtils.isNotEmpty(filePluginParam) && CollectionUtils.isNotEmpty(fileAps)) {
            // When the entity form has attachment panels and a file plugin is configured, the file
            // plugin setting replaces the normal one instead of being added to it.
            pluginParam = filePluginParam;
        }
        if (StringUtils.isNotEmpty(pluginParam)) {
            // The plugin setting is a semicolon-separated list of class names. Each becomes an
            // enabled form plugin whose description is its class name, so "a.P1;a.P2" gives two
            // plugins.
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
     * Each attachment panel becomes an attachment field numbered by the panel key, with the
     * panel's localized name and a fixed not-mandatory rule. Like ordinary fields, it is placed in
     * the fieldspermflex container.
     */
    private FieldParam getAttachmentFieldParam(ControlAp<?> ap) {
        FieldParam fieldParam = new FieldParam();
        fieldParam.setName(ap.getName().getLocaleValue());
        fieldParam.setNumber(ap.getKey());
        Map<String, Object> fieldRuleMap = Maps.newHashMapWithExpectedSize(1);
        fieldRuleMap.put("MustInput", 0);
        fieldParam.setFieldRuleMap(fieldRuleMap);
        fieldParam.setType(AttachmentField.class.getSimpleName());
        fieldParam.setContainerNumber("fieldspermflex");
        return fieldParam;
    }

    private ContainerParam getContainerParam(String containerNumber, String containerName, String type, int index, boolean collapsible) {
        ContainerParam containerParam = new ContainerParam();
        containerParam.setName(containerName);
        containerParam.setNumber(containerNumber);
        containerParam.setType(type);
        containerParam.setIndex(index);
        containerParam.setCollapsible(collapsible);
        return containerParam;
    }

    /**
     * 根据字段组装参数类型
     * @param dy
     * @param fieldType
     * @return
     */
    private FieldParam getFieldParam(EntityItem<?> dy, String fieldType) {
        // An ordinary field keeps the source field's key and localized name. Its type comes from
        // the caller and its rules from the field itself, and it is always placed in
        // fieldspermflex.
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
     * 构建字段规则
     * @param entityItem
     * @return
     */
    public static Map<String, Object> getFieldRuleMap(EntityItem<?> entityItem) {
        // Only delegates to FieldRuleHandleUtils; getFieldParam calls it once for each copied
        // field.
        return FieldRuleHandleUtils.getFieldRuleMap(entityItem);
    }

    /**
     * 根据目录筛选bizUnitId
     * @param paramNumber
     * @return
     */
    private static String getBizUnitIdByParamNumber(String paramNumber) {
        // Each of the six view and view-type combinations that generateMetaData can produce maps
        // to its own business unit; for example, pcview.2 gives MANAGE_PC_CARD. Any other
        // paramNumber keeps the HRDT_EXT default.
        String bizUnitId = PersonFileToolConstants.BizUnitId.HRDT_EXT;
        switch (paramNumber) {
            case "employeemobileview.2":
                bizUnitId = PersonFileToolConstants.BizUnitId.EMPLOYEE_MOBILE_CARD;
                break;
            case "employeemobileview.1":
                bizUnitId = PersonFileToolConstants.BizUnitId.EMPLOYEE_MOBILE;
                break;
            case "employeepcview.2":
                bizUnitId = PersonFileToolConstants.BizUnitId.EMPLOYEE_PC_CARD;
                break;
            case "employeepcview.1":
                bizUnitId = PersonFileToolConstants.BizUnitId.EMPLOYEE_PC;
                break;
            case "pcview.2":
                bizUnitId = PersonFileToolConstants.BizUnitId.MANAGE_PC_CARD;
                break;
            case "pcview.1":
                bizUnitId = PersonFileToolConstants.BizUnitId.MANAGE_PC;
                break;
            default:
                break;
        }
        return bizUnitId;
    }

}
