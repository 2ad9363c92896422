/*
 * Migrates multi-person file configuration rows into person info-group page registrations,
 * permission relations, entity forbid records and view model group entries, adding the saved
 * primary keys of each kind to a ToolResultBo. registerPersonInfoGroupPage builds one register
 * object per "personfileentry" row with a pre-allocated id, saves them all, triggers a remote
 * field save for each saved group, and returns a map from each source row to its register object.
 * addPermRelate and registerMultiViewConfig take that map as input and read each register's id and
 * view numbers from it. View metadata numbers come from viewTypeAndMetaDataNumberMap, using keys
 * built from the row's view settings and then matched by suffix.
 */
package kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.id.ID;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hdtc.hrdbs.common.exception.HRDBSBizException;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.common.constants.PersonFileToolConstants;
import kd.hdtc.hrdt.business.common.utils.SplitNumberUtil;
import kd.hdtc.hrdt.business.domain.ext.IEntityForbidEntityService;
import kd.hdtc.hrdt.business.domain.ext.IInfoGroupFieldEntityService;
import kd.hdtc.hrdt.business.domain.ext.IInfoGroupPageRegisterEntityService;
import kd.hdtc.hrdt.business.domain.ext.IMultiViewConfigEmpEntityService;
import kd.hdtc.hrdt.business.domain.ext.IMultiViewConfigEntityService;
import kd.hdtc.hrdt.business.domain.ext.IPermRelateEntityService;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultBo;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultDataBo;
import kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools.IMulPersonFileToolDomainService;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * @program hdtc-hrdt
 * @description: 多人员档案迁移工具实现类
 *
 */

public class MulPersonFileToolDomainServiceImpl implements IMulPersonFileToolDomainService {

    private static final Log LOG = LogFactory.getLog(MulPersonFileToolDomainServiceImpl.class);

    /**
     * 信息组页面注册服务
     */
    private final IInfoGroupPageRegisterEntityService infoGroupPageRegisterEntityService = ServiceFactory.getService(IInfoGroupPageRegisterEntityService.class);

    /**
     * 信息组页面字段注册服务
     */
    private final IInfoGroupFieldEntityService infoGroupFieldEntityService = ServiceFactory.getService(IInfoGroupFieldEntityService.class);

    /**
     * 模型功能关联对象元数据服务
     */
    private final IPermRelateEntityService permRelateEntityService = ServiceFactory.getService(IPermRelateEntityService.class);

    /**
     * 人员集中视图模型信息服务
     */
    private final IMultiViewConfigEmpEntityService multiViewConfigEmpEntityService = ServiceFactory.getService(IMultiViewConfigEmpEntityService.class);

    /**
     * 集中视图模型信息服务
     */
    private final IMultiViewConfigEntityService multiViewConfigEntityService = ServiceFactory.getService(IMultiViewConfigEntityService.class);

    /**
     * 模型元数据禁用信息服务
     */
    private final IEntityForbidEntityService entityForbidEntityService = ServiceFactory.getService(IEntityForbidEntityService.class);

    /**
     * 多人员档案迁移工具注册人员信息组页面
     *
     * @param mulPersonFileData         多人员档案
     * @param viewTypeAndMetaDataNumberMap 视图类型及视图名称
     * @param toolResultBo                根对象
     * @return 多人员档案和注册的人员信息组页面映射
     */
    @Override
    public Map<DynamicObject, DynamicObject> registerPersonInfoGroupPage(DynamicObject mulPersonFileData, Map<String, List<String>> viewTypeAndMetaDataNumberMap, ToolResultBo toolResultBo) {
        // 多人员档案分录数据
        DynamicObjectCollection mulPersonFileEntryData = mulPersonFileData.getDynamicObjectCollection("personfileentry");
        // 多人员档案和注册的人员信息组页面映射，其中key为多人员档案分录，value为注册的人员信息组页面
        Map<DynamicObject, DynamicObject> mulPersonFileAndInfoGroupMap = Maps.newHashMapWithExpectedSize(mulPersonFileEntryData.size());
        // 生成人员信息组页面注册数据
        List<DynamicObject> personInfoGroupPage = generatePersonInfoGroupPage(mulPersonFileData, viewTypeAndMetaDataNumberMap, mulPersonFileAndInfoGroupMap);
        // 保存人员信息组页面注册数据，并加入到根对象中
        OperationResult operationResult = saveInfoGroupPageRegister(personInfoGroupPage, toolResultBo);
        // saveInfoGroupPageRegister either returns a result or throws, so this branch runs
        // whenever it returns. The field-id lookup comes after refreshInfoGroupField, so it runs
        // only once the remote field-save call for every saved group has returned.
        if (operationResult != null) {
            // 保存人员信息组页面字段注册
            refreshInfoGroupField(operationResult);
            // 查询所有人员信息组页面字段对象，并加入到根对象中
            List<Object> infoGroupFieldIds = infoGroupFieldEntityService.queryInfoGroupFieldIdByGroupIds(operationResult.getSuccessPkIds());
            toolResultBo.addData("hspm_infogroupfield", infoGroupFieldIds);
        }
        // 返回多人员档案和注册的人员信息组页面映射
        return mulPersonFileAndInfoGroupMap;
    }

