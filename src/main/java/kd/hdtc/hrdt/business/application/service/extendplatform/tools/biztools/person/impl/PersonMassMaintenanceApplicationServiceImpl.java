/*
 * Builds the designer metadata and configuration records for bulk maintenance of person
 * information from an existing business-model entity. generateMassMaintenanceInfoByNumber
 * validates the entity and generates numbers for the query, list and tab. It then creates a form,
 * a query, a query list and a related-panel preset, in that order, each built from the numbers
 * produced by the steps before it. The four handler fields are reassigned on every call and are
 * read by the private helpers, so each helper must run after its handler is set. Each created
 * metadata number and record id is added to a ToolResultBo, which is handed to the rollback
 * service if any step throws.
 */
package kd.hdtc.hrdt.business.application.service.extendplatform.tools.biztools.person.impl;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.designer.query.QueryDynSourcePlugIn;
import kd.bos.designer.query.QueryMetadataHelper;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormConfig;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.id.ID;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.mvc.cache.PageCache;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.business.application.service.metadata.IDynamicMetadataApplicationService;
import kd.hdtc.hrdbs.business.common.ServiceFactory;
import kd.hdtc.hrdbs.business.domain.metadata.entity.IMetadataEntityService;
import kd.hdtc.hrdbs.business.domain.metadata.impl.context.DesignMetadataParser;
import kd.hdtc.hrdbs.common.exception.HRDBSBizException;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;
import kd.hdtc.hrdt.business.application.service.extendplatform.tools.biztools.person.IPersonMassMaintenanceApplicationService;
import kd.hdtc.hrdt.business.application.service.extendplatform.tools.biztools.person.handler.PersonMassMaintenanceFormHandler;
import kd.hdtc.hrdt.business.application.service.extendplatform.tools.biztools.person.handler.PersonMassMaintenancePresetHandler;
import kd.hdtc.hrdt.business.application.service.extendplatform.tools.biztools.person.handler.PersonMassMaintenanceQueryHandler;
import kd.hdtc.hrdt.business.application.service.extendplatform.tools.biztools.person.handler.PersonMassMaintenanceQueryListHandler;
import kd.hdtc.hrdt.business.application.service.extendplatform.tools.impl.AbstractBaseEntityToolServiceImpl;
import kd.hdtc.hrdt.business.common.constants.ExtendPlatFormConstants;
import kd.hdtc.hrdt.business.common.constants.PersonFileToolConstants;
import kd.hdtc.hrdt.business.common.constants.PreSetDataPrimaryConstants;
import kd.hdtc.hrdt.business.common.model.MetadataBo;
import kd.hdtc.hrdt.business.common.utils.SplitNumberUtil;
import kd.hdtc.hrdt.business.common.utils.platform.HRDTMetadataUtils;
import kd.hdtc.hrdt.business.domain.common.entity.handler.ExtAppInfoHandler;
import kd.hdtc.hrdt.business.domain.ext.IMetadataDomainService;
import kd.hdtc.hrdt.business.domain.ext.IPermRelateEntityService;
import kd.hdtc.hrdt.business.domain.ext.IPersonEntityConfigEntityService;
import kd.hdtc.hrdt.business.domain.ext.IPersonInfoClassifyCnfEntityService;
import kd.hdtc.hrdt.business.domain.extendplatform.base.IBizModelRecordDomainService;
import kd.hdtc.hrdt.business.domain.extendplatform.base.INumberGenerateDomainService;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultBo;
import kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools.impl.MassMaintenanceNumberGenerateDomainServiceImpl;
import kd.hr.hbp.business.application.impl.newhismodel.HisModelController;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 人员信息维护应用实现类
 */
public class PersonMassMaintenanceApplicationServiceImpl extends AbstractBaseEntityToolServiceImpl implements IPersonMassMaintenanceApplicationService {

    /**
     * Logger for validation failures and for the rollback details written in the catch block.
     */
    private static final Log LOG = LogFactory.getLog(PersonMassMaintenanceApplicationServiceImpl.class);

    /**
     * Taken from the hrdbs ServiceFactory; it binds the generated form and query list metadata to
     * their business unit and app.
     */
    private final IMetadataEntityService metadataEntityService = ServiceFactory.getService(IMetadataEntityService.class);

    /**
     * Loads the source entity as a MetadataBo by its number.
     */
    private IMetadataDomainService metadataDomainService = kd.hdtc.hrdt.business.common.ServiceFactory.getService(IMetadataDomainService.class);

