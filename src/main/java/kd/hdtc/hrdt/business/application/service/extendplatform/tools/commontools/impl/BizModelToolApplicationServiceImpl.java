/*
 * Turns business-model tools into child business-model records and generates form metadata for a
 * tool. bizModelToolEffect first creates one business model per tool under the tool's parent
 * model, each with a result record. It then saves the models, writes each result into its tool,
 * updates the tools, and saves the result records. dynamicMetadataEffect reads a tool's template,
 * parent model and field entries into one generation request, and the shared metadata service then
 * runs it.
 */
package kd.hdtc.hrdt.business.application.service.extendplatform.tools.commontools.impl;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.orm.ORM;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hdtc.hrdbs.business.application.service.metadata.IDynamicMetadataApplicationService;
import kd.hdtc.hrdbs.common.enums.MetadataGenTypeEnum;
import kd.hdtc.hrdbs.common.pojo.metadata.BaseParam;
import kd.hdtc.hrdbs.common.pojo.metadata.ContainerParam;
import kd.hdtc.hrdbs.common.pojo.metadata.FieldParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenResult;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;
import kd.hdtc.hrdt.business.application.service.extendplatform.tools.commontools.IBizModelToolApplicationService;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.common.constants.BizModelToolConstants;
import kd.hdtc.hrdt.business.common.constants.PreSetDataPrimaryConstants;
import kd.hdtc.hrdt.business.common.metadatafield.IMetaDataFieldHandle;
import kd.hdtc.hrdt.business.common.metadatafield.MetaDataFieldHandleFactory;
import kd.hdtc.hrdt.business.common.utils.platform.ISVServiceUtils;
import kd.hdtc.hrdt.business.domain.extendplatform.base.IBizModelDomainService;
import kd.hdtc.hrdt.business.domain.extendplatform.base.IBizModelRecordDomainService;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultBo;
import kd.hdtc.hrdt.business.domain.extendplatform.tools.commontools.IBizModelToolDomainService;
import kd.hdtc.hrdt.common.util.HRDyObjectUtils;

public class BizModelToolApplicationServiceImpl implements IBizModelToolApplicationService {
    /**
     * Joins a parent's long number or full name with a child's number or name.
     */
    private static final char SEPARATE = '.';
    private IBizModelToolDomainService bizModelToolDomainService = ServiceFactory.getService(IBizModelToolDomainService.class);
    private IBizModelDomainService bizModelDomainService = ServiceFactory.getService(IBizModelDomainService.class);
    private IBizModelRecordDomainService bizModelRecordDomainService = ServiceFactory.getService(IBizModelRecordDomainService.class);
    /**
     * Metadata generation service, taken from the other module's service factory.
     */
    private IDynamicMetadataApplicationService metadataApplicationService = kd.hdtc.hrdbs.business.common.ServiceFactory.getService(IDynamicMetadataApplicationService.class);

    /**
     * Returns null, not an empty list, for null or empty input. The order of the steps matters:
     * results are written into the tools before the tools are updated, so the result field gets
     * saved.
     */
    @Override
    public List<ToolResultBo> bizModelToolEffect(List<DynamicObject> bizModelTools) {
        if (CollectionUtils.isEmpty(bizModelTools)) {
            return null;
        }
        List<ToolResultBo> toolResultBoList = Lists.newArrayListWithExpectedSize(bizModelTools.size());
        // Fills toolResultBoList as a side effect, one entry per tool, in the same order as the
        // returned models.
        List<DynamicObject> bizModels = generateBizModels(bizModelTools, toolResultBoList);
        // 记录bizModelTool生效的结果
        bizModelDomainService.saveBizModels(bizModels);
        handleBizModelToolResult(bizModelTools, bizModels, toolResultBoList);
        bizModelToolDomainService.update(bizModelTools.toArray(new DynamicObject[0]));
        // 记录模型与tool的关联
        bizModelRecordDomainService.saveBizModelRecord(toolResultBoList);
        return toolResultBoList;
    }

    /**
     * Builds the generation request from the tool and returns the metadata service's result
     * unchanged.
     */
    @Override
    public MetadataGenResult dynamicMetadataEffect(DynamicObject bizModelTool) {
        MetadataGenParam metadataGenParam = buildMetadataGenParam(bizModelTool);
        return metadataApplicationService.generate(metadataGenParam);
    }

    /**
     * Does nothing for null or empty input; otherwise updates all tools in one call.
     */
    @Override
    public void updateBizModelTool(List<DynamicObject> bizModelTools) {
        if (CollectionUtils.isEmpty(bizModelTools)) {
            return;
        }
        bizModelToolDomainService.update(bizModelTools.toArray(new DynamicObject[0]));
    }