    /**
     * 迁移信息组权限关联数据
     *
     * @param viewType                  视图类型
     * @param mulPersonFileAndInfoGroupMap 多人员档案根和信息组页面映射
     * @param toolResultBo                迁移数据根对象
     */
    @Override
    public void addPermRelate(String viewType, Map<DynamicObject, DynamicObject> mulPersonFileAndInfoGroupMap, ToolResultBo toolResultBo) {
        // An empty map means no register rows exist, so nothing is saved and nothing is added to
        // toolResultBo.
        if (CollectionUtils.isEmpty(mulPersonFileAndInfoGroupMap)) {
            LOG.info("MulPersonFileToolDomainServiceImpl addPermRelate mulPersonFileAndInfoGroupMap is empty");
            return;
        }
        // 视图类型为1时不生成数据
        if ("1".equals(viewType)) {
            LOG.info("MulPersonFileToolDomainServiceImpl addPermRelate viewType： {}", viewType);
            return;
        }
        // 已处理的卡片视图元数据
        List<String> entityTypeNumbers = Lists.newArrayListWithExpectedSize(mulPersonFileAndInfoGroupMap.size());
        // 信息组权限关联对象集合
        List<DynamicObject> permRelateEntityList = new ArrayList<>(10);
        // 信息组禁用集合
        List<DynamicObject> forbidEntityDynList = new ArrayList<>(10);
        // 遍历多人员档案和信息组映射数据
        for (Map.Entry<DynamicObject, DynamicObject> mulPersonFileAndInfoGroupEntry : mulPersonFileAndInfoGroupMap.entrySet()) {
            // entityTypeNumbers is shared by every row and by both the PC and mobile calls. A card
            // view number that several rows use, or that both sides of one row use, therefore
            // produces permission and forbid records only once per call.
            DynamicObject mulPersonFileEntry = mulPersonFileAndInfoGroupEntry.getKey();
            DynamicObject infoGroupEntry = mulPersonFileAndInfoGroupEntry.getValue();
            // 业务大类，0：管理员，1：员工
            String bizType = mulPersonFileEntry.getString("biztype");
            // pc端卡片视图
            String dyViewPc = infoGroupEntry.getString("dyviewpc");
            // pc端弹窗视图
            String dialogPc = infoGroupEntry.getString("dialogpc");
            // 生成PC端权限关联数据，包括多人员档案卡片权限相关对象和人员业务相关对象
            if (HRStringUtils.isNotEmpty(dyViewPc)) {
                // The PC side is handled only when the register has a card view.
                // setManage/setEmployee leave it unset when the map holds no metadata for the
                // row's view key.
                generatePermRelate(dyViewPc, dialogPc, entityTypeNumbers, permRelateEntityList, forbidEntityDynList, bizType);
            }
            // 手机端卡片视图
            String dyViewMobile = infoGroupEntry.getString("dyviewmobile");
            // 手机端弹窗视图
            String dialogMobile = infoGroupEntry.getString("dialogmobile");
            // 生成手机端权限关联数据，包括多人员档案卡片权限相关对象和人员业务相关对象
            if (HRStringUtils.isNotEmpty(dyViewMobile)) {
                generatePermRelate(dyViewMobile, dialogMobile, entityTypeNumbers, permRelateEntityList, forbidEntityDynList, bizType);
            }
        }
        // 保存信息组权限关联数据，并加入到根对象
        if (CollectionUtils.isNotEmpty(permRelateEntityList)) {
            OperationResult operationResult = permRelateEntityService.savePermRelate(permRelateEntityList.toArray(new DynamicObject[0]));
            // The key "hrcs_permrelat" is added even when the save returns null, with an empty id
            // list in that case.
            toolResultBo.addData("hrcs_permrelat", operationResult != null ? operationResult.getSuccessPkIds() : new ArrayList<>());
        }
        // 保存信息组禁用数据，并加入到根对象
        if (CollectionUtils.isNotEmpty(forbidEntityDynList)) {
            // 保存禁用数据
            Object[] result = entityForbidEntityService.save(forbidEntityDynList.toArray(new DynamicObject[0]));
            // A null save result returns before "hrcs_entityforbid" is added. Permission relation
            // ids already added above stay in toolResultBo.
            if (result == null) {
                return;
            }
            // 获取主键ID，并加入到根对象中
            List<Object> ids = Lists.newArrayListWithExpectedSize(result.length);
            for (Object savedForbid : result) {
                // Only elements that are DynamicObject contribute an id, so the id list can be
                // shorter than the result array.
                if (savedForbid instanceof DynamicObject) {
                    ids.add(((DynamicObject) savedForbid).getLong("id"));
                }
            }
            toolResultBo.addData("hrcs_entityforbid", ids);
        }
    }