    /**
     * Checks for and saves the person entity configuration record of the source entity.
     */
    private final IPersonEntityConfigEntityService iPersonEntityConfigEntityService = kd.hdtc.hrdt.business.common.ServiceFactory.getService(IPersonEntityConfigEntityService.class);

    /**
     * Checks for and saves the permission links between the generated query and form.
     */
    private final IPermRelateEntityService permRelateEntityService = kd.hdtc.hrdt.business.common.ServiceFactory.getService(IPermRelateEntityService.class);

    /**
     * 人员信息维护表单页面handel
     */
    PersonMassMaintenanceFormHandler personMassMaintenanceFormHandler = null;

    /**
     * 人员信息维护查询页面handel
     */
    PersonMassMaintenanceQueryHandler personMassMaintenanceQueryHandler = null;

    /**
     * 人员信息维护查询列表页面handel
     */
    PersonMassMaintenanceQueryListHandler personMassMaintenanceQueryListHandler = null;

    /**
     * 人员信息维护关联面板handel
     */
    PersonMassMaintenancePresetHandler personMassMaintenanceRelatePanelSetHandler = null;

    /**
     * Generates the related-panel preset metadata from the MetadataGenParam that its handler
     * builds.
     */
    private final IDynamicMetadataApplicationService dynamicMetadataApplicationService = ServiceFactory.getService(IDynamicMetadataApplicationService.class);

    /**
     * Rolls back the records listed in a ToolResultBo when generation fails.
     */
    private IBizModelRecordDomainService bizModelRecordDomainService = kd.hdtc.hrdt.business.common.ServiceFactory.getService(IBizModelRecordDomainService.class);

    /**
     * Looks up existing info-classify configuration by source key, to reject duplicates.
     */
    private final IPersonInfoClassifyCnfEntityService iPersonInfoClassifyCnfEntityService = kd.hdtc.hrdt.business.common.ServiceFactory.getService(IPersonInfoClassifyCnfEntityService.class);