    /**
     * Builds one business-model object per tool, in list order, and adds a matching result record
     * to toolResultBoList for each.
     */
    private List<DynamicObject> generateBizModels(List<DynamicObject> bizModelTools, List<ToolResultBo> toolResultBoList) {
        MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType("hrdt_bizmodelconfig");
        List<DynamicObject> bizModelList = Lists.newArrayListWithExpectedSize(bizModelTools.size());
        // One id per tool is reserved up front, so index i gives the model id for tool i.
        long[] genLongIds = ORM.create().genLongIds("hrdt_bizmodelconfig", bizModelTools.size());
        for (int i = 0; i < bizModelTools.size(); i++) {
            DynamicObject bizModelTool = bizModelTools.get(i);
            // A tool that has no id yet takes the same id as its new model; a tool that has an id
            // keeps it, and only the model uses the generated id. This has to happen before
            // generateToolResultBo reads the tool's id.
            if (bizModelTool.getLong("id") == 0L) {
                bizModelTool.set("id", genLongIds[i]);
            }
            DynamicObject bizModel = new DynamicObject(dataEntityType);
            bizModel.set("id", genLongIds[i]);
            bizModel.set("number", bizModelTool.getString("number"));
            bizModel.set("name", bizModelTool.getString("name"));
            // Every generated model gets the preset ENTITY model type and is marked as extension
            // data and as a leaf, owned by the current ISV and creator.
            bizModel.set("bizmodeltype", PreSetDataPrimaryConstants.BizModelTypePrimary.ENTITY);
            DynamicObject bizModelDynamicObject = bizModelTool.getDynamicObject("bizmodel");
            bizModel.set("parent", bizModelDynamicObject);
            // The tool must reference a parent model, or this dereference fails; for a parent at
            // level 2 the new model is at level 3.
            bizModel.set("level", bizModelDynamicObject.getInt("level") + 1);
            // For example, parent long number HR.EMP and tool number T01 give HR.EMP.T01; full
            // names are joined the same way.
            bizModel.set("longnumber", componentData(bizModelDynamicObject.getString("longnumber"), bizModelTool.getString("number")));
            bizModel.set("fullname", componentData(bizModelDynamicObject.getString("fullname"), bizModelTool.getString("name")));
            bizModel.set("isv", ISVServiceUtils.getCurrentISV());
            bizModel.set("isextdata", Boolean.TRUE);
            bizModel.set("isleaf", Boolean.TRUE);
            bizModel.set("mainentity", bizModelTool.getString("metanumber"));
            // Status and enable are given fixed values here rather than taken from the tool.
            bizModel.set("status", "C");
            bizModel.set("creator", RequestContext.get().getCurrUserId());
            bizModel.set("enable", "1");
            bizModel.set("versionnumber", bizModelTool.getString("versionnumber"));
            bizModel.set("description", bizModelTool.getString("description"));
            bizModelList.add(bizModel);
            toolResultBoList.add(generateToolResultBo(bizModelTool.get("id"), bizModel));
        }
        return bizModelList;
    }

    /**
     * Gathers the metadata name, number and type, the template parent, one container, the app and
     * business unit, and one field parameter per entry row into a single request.
     */
    private MetadataGenParam buildMetadataGenParam(DynamicObject bizModelTool) {
        MetadataGenParam metadataGenParam = new MetadataGenParam();
        BaseParam baseParam = new BaseParam();
        metadataGenParam.setBaseParam(baseParam);
        metadataGenParam.setFieldParamList(new ArrayList<>());
        baseParam.setMetadataName(bizModelTool.getString("name"));
        baseParam.setMetadataNumber(bizModelTool.getString("metanumber"));
        baseParam.setType(MetadataGenTypeEnum.NORMAL_METADATA);
        // The inherittpl value names the form that is inherited; its entity id and model type
        // become the new metadata's parent and model type.
        FormMetadata formMetadata = MetadataUtils.getFormMetadataByNumber(bizModelTool.getString("inherittpl"));
        baseParam.setParentId(formMetadata.getEntityId());
        baseParam.setModelType(formMetadata.getModelType());
        // One fixed container, described by the BizModelToolConstants values, is added before any
        // field.
        metadataGenParam.getContainerParamList().add(createContainerParam());
        DynamicObject dynamicObject = bizModelTool.getDynamicObject("bizmodel");
        // The app id is the number of the parent model's app, and the business unit comes from the
        // parent model's bizunit value.
        DynamicObject appDy = dynamicObject.getDynamicObject("bizapp");
        baseParam.setAppId(appDy.getString("number"));
        baseParam.setBizUnitId(dynamicObject.getString("bizunit"));
        DynamicObjectCollection entryEntity = bizModelTool.getDynamicObjectCollection("entryentity");
        int fieldIndex = 1;
        for (DynamicObject field : entryEntity) {
            // The handler is chosen by each row's fieldtype value.
            IMetaDataFieldHandle metaDataFieldHandle = MetaDataFieldHandleFactory.getMetaDataFieldHandle(field.getString("fieldtype"));
            FieldParam fieldParam = metaDataFieldHandle.initBaseParam(field);
            // Only rows that produce a field parameter use up an index, so field parameters are
            // numbered 1, 2, 3 with no gaps, even when some rows are skipped.
            if (fieldParam != null) {
                putIndexToField(fieldParam, fieldIndex++);
                metadataGenParam.getFieldParamList().add(fieldParam);
            }
            // The panel step runs for every row, even when no field parameter was produced.
            metaDataFieldHandle.initBasePanel(field, metadataGenParam);
        }
        return metadataGenParam;
    }