    /**
     * 注册集中视图模型数据
     *
     * @param mulPersonFileAndInfoGroupMap 信息组迁移和人员信息组页面映射
     * @param toolResultBo                迁移数据根对象
     */
    @Override
    public void registerMultiViewConfig(Map<DynamicObject, DynamicObject> mulPersonFileAndInfoGroupMap, ToolResultBo toolResultBo) {
        if (CollectionUtils.isEmpty(mulPersonFileAndInfoGroupMap)) {
            LOG.info("MulPersonFileToolDomainServiceImpl registerMultiViewConfig mulPersonFileAndInfoGroupMap is empty");
            return;
        }
        // 信息组ID集合
        List<Long> infoGroupPageIds = Lists.newArrayListWithExpectedSize(mulPersonFileAndInfoGroupMap.size());
        // Each value is a register object whose "id" was assigned before saving in
        // generatePersonInfoGroupPage, so these ids match the saved register primary keys.
        mulPersonFileAndInfoGroupMap.forEach((key, dy) -> {
            infoGroupPageIds.add(dy.getLong("id"));
        });
        // 根据信息组ID查询所有的信息组页面字段
        Map<Long, List<DynamicObject>> groupIdAndInfoGroupFieldMap = infoGroupFieldEntityService.queryInfoGroupFieldByGroupIds(infoGroupPageIds);
        // If none of the groups has any registered field, no view model is changed and nothing is
        // recorded.
        if (CollectionUtils.isEmpty(groupIdAndInfoGroupFieldMap)) {
            LOG.info("MulPersonFileToolDomainServiceImpl registerMultiViewConfig groupIdAndInfoGroupFieldMap is empty");
            return;
        }
        // 集中视图模型数据列表
        List<DynamicObject> multiViewConfigList = new ArrayList<>(10);
        // Rows with bizType "1" go to the employee view models. All other rows, including "0" and
        // null, go to the centralized view models. The two sets use separate lists and result
        // holders because saveMultiViewConfigDyn and doSaveMultiViewConfig take the entity type
        // from the first element and save the whole array as that type.
        ToolResultDataBo toolResultDataBo = new ToolResultDataBo();
        // 员工视图模型数据列表
        List<DynamicObject> empMultiViewConfigList = new ArrayList<>(10);
        ToolResultDataBo empToolResultDataBo = new ToolResultDataBo();
        // 遍历信息组迁移和人员信息组页面映射
        for (Map.Entry<DynamicObject, DynamicObject> mulPersonFileAndInfoGroupEntry : mulPersonFileAndInfoGroupMap.entrySet()) {
            DynamicObject mulPersonFileEntry = mulPersonFileAndInfoGroupEntry.getKey();
            DynamicObject infoGroupEntry = mulPersonFileAndInfoGroupEntry.getValue();
            // 业务大类，0：管理员，1：员工
            String bizType = mulPersonFileEntry.getString("biztype");
            // The field map can return null for a group with no fields. generateMultiViewConfig
            // then returns null and the row adds nothing.
            if ("1".equals(bizType)) {
                // 构建员工视图模型数据
                DynamicObject[] empMultiViewConfigs = generateMultiViewConfig(mulPersonFileEntry, infoGroupEntry, groupIdAndInfoGroupFieldMap.get(infoGroupEntry.getLong("id")), empToolResultDataBo);
                // 构建结果不为空时，将其加入到员工视图模型数据列表中
                if (ArrayUtils.isNotEmpty(empMultiViewConfigs)) {
                    empMultiViewConfigList.addAll(Arrays.asList(empMultiViewConfigs));
                }
                continue;
            }
            // 构建集中视图模型数据
            DynamicObject[] multiViewConfigs = generateMultiViewConfig(mulPersonFileEntry, infoGroupEntry, groupIdAndInfoGroupFieldMap.get(infoGroupEntry.getLong("id")), toolResultDataBo);
            // 构建结果不为空时，将其加入到集中视图模型数据列表中
            if (ArrayUtils.isNotEmpty(multiViewConfigs)) {
                multiViewConfigList.addAll(Arrays.asList(multiViewConfigs));
            }
        }
        // 不为空时，保存员工视图模型数据
        if (!CollectionUtils.isEmpty(empMultiViewConfigList)) {
            // The employee list is saved before the centralized list. Each save opens its own new
            // transaction, so a failure in the second save throws after the first one has already
            // finished.
            saveMultiViewConfigDyn(empMultiViewConfigList, empToolResultDataBo, toolResultBo);
        }
        // 不为空时，保存集中视图模型数据
        if (!CollectionUtils.isEmpty(multiViewConfigList)) {
            saveMultiViewConfigDyn(multiViewConfigList, toolResultDataBo, toolResultBo);
        }
    }

    /**
     * 保存视图模型数据
     *
     * @param multiViewConfigs   视图模型数据集合
     * @param toolResultDataBo    调用视图模型保存后返回结果对象
     * @param toolResultBo        迁移结果数据对象
     */
    private void saveMultiViewConfigDyn(List<DynamicObject> multiViewConfigs, ToolResultDataBo toolResultDataBo, ToolResultBo toolResultBo) {
        // 多行选择同一视图模型时，新增的信息组合并到同一对象，避免后保存的副本覆盖
        Map<Object, DynamicObject> multiViewConfigMap = new LinkedHashMap<>(multiViewConfigs.size());
        // Objects are keyed by primary key in insertion order. When a later object repeats a key,
        // only the last "groupentity" row of the later copy is moved onto the first copy, because
        // generateMultiViewConfig appends exactly one group row to each view config per call.
        // Example: rows A and B both select view config 100. The list then holds two objects with
        // key 100, the second one's newest group row is appended to the first, and a single object
        // is saved.
        for (DynamicObject multiViewConfig : multiViewConfigs) {
            DynamicObject first = multiViewConfigMap.putIfAbsent(multiViewConfig.getPkValue(), multiViewConfig);
            if (first != null) {
                DynamicObjectCollection groupEntityCollection = multiViewConfig.getDynamicObjectCollection("groupentity");
                first.getDynamicObjectCollection("groupentity").add(groupEntityCollection.get(groupEntityCollection.size() - 1));
            }
        }
        // Callers pass only non-empty lists, so the rebuilt list always has an element for get(0).
        multiViewConfigs = new ArrayList<>(multiViewConfigMap.values());
        toolResultDataBo.setNumber(multiViewConfigs.get(0).getDataEntityType().getName());
        OperationResult operationResult = doSaveMultiViewConfig(multiViewConfigs.toArray(new DynamicObject[0]));
        // doSaveMultiViewConfig throws on an unsuccessful result, so when it returns here its
        // success primary keys are recorded together with the entity type name set above.
        if (operationResult != null && operationResult.isSuccess()) {
            toolResultDataBo.setIds(operationResult.getSuccessPkIds());
            toolResultBo.addData(toolResultDataBo);
        }
    }