    /**
     * 根据实体number-已有的业务模型实体，生成人员信息维护
     *
     * @param number  实体number
     * @param bizModelId 业务模型id
     * @param personal
     * @return 产品结果
     */
    @Override
    public ToolResultBo generateMassMaintenanceInfoByNumber(String number,Long bizModelId,boolean personal) {

        // Created before the try block so the catch can pass the ids recorded so far to rollback.
        // Exceptions thrown below become an error result rather than propagating to the caller.
        ToolResultBo toolResultBo = new ToolResultBo();
        try {
            // Both checks run before anything is created, so a failure here leaves nothing to roll
            // back.
            if (!MetadataUtils.isExist(number)) {
                LOG.error("can not find this entity {}.", number);
                throw new HRDBSBizException("can not find this entity");
            }

            MetadataBo metadataBo = metadataDomainService.getMetaInfoByNumber(number, true, false);
            if (metadataBo == null) {
                LOG.error("can not find this metadata {}.", number);
                throw new HRDBSBizException("can not find this metadata");
            }
            //信息批量维护已存在
            boolean exist = existPersonInfoClassifyCnf(number);
            // Rejects an entity that already has an info-classify configuration, before any
            // metadata is generated.
            if (exist) {
                LOG.error("person info classify has exist {}.", number);
                throw new HRDBSBizException(ResManager.loadKDString("该业务模型实体在【人员信息】-【信息批量维护】中已存在，请检查",
                        "PersonMassMaintenanceApplicationServiceImpl_0",
                        "hdtc-hrdbs-business"));
            }
            // Model id and ability id are set before the first artifact is created, so a rollback
            // record always carries them.
            toolResultBo.setBizModelId(bizModelId);
            toolResultBo.setAbilityId(PreSetDataPrimaryConstants.BizModelAbilityPrimary.PERSON_MASS_MAIN_ADD);
            // Collects the ids of the generated form, query and query list, whose runtime metadata
            // is cleared at the end.
            List<String> formIdList = new ArrayList<>();
            //根据源实体编码生成查询、列表、页签编码
            INumberGenerateDomainService numberGenerateDomainService = new MassMaintenanceNumberGenerateDomainServiceImpl();
            // The result is keyed first by source number, then by the kinds "query", "list" and
            // "tab". If the number has no entry, the next line throws NullPointerException, which
            // the catch turns into an error result.
            Map<String, Map<String, String>> numberMap = numberGenerateDomainService.generateMulBySourceNumber(ImmutableSet.of(metadataBo.getNumber()));
            Map<String, String> currentNumberMap = numberMap.get(metadataBo.getNumber());
            String queryNumber = currentNumberMap.get("query");
            String listNumber  = currentNumberMap.get("list");
            String tabNumber  = currentNumberMap.get("tab");
            // Any blank generated number aborts before the form is created.
            boolean condition = StringUtils.isBlank(queryNumber) || StringUtils.isBlank(listNumber) || StringUtils.isBlank(tabNumber);
            if (condition) {
                LOG.error("generateMulBySourceNumber error sourceNumber={},queryNumber={},listNumber={},tabNumber={}",metadataBo.getNumber(),queryNumber,listNumber,tabNumber);
                throw new HRDBSBizException(ResManager.loadKDString("该业务模型实体生成编码失败，请重试",
                        "PersonMassMaintenanceApplicationServiceImpl_1",
                        "hdtc-hrdbs-business"));
            }
            //生成表单
            personMassMaintenanceFormHandler = new PersonMassMaintenanceFormHandler(metadataBo.getNumber(), metadataBo.getName().getLocaleValue());
            // generateMassMaintenanceForm reads personMassMaintenanceFormHandler, so the handler
            // must be assigned first. It also stores the built metadata on the handler for the
            // query step.
            String formId = generateMassMaintenanceForm(metadataBo);
            formIdList.add(formId);
            // The form number from the handler is the key that ties the query, list, preset,
            // info-classify and permission records back to this form.
            String formNumber = personMassMaintenanceFormHandler.getMetaDataNumber();
            toolResultBo.addDyn(formNumber, false);

            //个人分类配置
            if(!iPersonEntityConfigEntityService.isExists(new QFilter("entity", "=",metadataBo.getNumber()))){
                // A configuration is created only when none exists for this entity. Its id is
                // recorded under hrpi_personentityconf so rollback can remove it.
                Long configId = savePersonEntityConfig(metadataBo);
                toolResultBo.addData("hrpi_personentityconf", Collections.singletonList(configId));
            }

            //生成查询界面
            personMassMaintenanceQueryHandler = new PersonMassMaintenanceQueryHandler(formNumber, queryNumber);
            // Must follow form generation, because generateMassMaintenanceQuery builds its
            // operation settings from the form handler's stored metadata.
            String queryId = generateMassMaintenanceQuery();
            formIdList.add(queryId);
            toolResultBo.addDyn(personMassMaintenanceQueryHandler.getMetaDataNumber());

            //生成查询列表界面
            personMassMaintenanceQueryListHandler = new PersonMassMaintenanceQueryListHandler(listNumber, metadataBo.getName().getLocaleValue(), queryId);
            // The list handler is given the new query id. The form number passed here is used to
            // build the extra data columns appended to the list.
            String queryListId = generateMassMaintenanceQueryList(personMassMaintenanceFormHandler.getMetaDataNumber());
            formIdList.add(queryListId);
            toolResultBo.addDyn(personMassMaintenanceQueryListHandler.getMetaDataNumber());

            //保存关联面板设置
            personMassMaintenanceRelatePanelSetHandler = new PersonMassMaintenancePresetHandler(tabNumber, metadataBo.getName().getLocaleValue());
            // The preset metadata is generated first, and then saveRelatePanelSet links the tab
            // number to the form number.
            MetadataGenParam relatePanelSetMetadataGenParam = personMassMaintenanceRelatePanelSetHandler.getMetadataGenParam();
            dynamicMetadataApplicationService.generate(relatePanelSetMetadataGenParam);
            toolResultBo.addDyn(personMassMaintenanceRelatePanelSetHandler.getMetaDataNumber());
            DynamicObject[] relatePanelSet = personMassMaintenanceRelatePanelSetHandler.saveRelatePanelSet(personMassMaintenanceRelatePanelSetHandler.getMetaDataNumber(), personMassMaintenanceFormHandler.getMetaDataNumber());
            // Panel-set ids are recorded only when the save returned at least one object.
            if(!ObjectUtils.isEmpty(relatePanelSet)){
                toolResultBo.addData("hbss_relatepanelset", Arrays.stream(relatePanelSet).map(dy -> dy.getLong("id")).collect(Collectors.toList()));
            }

            // The info-classify record joins the form, query, list and tab numbers with the form
            // handler's data model number and the list name. Its id is recorded for rollback.
            DynamicObject infoClassifyCnf = (DynamicObject) personMassMaintenanceRelatePanelSetHandler.saveInfoClass(personMassMaintenanceFormHandler.getMetaDataNumber(), personMassMaintenanceQueryHandler.getMetaDataNumber(), personMassMaintenanceQueryListHandler.getMetaDataNumber(), personMassMaintenanceRelatePanelSetHandler.getMetaDataNumber(), personMassMaintenanceFormHandler.dataModelNumber, personMassMaintenanceQueryListHandler.getMetaDataName());
            toolResultBo.addData("hspm_infoclassifycnf", Collections.singletonList(infoClassifyCnf.getLong("id")));
            // Runs last, after all numbers exist. It may record nothing, see savePermRelate.
            savePermRelate(personMassMaintenanceQueryHandler.getMetaDataNumber(), personMassMaintenanceFormHandler.getMetaDataNumber(), toolResultBo);
            // Clears runtime metadata for the three ids in formIdList, so later loads use the
            // newly saved designs.
            MetadataDao.clearSubRuntimeMeta(formIdList);
            return toolResultBo;
        } catch (Exception e) {
            // On any exception, everything recorded so far is rolled back, and the same object is
            // returned marked as an error with the exception message.
            bizModelRecordDomainService.rollBackModelRecord(Collections.singletonList(toolResultBo));
            toolResultBo.setEffectiveStatus(ExtendPlatFormConstants.EFFECTIVE_STATUS_ERROR);
            toolResultBo.setErrorMsg(e.getMessage());
            LOG.error("generateMassMaintenanceInfoByNumber error toolResultBo BizModelId:{} AbilityId:{} Dyns:{} Datas:{}", toolResultBo.getBizModelId(), toolResultBo.getAbilityId(), toolResultBo.getDyns(), toolResultBo.getDatas());
            // Logs the cause and the message separately; the stack trace is not passed to the
            // logger.
            LOG.error("generateMassMaintenanceInfoByNumber error {} {}", e.getCause(), e.getMessage());
            return toolResultBo;
        } finally {
            // Runs on both the success and the failure path, so ExtAppInfoHandler is cleared after
            // every call.
            ExtAppInfoHandler.remove();
        }


    }