    /**
     * Gives the field a default "Index" rule; a value the handler has already set is kept.
     */
    private void putIndexToField(FieldParam fieldParam, int index) {
        if (fieldParam != null) {
            Map<String, Object> ruleMap = fieldParam.getFieldRuleMap();
            // A missing rule map is replaced by a new one, and setFieldRuleMap attaches it either
            // way.
            ruleMap = ruleMap == null ? new HashMap<>(16) : ruleMap;
            Object indexStr = ruleMap.get("Index");
            if (indexStr == null) {
                ruleMap.put("Index", index);
            }
            fieldParam.setFieldRuleMap(ruleMap);
        }
    }

    /**
     * The container's name, number, parent, type and index all come from BizModelToolConstants.
     */
    private ContainerParam createContainerParam() {
        ContainerParam containerParam = new ContainerParam();
        containerParam.setName(BizModelToolConstants.CONTAIN_NAME);
        containerParam.setNumber(BizModelToolConstants.CONTAIN_NUMBER);
        containerParam.setParentNumber(BizModelToolConstants.CONTAIN_PARENT_NUMBER);
        containerParam.setType(BizModelToolConstants.CONTAIN_TYPE);
        containerParam.setIndex(BizModelToolConstants.MAX_INDEX);
        return containerParam;
    }

    /**
     * Returns pre + '.' + last; a null pre makes the StringBuilder constructor throw
     * NullPointerException.
     */
    private String componentData(String pre, String last) {
        StringBuilder stringBuilder = new StringBuilder(pre);
        stringBuilder.append(SEPARATE).append(last);
        return stringBuilder.toString();
    }

    /**
     * Finds each tool's result by going from tool number to model id to result, then stores the
     * result as JSON in the tool's big-text result field.
     */
    private void handleBizModelToolResult(List<DynamicObject> bizModelTools, List<DynamicObject> bizModels, List<ToolResultBo> toolResultBoList) {
        // When any of the lists is empty there is nothing to match, and the tools are left
        // unchanged.
        if (CollectionUtils.isEmpty(toolResultBoList) || CollectionUtils.isEmpty(bizModelTools) || CollectionUtils.isEmpty(bizModels)) {
            return;
        }
        Map<Long, ToolResultBo> toolResultBoMap = toolResultBoList.stream()
                .collect(Collectors.toMap(ToolResultBo::getBizModelId, bo -> bo));
        // Collectors.toMap throws IllegalStateException on a duplicate key, so two tools with the
        // same number in one batch stop the whole call here.
        Map<String, Long> numberToId = bizModels.stream()
                .collect(Collectors.toMap(model -> model.getString("number"), bizModel -> bizModel.getLong("id")));
        for (DynamicObject bizModelTool : bizModelTools) {
            // A number with no model gives a null id and then no result, and that tool is skipped.
            ToolResultBo toolResultBo = toolResultBoMap.get(numberToId.get(bizModelTool.getString("number")));
            if (toolResultBo != null) {
                HRDyObjectUtils.setBigText(bizModelTool, "result", toolResultBo.metaContentToJson());
            }
        }
    }

    /**
     * 记录生效记录
     *
     * @param bizModelToolId
     * @param bizModel
     * @return
     */
    private ToolResultBo generateToolResultBo(Object bizModelToolId, DynamicObject bizModel) {
        // The result ties the new model to the model-add ability and to its parent model (the
        // object id), and records the main-entity metadata with its version.
        ToolResultBo toolResultBo = new ToolResultBo();
        toolResultBo.setBizModelId(bizModel.getLong("id"));
        toolResultBo.setAbilityId(PreSetDataPrimaryConstants.BizModelAbilityPrimary.BIZ_MODEL_ADD);
        toolResultBo.setObjectId(bizModel.getLong("parent.id"));
        toolResultBo.addDyn(bizModel.getString("mainentity"), bizModel.getString("versionnumber"));
        // Records both the new business-model config row and the tool row, so the model and the
        // tool can be linked later.
        toolResultBo.addData("hrdt_bizmodelconfig", Collections.singletonList(bizModel.get("id")));
        toolResultBo.addData("hrdt_bizmodeladdtool", Collections.singletonList(bizModelToolId));
        return toolResultBo;
    }
}