    /**
     * 组装权限关联数据
     *
     * @param dyView                   卡片视图
     * @param dialog                   编辑视图
     * @param entityTypeNumbers        已处理的元数据
     * @param permRelateEntityList     生成信息组权限关联列表
     * @param forbidEntityDynList      生成信息组禁用集合
     * @param bizType                  业务大类，0：管理员，1：员工
     */
    private void generatePermRelate(String dyView, String dialog, List<String> entityTypeNumbers, List<DynamicObject> permRelateEntityList, List<DynamicObject> forbidEntityDynList, String bizType) {
        // 已处理的元数据中含有卡片视图，不处理
        if (entityTypeNumbers.contains(dyView)) {
            // A card view already handled earlier in this addPermRelate call is skipped. When the
            // card and dialog numbers are equal, as the mobile view value "1" makes them, no
            // permission relation is built and only forbid records can result.
            return;
        }
        // 库中是否已经含有相关权限数据
        boolean existPermRelate = permRelateEntityService.isExistPermRelate(dyView);
        // When the database already holds a relation for this card view, the method returns before
        // adding the view to entityTypeNumbers. A later row with the same view repeats this
        // lookup, and no forbid records are built for it.
        if (existPermRelate) {
            return;
        }
        // 卡片视图和弹窗视图不相同，迁移权限关联
        if (!HRStringUtils.equals(dyView, dialog)) {
            // 迁移权限关联数据
            List<DynamicObject> permRelateEntityDynList = permRelateEntityService.toPermRelateEntityDynList(dyView, PersonFileToolConstants.CARD_PERM_ID_LIST, Collections.singletonList(dialog), bizType);
            // 迁移数据不为空时，加入到信息组权限关联数据集合中
            if (CollectionUtils.isNotEmpty(permRelateEntityDynList)) {
                // Relations are built from the card view, the fixed card permission list in
                // PersonFileToolConstants and the dialog view as the single related object.
                permRelateEntityList.addAll(permRelateEntityDynList);
            }
        }
        // 业务大类为员工时，禁用弹窗视图和卡片视图
        if ("1".equals(bizType)) {
            // 构建信息组禁用集合
            List<DynamicObject> entityForbidEntityDynList = entityForbidEntityService.toEntityForbidEntityDynList(Arrays.asList(dialog, dyView), "1WXBPN7+OHJZ", "3");
            // 禁用集合不为空时，加入到信息组禁用列表中
            if (CollectionUtils.isNotEmpty(entityForbidEntityDynList)) {
                // For bizType "1", forbid records are built whether or not permission relations
                // were produced, with the dialog and card numbers passed together in one call.
                forbidEntityDynList.addAll(entityForbidEntityDynList);
            }
        }
        // 处理过的元数据放入已处理的元数据集中
        entityTypeNumbers.add(dyView);
    }

    /**
     * 保存集中视图模型数据
     *
     * @param multiViewConfigs 集中视图模型数据
     * @return 操作结果对象
     */
    private OperationResult doSaveMultiViewConfig(DynamicObject[] multiViewConfigs) {
        OperateOption option = OperateOption.create();
        // 权限操作
        option.setVariableValue("ishasright", Boolean.TRUE.toString());
        // requiresNew opens a transaction separate from any caller's, so this save commits or
        // rolls back on its own.
        TXHandle txHandle = TX.requiresNew();
        OperationResult operationResult;
        try {
            // The whole array is saved under the entity type of the first element.
            String entityNumber = multiViewConfigs[0].getDataEntityType().getName();
            // 保存数据
            operationResult = OperationServiceHelper.executeOperate("save", entityNumber, multiViewConfigs, option);
        } catch (Exception ex) {
            // An exception marks the transaction for rollback before finally closes it. It is then
            // rethrown as HRDBSBizException carrying only the message, while the full stack goes
            // to the log.
            txHandle.markRollback();
            LOG.error("MulPersonFileToolDomainServiceImpl doSaveMultiViewConfig error", ex);
            throw new HRDBSBizException(ex.getMessage());
        } finally {
            txHandle.close();
        }
        // 保存失败抛出异常
        if (!operationResult.isSuccess()) {
            // An unsuccessful result is checked after the transaction has closed. The thrown
            // message is the result's own message, or a localized default when that is blank.
            throw new HRDBSBizException(StringUtils.isNotBlank(operationResult.getMessage()) ? operationResult.getMessage() :
                    ResManager.loadKDString("保存人员视图模型信息失败", "PersonFileToolDomainServiceImpl_0", "hdtc-hrdbs-business", new Object[0]));
        }
        return operationResult;
    }