    /**
     * Queries by a one-element key list and returns true when at least one row comes back.
     */
    private boolean existPersonInfoClassifyCnf(String key) {
        DynamicObjectCollection dynamicObjectCollection = iPersonInfoClassifyCnfEntityService.queryOriginalDataBySourceKey(Lists.newArrayList(key));
        if (CollectionUtils.isNotEmpty(dynamicObjectCollection)) {
            return true;
        }
        return false;
    }

    /**
     * Skips all work when a permission link already exists for the query number, or when the query
     * and form numbers are equal. Otherwise it links the query to the form using
     * QUERY_PERM_ID_LIST and "0". It records the saved ids under hrcs_permrelat, or an empty list
     * when the save returns null.
     */
    private void savePermRelate(String queryMetaDataNumber, String metaDataNumber, ToolResultBo toolResultBo) {
        //已存在权限关联时不再关联
        boolean existPermRelate = permRelateEntityService.isExistPermRelate(queryMetaDataNumber);
        if (existPermRelate) {
            return;
        }
        if (!HRStringUtils.equals(queryMetaDataNumber, metaDataNumber)) {
            List<DynamicObject> permRelateEntityList = permRelateEntityService.toPermRelateEntityDynList(queryMetaDataNumber, PersonFileToolConstants.QUERY_PERM_ID_LIST, Collections.singletonList(metaDataNumber), "0");
            OperationResult operationResult = permRelateEntityService.savePermRelate(permRelateEntityList.toArray(new DynamicObject[]{}));
            toolResultBo.addData("hrcs_permrelat", operationResult != null ? operationResult.getSuccessPkIds() : new ArrayList());
        }
    }

    /**
     * The order matters: start from a blank template model and copy in the missing source fields
     * and any attachment panels. Form plugins come next because they depend on whether an
     * attachment was found. Operation plugins follow. The metadata is stored on the handler before
     * saving, and the app unit is bound last using the id read from the saved nodes.
     */
    private String generateMassMaintenanceForm(MetadataBo metadataBo) {
        Map<String, Object> nodes = HRDTMetadataUtils.createBlankModel(personMassMaintenanceFormHandler.buildTplInfo());
        Map<String, Object> sourceMetaData = HRDTMetadataUtils.getDesignerMetadata(metadataBo.getNumber());
        addDiffInfo(sourceMetaData, nodes);
        boolean haveAttachment = addAttachmentPanelAp(sourceMetaData, nodes);
        addFormPlugins(nodes, haveAttachment);
        addOpPlugins(nodes);
        personMassMaintenanceFormHandler.setMetaData(nodes);
        HRDTMetadataUtils.save(nodes);
        String formId = (String) nodes.get("id");
        metadataEntityService.saveAppUnit(formId, personMassMaintenanceFormHandler.bizUnitId, personMassMaintenanceFormHandler.getCurrentAppId());
        return formId;
    }