    /**
     * 构建出视图模型数据
     *
     * @param mulPersonFileEntry    多人员档案数据
     * @param infoGroupEntry        信息组数据
     * @param infoGroupFields       信息组页面字段集合
     * @param toolResultDataBo        迁移数据根对象
     * @return 视图模型数据集合
     */
    private DynamicObject[] generateMultiViewConfig(DynamicObject mulPersonFileEntry, DynamicObject infoGroupEntry, List<DynamicObject> infoGroupFields, ToolResultDataBo toolResultDataBo) {
        // 信息组字段列表为空时，不生成数据
        if (CollectionUtils.isEmpty(infoGroupFields)) {
            // Returning null tells registerMultiViewConfig to add nothing for this row.
            return null;
        }
        String dialogPc = infoGroupEntry.getString("dialogpc");
        // 业务大类，0：管理员，1：员工
        String bizType = mulPersonFileEntry.getString("biztype");
        // 根据业务大类查询视图模型数据
        DynamicObject[] multiViewConfigs = getMultiViewConfigs(mulPersonFileEntry, bizType);
        // The row's selected view configs are queried from the service that matches bizType. If
        // none are found, nothing is built.
        if (ArrayUtils.isEmpty(multiViewConfigs)) {
            return null;
        }
        long infoGroupPageRegisterId = infoGroupEntry.getLong("id");
        // 构建信息组页签默认ID
        long[] entityIds = ID.genLongIds(multiViewConfigs.length);
        // One group-row id is generated per view config, and entityIds[index] belongs to
        // multiViewConfigs[index]. Generating the ids up front lets entryData report them before
        // the save.
        ToolResultDataBo entryData = new ToolResultDataBo("groupentity", Arrays.stream(entityIds).boxed().collect(Collectors.toList()));
        // 遍历人员集中视图模型信息
        for (int index = 0; index < multiViewConfigs.length; index++) {
            // Each view config gets exactly one new group row. The row points at the register id
            // through both "groupid" and "relation", and every "all" flag is set to false.
            DynamicObject multiViewConfig = multiViewConfigs[index];
            // 界面配置-信息组分录
            DynamicObjectCollection groupEntityCollection = multiViewConfig.getDynamicObjectCollection("groupentity");
            // 界面配置-组分录
            DynamicObject groupEntry = groupEntityCollection.addNew();
            // 组分录ID
            groupEntry.set("id", entityIds[index]);
            // 组分录-信息组
            groupEntry.set("groupid", infoGroupPageRegisterId);
            // 组分录-信息组名称
            groupEntry.set("groupname", infoGroupEntry.getString("name"));
            // 组分录-关联信息组页面注册
            groupEntry.set("relation", infoGroupPageRegisterId);
            // 全部可编辑
            groupEntry.set("allisedit", Boolean.FALSE);
            // 全部必填
            groupEntry.set("allisrequired", Boolean.FALSE);
            // 全部可审核
            groupEntry.set("allisaudit", Boolean.FALSE);
            // 允许增行
            groupEntry.set("isallowadd", Boolean.FALSE);
            // 所在区域
            String viewLocation = mulPersonFileEntry.getString("region");
            // 所在区域为空时默认为1
            if (HRStringUtils.isEmpty(viewLocation)) {
                // An empty region defaults to configarea "1" here. generatePersonInfoGroupPage
                // defaults viewlocation to "3" for the same empty region.
                viewLocation = "1";
            }
            // 配置区域
            groupEntry.set("configarea", viewLocation);
            // 界面配置-字段分录
            DynamicObjectCollection fieldEntityCollection = groupEntry.getDynamicObjectCollection("fieldentity");
            // 字段分录序号
            int seq = 1;
            // 构建信息组页面字段默认ID
            long[] subEntityIds = ID.genLongIds(infoGroupFields.size());
            // Field ids are sized to the whole field list. One subEntryData is added to entryData
            // per view config, in config order.
            ToolResultDataBo subEntryData = new ToolResultDataBo("fieldentity", Arrays.stream(subEntityIds).boxed().collect(Collectors.toList()));
            entryData.addSubData(subEntryData);
            int idx = 0;
            // 遍历信息组页面字段集合
            for (DynamicObject field : infoGroupFields) {
                // 字段是描述，或无pc端弹窗视图时字段类型为18，直接跳过
                if ("description".equals(field.getString("number")) || (HRStringUtils.isEmpty(dialogPc) && "18".equals(field.getString("type")))) {
                    // A field named "description" is always skipped. A field of type "18" is
                    // skipped only when the register has no PC dialog view.
                    continue;
                }
                // idx advances only for kept fields, so kept fields take ids from the start of
                // subEntityIds and seq runs 1, 2, 3 with no gaps. Example: take fields name (type
                // "1"), description and attachment (type "18") with an empty dialogPc. Only name
                // gets a row, with subEntityIds[0], seq 1 and fieldtype "1".
                long subEntityId = subEntityIds[idx++];
                // 字段分录项
                DynamicObject fieldEntity = fieldEntityCollection.addNew();
                // 字段分录ID
                fieldEntity.set("id", subEntityId);
                // 信息组字段
                fieldEntity.set("field", field);
                // 序号
                fieldEntity.set("seq", seq++);
                // 可编辑
                fieldEntity.set("isedit", field.getBoolean("isedit"));
                // 必填
                fieldEntity.set("isrequired", field.getBoolean("isrequired"));
                fieldEntity.set("isaudit", Boolean.FALSE);
                // 字段类型
                if ("18".equals(field.getString("type"))) {
                    // Field type "18" maps to fieldtype "3", type "12" maps to "2", and every
                    // other type maps to "1".
                    fieldEntity.set("fieldtype", "3");
                } else if ("12".equals(field.getString("type"))) {
                    fieldEntity.set("fieldtype", "2");
                } else {
                    fieldEntity.set("fieldtype", "1");
                }
            }
        }
        // entryData is attached once per call, after all configs are filled. When
        // registerMultiViewConfig loops over several rows, several entryData objects accumulate in
        // the same toolResultDataBo.
        toolResultDataBo.addSubData(entryData);
        // 返回构建后视图模型数据
        return multiViewConfigs;
    }

    /**
     * 根据业务大类查询对应的集中视图模型信息
     *
     * @param mulPersonFileEntry   多人员档案分录
     * @param bizType              业务大类
     * @return 对应的集中视图模型信息
     */
    private DynamicObject[] getMultiViewConfigs(DynamicObject mulPersonFileEntry, String bizType) {
        // 视图字段名
        String viewFieldName = "1".equals(bizType) ? "pcfileviews" : "personfileviews";
        // 视图分录
        DynamicObjectCollection multiViewConfigs = mulPersonFileEntry.getDynamicObjectCollection(viewFieldName);
        // 视图模型ID集合
        List<Long> multiViewConfigIdList = Lists.newArrayListWithExpectedSize(multiViewConfigs.size());
        // Each selected view row holds its view config id in "fbasedataid_id". An empty selection
        // yields an empty id list, which is still passed on to the service.
        if (CollectionUtils.isNotEmpty(multiViewConfigs)) {
            multiViewConfigs.forEach(dy -> {
                multiViewConfigIdList.add(dy.getLong("fbasedataid_id"));
            });
        }
        // 调用服务获取视图数据
        if ("1".equals(bizType)) {
            // bizType "1" reads "pcfileviews" and queries the employee view service. Any other
            // value reads "personfileviews" and queries the centralized view service.
            return multiViewConfigEmpEntityService.queryMultiViewConfigEmpsByIdList(multiViewConfigIdList);
        }
        return multiViewConfigEntityService.queryMultiViewConfigsByIdList(multiViewConfigIdList);
    }

    /**
     * 保存信息组页面注册数据，并加入到根对象中
     *
     * @param personInfoGroupPage 构建出的实体类
     * @param toolResultBo          迁移数据根对象
     * @return 返回结果对象
     */
    private OperationResult saveInfoGroupPageRegister(List<DynamicObject> personInfoGroupPage, ToolResultBo toolResultBo) {
        // Unlike doSaveMultiViewConfig, no new transaction is opened here, so this save runs in
        // whatever transaction the caller holds.
        OperateOption option = OperateOption.create();
        // 权限操作
        option.setVariableValue("ishasright", Boolean.TRUE.toString());
        OperationResult operationResult;
        try {
            DynamicObject[] personInfoGroupPageDy = personInfoGroupPage.toArray(new DynamicObject[0]);
            operationResult = OperationServiceHelper.executeOperate("save", "hspm_infogrouppagereg", personInfoGroupPageDy, option);
            // Success keys are added to toolResultBo before isSuccess is checked, so keys from a
            // partly successful save are recorded even when the method then throws.
            toolResultBo.addData("hspm_infogrouppagereg", operationResult.getSuccessPkIds());
        } catch (Exception ex) {
            LOG.error("MulPersonFileToolDomainServiceImpl saveInfoGroupPageRegister error", ex);
            // Any exception from the save or from recording its keys is logged and rethrown as
            // HRDBSBizException with only its message.
            throw new HRDBSBizException(ex.getMessage());
        }
        // 保存失败时抛出异常
        if (!operationResult.isSuccess()) {
            throw new HRDBSBizException(StringUtils.isNotBlank(operationResult.getMessage()) ? operationResult.getMessage() :
                    ResManager.loadKDString("保存人员信息组页面注册数据失败", "PersonFileToolDomainServiceImpl_1", "hdtc-hrdbs-business", new Object[0]));
        }
        return operationResult;
    }

    /**
     * 保存人员信息组页面字段注册信息
     *
     * @param operationResult 构建出的返回对象
     */
    private void refreshInfoGroupField(OperationResult operationResult) {
        List<Object> successPkIds = operationResult.getSuccessPkIds();
        // When nothing was saved successfully, no field save is requested. The caller still runs
        // its field-id query with the empty list.
        if (CollectionUtils.isEmpty(successPkIds)) {
            LOG.error("MulPersonFileToolDomainServiceImpl saveInfoGroupField successPkIds is empty");
            return;
        }
        // 遍历人员信息组ID
        for (Object successPkId : successPkIds) {
            // One remote call is made per saved group, passing only that group's primary key. Its
            // return value is not used.
            LOG.error("MulPersonFileToolDomainServiceImpl saveInfoGroupField start id is {}", successPkId);
            // 远程调用人员信息组相关字段保存，不获取返回值
            HRMServiceHelper.invokeHRService("hspm", "IHSPMInfoGroupService", "saveInfoGroupField", new Object[]{successPkId});
        }
    }