    /**
     * Builds the query design through an in-memory designer view instead of editing maps. The view
     * is initialized from the template parameter, its model is filled with the handler's query
     * object, and page-cache entries are seeded. QueryMetadataHelper then saves it with a
     * QueryDynSourcePlugIn bound to the view and returns the query metadata id.
     */
    private String generateMassMaintenanceQuery() {
        FormShowParameter parameter = personMassMaintenanceQueryHandler.buildTplInfo();
        IFormView view = parameter.createView();
        // A new PageCache is registered before initialize, so the page-cache writes below go into
        // this view's own cache.
        view.addService(IPageCache.class, new PageCache(""));
        // The form config comes from the cache by form id and must be set on the parameter before
        // view.initialize uses it.
        setFormConfig(parameter);
        view.initialize(parameter);
        IDataModel dataModel = view.getModel();
        DynamicObject dyn = personMassMaintenanceQueryHandler.buildQueryDyn();
        dataModel.createNewData(dyn);
        QueryMetadataHelper queryMetadataHelper = new QueryMetadataHelper();
        QueryDynSourcePlugIn plugin = new QueryDynSourcePlugIn();
        plugin.setView(view);
        Map<String, List<Map<String, Object>>> relationConditionCache = personMassMaintenanceQueryHandler.buildPersonMassMaintenanceQueryRelationConditionCache();
        // Seeds the relation conditions as JSON under the key QueryDynSourcePlugInCache on the
        // same view the plugin is attached to.
        view.getPageCache().put("QueryDynSourcePlugInCache", SerializationUtils.toJsonString(relationConditionCache));
        // Reads the metadata stored on the form handler by generateMassMaintenanceForm. Its
        // operation and permission control values are written to the page cache as JSON.
        Map<String, Object> ops = personMassMaintenanceQueryHandler.buildOps(personMassMaintenanceFormHandler.getMetaData());
        view.getPageCache().put("operations_control_val", SerializationUtils.toJsonString(ops.get("operations_control_val")));
        view.getPageCache().put("permission_control_val", SerializationUtils.toJsonString(ops.get("permission_control_val")));
        // The group is set after createNewData, so it lands on the new query data rather than
        // being overwritten by it.
        dataModel.setValue("group", personMassMaintenanceQueryHandler.getMassMaintenanceQueryUnit());
        return queryMetadataHelper.saveQueryMetadata(plugin, dataModel);
    }

    /**
     * The new id comes from ID.genLongId and is returned for rollback recording. Name and entity
     * both hold the source number. The number field is derived from it within
     * PERSON_ENTITY_CONFIG_NUMBER_MAX_LENGTH, and classify is fixed to perattached.
     */
    private Long savePersonEntityConfig(MetadataBo metadataBo) {
        DynamicObject personEntityConfig = iPersonEntityConfigEntityService.generateEmptyDynamicObject();
        Long configId = ID.genLongId();
        String number = SplitNumberUtil.getSplitNumber(metadataBo.getNumber(), PersonFileToolConstants.Field.PERSON_ENTITY_CONFIG_NUMBER_MAX_LENGTH);
        personEntityConfig.set("id", configId);
        personEntityConfig.set("name", metadataBo.getNumber());
        personEntityConfig.set("number", number);
        personEntityConfig.set("classify", "perattached");
        // History type is time or nontime, depending on how the history model controller
        // classifies the entity.
        personEntityConfig.set("historytype", getHistoryType(metadataBo.getNumber()));
        personEntityConfig.set("entity", metadataBo.getNumber());
        iPersonEntityConfigEntityService.save(personEntityConfig);
        return configId;
    }

    /**
     * 生成查询列表界面
     *
     * @param number 表单编码
     * @return 查询列表元数据id
     */
    private String generateMassMaintenanceQueryList(String number) {
        //基于模板创建空白列表元数据
        Map<String, Object> param = personMassMaintenanceQueryListHandler.buildTplInfo();
        // Starts from a blank list model created from the handler's template info.
        Map<String, Object> nodes = HRDTMetadataUtils.createBlankModel(param);
        //设置列表插件
        DesignMetadataParser designMetadataParser = new DesignMetadataParser(nodes);
        List<Map<String, Object>> info = designMetadataParser.getFormMetadata();
        // Only the first QueryListFormAp node gets the handler's plugins, which replace any
        // existing Plugins value.
        List<Map<String, Object>> resultNodeList = info.stream().filter(node -> "QueryListFormAp".equals(node.get("_Type_")))
                .collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(resultNodeList)) {
            List<Map<String, Object>> plugins = personMassMaintenanceQueryListHandler.buildPlugins();
            Map<String, Object> baseInfo = resultNodeList.get(0);
            baseInfo.put("Plugins", plugins);
        }