    /**
     * 构建人员信息组页面注册数据
     *
     * @param mulPersonFileData            多人员档案实体类
     * @param viewTypeAndMetaDataNumberMap 视图类型与元数据编码映射
     * @param mulPersonFileAndInfoGroupMap 人员档案与人员信息组映射
     * @return 人员信息组页面注册数据
     */
    private List<DynamicObject> generatePersonInfoGroupPage(DynamicObject mulPersonFileData, Map<String, List<String>> viewTypeAndMetaDataNumberMap, Map<DynamicObject, DynamicObject> mulPersonFileAndInfoGroupMap) {
        // Every register built here shares the number, name and page object of the business
        // model's main entity, so every row gets the same "name".
        String entityNumber = mulPersonFileData.getString("bizmodel.mainentity.number");
        String entityName = mulPersonFileData.getString("bizmodel.mainentity.name");
        DynamicObject pageInfo = mulPersonFileData.getDynamicObject("bizmodel.mainentity");
        // 多人员档案分录
        DynamicObjectCollection mulPersonFileEntryData = mulPersonFileData.getDynamicObjectCollection("personfileentry");
        // 人员信息组页面注册集合
        List<DynamicObject> personInfoGroupList = Lists.newArrayListWithExpectedSize(mulPersonFileEntryData.size());
        // Ids are allocated in one batch, one per entry row, so each register carries its primary
        // key before it is saved. addPermRelate and registerMultiViewConfig later read this "id"
        // from the returned map.
        long[] ids = ORM.create().genLongIds("hspm_infogrouppagereg", mulPersonFileEntryData.size());
        // 遍历多人员档案分录
        int index = 0;
        for (DynamicObject mulPersonFileEntry : mulPersonFileEntryData) {
            // index pairs the i-th entry row with ids[i]. The register number depends only on the
            // entity number, bizType and fileTypeId, so rows sharing all three get the same
            // number.
            long infoGroupPageId = ids[index++];
            // 业务大类，0：管理员，1：员工
            String bizType = mulPersonFileEntry.getString("biztype");
            // 多人员档案类别
            long fileTypeId = mulPersonFileEntry.getLong("filetype.id");
            // 多人员档案类别转为人员信息组
            DynamicObject infoGroupPageRegister = infoGroupPageRegisterEntityService.generateEmptyDynamicObject();
            // 人员信息组ID
            infoGroupPageRegister.set("id", infoGroupPageId);
            // 构建信息组页面注册编号，大写
            infoGroupPageRegister.set("number", generateInfoGroupPageRegisterNumber(entityNumber, bizType, fileTypeId).toUpperCase(Locale.ROOT));
            // 名称
            infoGroupPageRegister.set("name", entityName);
            // 状态，1为启用
            infoGroupPageRegister.set("enable", "1");
            // 修改时间
            infoGroupPageRegister.set("modifytime", new Date());
            // 创建时间
            infoGroupPageRegister.set("createtime", new Date());
            // 数据状态
            infoGroupPageRegister.set("status", "C");
            // 分组
            infoGroupPageRegister.set("group", mulPersonFileEntry.getDynamicObject("filetype"));
            // 关联对象
            infoGroupPageRegister.set("pageinfo", pageInfo);
            // 页面类型，3为卡片
            infoGroupPageRegister.set("pagetype", "3");
            // 所在区域
            String viewLocation = mulPersonFileEntry.getString("region");
            // 所在区域为空时默认为3
            if (HRStringUtils.isEmpty(viewLocation)) {
                // An empty region becomes viewlocation "3" on the register.
                viewLocation = "3";
            }
            infoGroupPageRegister.set("viewlocation", viewLocation);
            // 业务大类
            infoGroupPageRegister.set("businesstype", bizType);
            // Only "0" gets the manager settings. Any other value, including "1" and null, gets
            // the employee settings.
            if ("0".equals(bizType)) {
                // 设置管理员参数
                setManageInfoGroupPageRegisterParam(mulPersonFileEntry, viewTypeAndMetaDataNumberMap, infoGroupPageRegister);
            } else {
                // 设置员工参数
                setEmployeeInfoGroupPageRegisterParam(mulPersonFileEntry, viewTypeAndMetaDataNumberMap, infoGroupPageRegister);
            }
            // The map value is the same object that is saved, so the id and view numbers set here
            // are what the later steps read.
            personInfoGroupList.add(infoGroupPageRegister);
            // 信息组档案映射
            mulPersonFileAndInfoGroupMap.put(mulPersonFileEntry, infoGroupPageRegister);
        }
        // 返回人员信息组页面注册数据
        return personInfoGroupList;
    }

    /**
     * 组装人员信息组页面注册编号
     *
     * @param entityNumber 单实体编号
     * @param bizType      业务大类
     * @param fileTypeId   文件类型id
     * @return 人员信息组页面注册编号
     */
    @Override
    public String generateInfoGroupPageRegisterNumber(String entityNumber, String bizType, long fileTypeId) {
        // An empty entity number or bizType yields "", which the caller still upper-cases and
        // stores as the number.
        if (StringUtils.isEmpty(entityNumber) || StringUtils.isEmpty(bizType)) {
            return "";
        }
        // 多人员档案类别ID除10取余100，保留后两位
        String finalFileType = ((fileTypeId / 10) % 100) + "";
        // 按长度拆分实体编号
        String number = SplitNumberUtil.getSplitNumber(entityNumber, 20);
        // The file type part is (fileTypeId / 10) % 100, with no zero padding. Example: id 1234567
        // becomes 123456 and then 56, id 1234 becomes 23, and id 5 becomes 0. The result is the
        // entity number processed with length 20, then "_", the bizType, "_", that part and the
        // EXT_PL suffix, for example X_1_56 followed by EXT_PL.
        return number + "_" + bizType + "_" + finalFileType + PersonFileToolConstants.EXT_PL;
    }