        // Every node except QueryListFormAp is copied from the designer metadata of the query list
        // the handler names as its copy source.
        Map<String, Object> sourceMetaData = HRDTMetadataUtils.getDesignerMetadata(personMassMaintenanceQueryListHandler.getCopyQueryListNumber());
        DesignMetadataParser sourceDataDesignMetadataParser = new DesignMetadataParser(sourceMetaData);
        List<Map<String, Object>> formNodeList = sourceDataDesignMetadataParser.getFormMetadata();

        List<Map<String, Object>> addNodeList = formNodeList.stream().filter(node -> !"QueryListFormAp".equals(node.get("_Type_")))
                .collect(Collectors.toList());
        resultNodeList.addAll(addNodeList);
        // Throws NoSuchElementException when the model has no formmeta entry; the outer try turns
        // this into an error result.
        Map<String, Object> formData = (Map) Optional.ofNullable(nodes).map(it -> it.get("formmeta")).get();
        //追加新增的数据列
        List<Map<String, Object>> appendColumns = personMassMaintenanceQueryListHandler.buildNewDataColumns(number);
        if (CollectionUtils.isNotEmpty(appendColumns)) {
            resultNodeList.addAll(appendColumns);
        }
        // Items is replaced with resultNodeList, which holds only the template's QueryListFormAp
        // nodes, then the copied nodes, then the appended columns.
        formData.put("Items", resultNodeList);
        HRDTMetadataUtils.save(nodes);
        String formId = (String) nodes.get("id");
        // Binds the saved list to the handler's business unit and current app, as the form step
        // does.
        metadataEntityService.saveAppUnit(formId, personMassMaintenanceQueryListHandler.bizUnitId, personMassMaintenanceQueryListHandler.getCurrentAppId());
        return formId;
    }

    private void setFormConfig(FormShowParameter parameter) {
        // Loads the config from the form metadata cache by the parameter's form id and sets it on
        // the parameter.
        FormConfig config = FormMetadataCache.getFormConfig(parameter.getFormId());
        parameter.setFormConfig(config);
    }

    /**
     * Copies into the new form the source fields that the blank model lacks. For example, if
     * source entity keys are name, bsed and phone and the blank model has name, the diff keys are
     * bsed and phone. Their entity nodes are appended to entitymeta, bsed defaulting to today.
     * Their form nodes go under a form Ap, and their entity-tree nodes are copied as they are. The
     * table name is also set to the source entity's table.
     */
    private void addDiffInfo(Map<String, Object> sourceMetaData, Map<String, Object> nodes) {
        DesignMetadataParser sourceDesignMetadataParser = new DesignMetadataParser(sourceMetaData);
        DesignMetadataParser newDesignMetadataParser = new DesignMetadataParser(nodes);
        //找出和新建元数据实体和源元数据实体中差异的属性字段名称
        Set<String> diffKeys = getDiffKeys(sourceDesignMetadataParser.getEntityMetadata(), newDesignMetadataParser.getEntityMetadata());
        //把不相同的数据添加进新建的表单中
        Optional.ofNullable(nodes).map(it -> it.get("entitymeta"))
                .map(it -> ((List) ((Map) it).get("Items")).addAll(getDiffCommonData(sourceDesignMetadataParser.getEntityMetadata(), diffKeys, result -> {
                    // The consumer runs before addAll and edits the source node maps in place, so
                    // the appended bsed node already carries its default value.
                    if (CollectionUtils.isNotEmpty(result)) {
                        result.stream().forEach(metadata -> {
                            String key = String.valueOf(metadata.get("Key"));
                            // Only the node keyed bsed gets a DefValueDesign that uses getToday
                            // with the #CurrentDate# parameter.
                            if ("bsed".equals(key)) {
                                Map<String, Object> defValueDesign = ImmutableMap.<String, Object>builder()
                                        .put("_Type_", "DefValueDesign").put("FuncParameter", "#CurrentDate#").
                                                put("FuncType", "getToday").build();
                                metadata.put("DefValueDesign", defValueDesign);
                            }
                        });
                    }

                })));
        //保持表名与源实体一致
        changeTableName(newDesignMetadataParser.getEntityMetadata(), getTableName(sourceDesignMetadataParser.getEntityMetadata()));
        //表单元数据字段处理
        List<Map<String, Object>> formMetaDataList = getDiffCommonData(sourceDesignMetadataParser.getFormMetadata(), diffKeys, result -> {
            // Nodes with Inherit set to true go under the hidden form Ap from the handler; all
            // other nodes go under the visible one.
            if (CollectionUtils.isNotEmpty(result)) {
                result.stream().forEach(formMetadata -> {
                    Object inherit = formMetadata.get("Inherit");
                    // The cast assumes Inherit, when present, holds a Boolean.
                    if (inherit != null && (boolean) inherit) {
                        formMetadata.put("ParentId", personMassMaintenanceFormHandler.getFsHideFormApId());
                    } else {
                        formMetadata.put("ParentId", personMassMaintenanceFormHandler.getFsFormApId());
                    }
                });
            }
        });
        // The form node list is taken from formmeta.Items of the new model and extended in place.
        List<Map<String, Object>> formNodeList = (List) Optional.ofNullable(nodes).map(it -> it.get("formmeta")).map(it -> ((Map) it).get("Items")).get();
        formNodeList.addAll(formMetaDataList);
        List<Map<String, Object>> entityNodeList = (List) Optional.ofNullable(nodes).map(it -> it.get("entitytree")).map(it -> ((Map) it).get("Items")).get();
        // The consumer is null, so entity-tree nodes are appended without any change.
        entityNodeList.addAll(getDiffCommonData(sourceDesignMetadataParser.getEntityTreeMetadata(), diffKeys, null));
    }

    /**
     * Copies every AttachmentPanelAp node of the source form into the new form under the handler's
     * main form Ap. Each copy gets full width, EntityId set to the source metadata id, and
     * BizBasedata false. Returns true when at least one was copied.
     */
    private boolean addAttachmentPanelAp(Map<String, Object> sourceMetaData, Map<String, Object> nodes) {
        boolean haveAttachment = false;
        DesignMetadataParser sourceDesignMetadataParser = new DesignMetadataParser(sourceMetaData);
        //表单元数据字段处理，
        List<Map<String, Object>> sourceFormData = sourceDesignMetadataParser.getFormMetadata();
        List<Map<String, Object>> attachments = sourceFormData.stream().filter(info -> String.valueOf(info.get("_Type_")).equals("AttachmentPanelAp")).
                collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(attachments)) {
            //对附件的特殊处理
            attachments.stream().forEach(formMetadata -> {
                formMetadata.put("ParentId", personMassMaintenanceFormHandler.getFormApId());
                formMetadata.put("Width", "100%");
                // EntityId points at the source metadata id, not the new form's id.
                formMetadata.put("EntityId", sourceMetaData.get("id"));
                //不是基础资料
                formMetadata.put("BizBasedata", Boolean.FALSE);
            });
            List<Map<String, Object>> formNodeList = (List) Optional.ofNullable(nodes).map(it -> it.get("formmeta")).map(it -> ((Map) it).get("Items")).get();
            formNodeList.addAll(attachments);
            haveAttachment = true;
        }
        return haveAttachment;
    }

    /**
     * Replaces the Plugins of each BasedataFormAp node with the handler's plugins. The attachment
     * flag decides which plugins the handler builds.
     */
    private void addFormPlugins(Map<String, Object> nodes, boolean haveAttachment) {
        DesignMetadataParser designMetadataParser = new DesignMetadataParser(nodes);
        List<Map<String, Object>> formMeta = designMetadataParser.getFormMetadata();
        formMeta.forEach(node -> {
            if ("BasedataFormAp".equals(node.get("_Type_"))) {
                List<Map<String, Object>> plugins = personMassMaintenanceFormHandler.buildPlugins(haveAttachment);
                node.put("Plugins", plugins);
            }
        });
    }

    /**
     * For BaseEntity nodes, appends the handler's save-operation plugins to the save, update,
     * delete and saveimport operations. Existing plugins are kept. A BaseEntity node without
     * Operations makes the Optional.get call throw.
     */
    private void addOpPlugins(Map<String, Object> nodes) {
        DesignMetadataParser designMetadataParser = new DesignMetadataParser(nodes);
        List<Map<String, Object>> formMeta = designMetadataParser.getEntityMetadata();
        formMeta.forEach(node -> {
            if ("BaseEntity".equals(node.get("_Type_"))) {
                List<Map<String, Object>> operations = (List) Optional.ofNullable(node.get("Operations")).get();
                if (CollectionUtils.isNotEmpty(operations)) {
                    operations.forEach(operation -> {
                        String opKey = String.valueOf(operation.get("Key"));
                        if ("save".equals(opKey) ||
                                "update".equals(opKey) ||
                                "delete".equals(opKey) ||
                                "saveimport".equals(opKey)) {
                            // An operation without plugins starts from a new list, which is
                            // written back under Plugins.
                            List<Map<String, Object>> plugins = (List) Optional.ofNullable(operation.get("Plugins")).orElseGet(() -> new ArrayList<>());
                            List<Map<String, Object>> opPlugins = personMassMaintenanceFormHandler.buildSaveOpPlugins();
                            plugins.addAll(opPlugins);
                            operation.put("Plugins", plugins);
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取差异key
     *
     * @param sourceEntityData 源实体元数据
     * @param newEntityData 新建实体元数据
     * @return 源实体中有而新建实体中没有的key
     */
    private Set<String> getDiffKeys(List<Map<String, Object>> sourceEntityData, List<Map<String, Object>> newEntityData) {
        // Null means the source has no entity metadata. The BaseEntity node is excluded from the
        // source keys, and if the new model has no entity metadata every source key counts as a
        // difference. Example: source keys name and phone against new keys name give phone.
        if (CollectionUtils.isEmpty(sourceEntityData)) {
            return null;
        }
        Set<String> sourceKeys = sourceEntityData.stream().filter(info -> !String.valueOf(info.get("_Type_")).equals("BaseEntity")).
                map(info -> String.valueOf(info.get("Key"))).collect(Collectors.toSet());
        if (CollectionUtils.isEmpty(newEntityData)) {
            return sourceKeys;
        }
        Set<String> newKeys = newEntityData.stream().map(info -> String.valueOf(info.get("Key"))).collect(Collectors.toSet());
        //找出和新建元数据实体和源元数据实体中差异的属性字段名称
        Set<String> diffKeys = new HashSet<>(sourceEntityData.size());
        for (String sourceKey : sourceKeys) {
            if (!newKeys.contains(sourceKey)) {
                diffKeys.add(sourceKey);
            }
        }
        return diffKeys;
    }

    private void changeTableName(List<Map<String, Object>> sourceEntityData, String tableName) {
        // Has no effect when the new model has no BaseEntity node; otherwise it overwrites
        // TableName, even with an empty string.
        Optional.ofNullable(getBaseEntityInfo(sourceEntityData)).ifPresent(data -> data.put("TableName", tableName));
    }

    /**
     * Returns the first node whose type is BaseEntity, or null for an empty list or no match.
     */
    private Map<String, Object> getBaseEntityInfo(List<Map<String, Object>> sourceEntityData) {
        if (CollectionUtils.isEmpty(sourceEntityData)) {
            return null;
        }
        for (Map<String, Object> data : sourceEntityData) {
            if (String.valueOf(data.get("_Type_")).equals("BaseEntity")) {
                return data;
            }
        }
        return null;
    }

    private String getTableName(List<Map<String, Object>> sourceEntityData) {
        Map<String, Object> entityInfo = getBaseEntityInfo(sourceEntityData);
        Object tableName = Optional.ofNullable(entityInfo).map(info -> info.get("TableName")).orElse(null);
        // Yields an empty string when there is no BaseEntity node or no TableName on it.
        return tableName == null ? "" : String.valueOf(tableName);
    }

    /**
     * Returns a new empty list without calling the consumer when diffKeys is null or empty. Keys
     * that have no node in the source are skipped. The result holds the source maps themselves,
     * not copies, so the consumer's edits change them.
     */
    private List<Map<String, Object>> getDiffCommonData(List<Map<String, Object>> sourceFormData, Set<String> diffKeys, Consumer<List<Map<String, Object>>> consumer) {
        if (CollectionUtils.isEmpty(diffKeys)) {
            return new ArrayList<>();
        }
        // When two source nodes share a Key, the later one wins through the merge function.
        Map<String, Map<String, Object>> sourceKeyMap = sourceFormData.stream().collect(Collectors.toMap(info -> String.valueOf(info.get("Key")), v -> v, (v1, v2) -> v2));

        List<Map<String, Object>> result = new ArrayList<>(diffKeys.size());
        for (String diffKey : diffKeys) {
            Map<String, Object> info = sourceKeyMap.get(diffKey);
            if (info != null) {
                result.add(info);
            }
        }
        if (consumer != null) {
            consumer.accept(result);
        }

        return result;
    }


    /**
     * Only the string "1" maps to time; any other value, including null, maps to nontime.
     */
    private String getHistoryType(String entityNumber) {
        String type = HisModelController.getInstance().entityInhRelation(entityNumber);
        return "1".equals(type) ? "time" : "nontime";
    }

}