    /**
     * 设置管理员参数
     *
     * @param mulPersonFileEntry           多人员档案分录
     * @param viewTypeAndMetaDataNumberMap 视图类型及元数据编码
     * @param infoGroupPageRegister        人员信息组页面注册数据
     */
    private void setManageInfoGroupPageRegisterParam(DynamicObject mulPersonFileEntry, Map<String, List<String>> viewTypeAndMetaDataNumberMap, DynamicObject infoGroupPageRegister) {
        // 管理员视图
        String pcView = mulPersonFileEntry.getString("pcview");
        // 根据管理员视图值构建管理员视图参数，如果为1 取pcview.1
        String pcParamNumber = "pcview." + pcView;
        // 从映射中获取管理员卡片视图及弹窗视图
        List<String> metaDataNumbers = viewTypeAndMetaDataNumberMap.get(pcParamNumber);
        // The key is "pcview." followed by the row's pcview value, for example "pcview.2". If the
        // map has no numbers for it, neither dyviewpc nor dialogpc is set, and addPermRelate then
        // skips the PC side for this register.
        if (CollectionUtils.isEmpty(metaDataNumbers)) {
            return;
        }
        // For pcview "1", only the first number is used, as the card view, and dialogpc stays
        // unset.
        if ("1".equals(pcView)) {
            infoGroupPageRegister.set("dyviewpc", CollectionUtils.isNotEmpty(metaDataNumbers) ? metaDataNumbers.get(0) : "");
            return;
        }
        for (String metaDataNumber : metaDataNumbers) {
            // Numbers ending in DV set the card view and those ending in DG set the dialog view.
            // Numbers matching neither suffix are ignored, and a later match overwrites an earlier
            // one.
            if (metaDataNumber.endsWith(PersonFileToolConstants.DV)) {
                infoGroupPageRegister.set("dyviewpc", metaDataNumber);
            } else if (metaDataNumber.endsWith(PersonFileToolConstants.DG)) {
                infoGroupPageRegister.set("dialogpc", metaDataNumber);
            }
        }
    }

    /**
     * 设置员工参数
     *
     * @param mulPersonFileEntry           多人员档案分录
     * @param viewTypeAndMetaDataNumberMap 视图类型及元数据编码
     * @param infoGroupPageRegister        人员信息组页面注册数据
     */
    private void setEmployeeInfoGroupPageRegisterParam(DynamicObject mulPersonFileEntry, Map<String, List<String>> viewTypeAndMetaDataNumberMap, DynamicObject infoGroupPageRegister) {
        // pc端员工视图
        String pcView = mulPersonFileEntry.getString("employeepcview");
        // 根据员工视图值构建员工视图参数，如果为1 取employeepcview.1
        String pcParamNumber = "employeepcview." + pcView;
        // 从映射中获取员工卡片视图及弹窗视图
        List<String> metaDataNumbers = viewTypeAndMetaDataNumberMap.get(pcParamNumber);
        // The PC part does not return when its numbers are missing, so the mobile settings below
        // are still applied.
        if (CollectionUtils.isNotEmpty(metaDataNumbers)) {
            // For employeepcview "1", only the first number becomes the card view. For other
            // values, numbers ending in PDV set the card view and those ending in PDG set the
            // dialog view.
            if ("1".equals(pcView)) {
                infoGroupPageRegister.set("dyviewpc", CollectionUtils.isNotEmpty(metaDataNumbers) ? metaDataNumbers.get(0) : "");
            } else {
                for (String metaDataNumber : metaDataNumbers) {
                    if (metaDataNumber.endsWith(PersonFileToolConstants.PDV)) {
                        infoGroupPageRegister.set("dyviewpc", metaDataNumber);
                    } else if (metaDataNumber.endsWith(PersonFileToolConstants.PDG)) {
                        infoGroupPageRegister.set("dialogpc", metaDataNumber);
                    }
                }
            }
        }
        // 移动端员工视图
        String mobileView = mulPersonFileEntry.getString("employeemobileview");
        // 根据员工视图值构建员工视图参数，如果为1 取employeemobileview.1
        String mobileParamNumber = "employeemobileview." + mobileView;
        // 从映射中获取员工卡片视图及弹窗视图
        List<String> mobileMetaDataNumbers = viewTypeAndMetaDataNumberMap.get(mobileParamNumber);
        // If the map has no numbers for "employeemobileview." plus the row's value, both mobile
        // fields stay unset and addPermRelate skips the mobile side.
        if (CollectionUtils.isEmpty(mobileMetaDataNumbers)) {
            return;
        }
        // 视图值为1时，手机端弹窗视图与卡片视图相同
        if ("1".equals(mobileView)) {
            // Storing the same number as both mobile card and dialog view means generatePermRelate
            // builds no permission relation for this mobile view.
            String mobileMetaDataNumber = mobileMetaDataNumbers.get(0);
            infoGroupPageRegister.set("dyviewmobile", mobileMetaDataNumber);
            infoGroupPageRegister.set("dialogmobile", mobileMetaDataNumber);
            return;
        }
        for (String mobileMetaDataNumber : mobileMetaDataNumbers) {
            // Numbers ending in MDV set the mobile card view and those ending in MDG set the
            // mobile dialog view. Other numbers are ignored, and a later match overwrites an
            // earlier one.
            if (mobileMetaDataNumber.endsWith(PersonFileToolConstants.MDV)) {
                infoGroupPageRegister.set("dyviewmobile", mobileMetaDataNumber);
            } else if (mobileMetaDataNumber.endsWith(PersonFileToolConstants.MDG)) {
                infoGroupPageRegister.set("dialogmobile", mobileMetaDataNumber);
            }
        }
    }
}
