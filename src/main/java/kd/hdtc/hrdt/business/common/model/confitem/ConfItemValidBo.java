/*
 * Checks that the base-data references in a configuration item's rows, and in the rows of its
 * related entities, point at records that exist in the database, and records one failure cue per
 * failing row. validConfItemData drives the run. For each reference property it collects the
 * referenced ids and numbers and loads matching records by id or number. validF7Data then compares
 * each row's value, rewriting an id that is found only by its number, and checks the organization
 * range for controlled entities. assemblyValidFailCueBoList formats failures into localized
 * messages, gathers them in f7RowDataValidCueBoList and clears isAllSuccess.
 */
package kd.hdtc.hrdt.business.common.model.confitem;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;
import kd.hdtc.hrdt.business.common.utils.confItem.ConfItemUtils;
import kd.hdtc.hrdt.business.domain.common.entity.impl.CommonServiceImpl;
import kd.hr.hbp.common.util.HRStringUtils;

public class ConfItemValidBo {

    /**
     * Only set by the constructor or setter; validConfItemData reads the entity number from its
     * argument instead.
     */
    private String confItemEntityNumber;
    /**
     * 数据关联不存在的数据校验集合
     */
    private List<RowDataValidCueBo> f7RowDataValidCueBoList = new ArrayList<>(10);

    /**
     * Starts true and is cleared by assemblyValidFailCueBoList whenever a row fails. Validation
     * never sets it back to true, so it accumulates across repeated validConfItemData calls on one
     * instance.
     */
    private boolean isAllSuccess = true;


    /**
     * Captured from the request context when the instance is built. comparisonF7DataAndUpdate
     * stores it as the related id of an unresolved creator, modifier or disabler reference.
     */
    private Long curUserId = RequestContext.get().getCurrUserId();

    /**
     * Language name of the request, captured at construction, selecting which translation of a
     * multilingual name getEntityDataIde shows.
     */
    private String langName = RequestContext.get().getLang().name();
    /**
     * 配置项实体值容器 key为配置项实体数据pkId
     */
    private Map<Object , RowDataBo> confItemRowDataMap = new HashMap<>(16);

    /**
     * Supplies whether an entity is controlled, the organization control lookup and property
     * display names.
     */
    private EntityBo entityBo = new EntityBo();

    public ConfItemValidBo() {
    }

    public ConfItemValidBo(String confItemEntityNumber) {
        this.confItemEntityNumber = confItemEntityNumber;
    }

    /**
     * 校验数据引用的基础资料是否存在，并将结果记录到当前对象中
     *
     * @param confItemEntityBo
     * @return ConfItemValidBo
     */
    public ConfItemValidBo validConfItemData(MainEntityBo confItemEntityBo){
        List<RowDataBo> rowDataBoList = confItemEntityBo.getRowDataBoList();
        // 关联实体行的失败按配置项行报告，配置项行未经基础资料比对时亦可取到
        rowDataBoList.forEach(rowDataBo -> confItemRowDataMap.put(String.valueOf(rowDataBo.getPkId()), rowDataBo));
        // Maps each reference property of the config item entity to the base-data entity it points
        // to; a property pointing to bos_org also triggers the organization range check.
        Map<String, String> confItemF7ProVsF7EntityNumMap = confItemEntityBo.getRelF7ProVsF7EntityNumMap();
        String confItemEntityNumber = confItemEntityBo.getEntityNumber();
        MetadataUtils.getMainEntityType(confItemEntityNumber);
        // The config item entity is checked first with isMainEntity true, so its rows get the
        // config-item messages. Related entities follow with false and are reported against their
        // parent config item row.
        validEntityRelF7Data(confItemEntityNumber, confItemEntityNumber, rowDataBoList, confItemF7ProVsF7EntityNumMap, true);
        List<RelEntityBo> relEntityBoList = confItemEntityBo.getRelEntityBoList();
        for (RelEntityBo relEntityBo : relEntityBoList) {
            String relEntityNumber = relEntityBo.getEntityNumber();
            Map<String, String> relEntityF7ProVsF7EntityNumMap = relEntityBo.getRelF7ProVsF7EntityNumMap();
            List<RowDataBo> relEntityRowDataBoList = relEntityBo.getRowDataBoList();
            validEntityRelF7Data(confItemEntityNumber, relEntityNumber, relEntityRowDataBoList, relEntityF7ProVsF7EntityNumMap, false);
        }

        // Returns the same instance so callers can chain isAllSuccess or
        // getF7RowDataValidCueBoList on it.
        return this;
    }

    /**
     * 根据参数的基础资料实体标识查询基础资料DynamicObject[] 动态对象数组
     *
     * @param entityType
     * @param idList
     * @param numberList
     * @return DynamicObject[] 动态对象数组
     */
    public DynamicObject[] loadBaseDataFromDB(String entityType, List<Object> idList, List<String> numberList) {
        // Returns null, not an empty array, when no entity or no ids are given; the caller treats
        // null and empty alike as nothing found.
        if (entityType == null || ObjectUtils.isEmpty(idList)) {
            return null;
        }
        String selectedProperties = "id";
        CommonServiceImpl serviceHelper = new CommonServiceImpl(entityType);
        BasedataEntityType dataEntityType = (BasedataEntityType) MetadataUtils.getMainEntityType(entityType);
        // With numbers the filter becomes id in ids OR number in numbers, so a row whose id is not
        // in the database can still be matched by its number. For example, ids [999] and numbers
        // [A01] return the record numbered A01 even if its id is 5001.
        QFilter filter = new QFilter("id", "in", idList);
        // 判断实体是否含有number字段
        if (entityContainsNumber(dataEntityType)) {
            selectedProperties += ",number";
            // 若有number字段，则将number添加到查询条件中
            if (!ObjectUtils.isEmpty(numberList)) {
                filter.or(new QFilter("number", "in", numberList));
            }
        }
        // Only id, plus number when present, is fetched; validEntityRelF7Data reads nothing else.
        return serviceHelper.query(selectedProperties, new QFilter[]{filter});
    }

    /**
     * 判断实体是否含有number字段
     *
     * @param dataEntityType
     * @return boolean
     */
    public boolean entityContainsNumber(BasedataEntityType dataEntityType) {
        DataEntityPropertyCollection properties = dataEntityType.getProperties();
        IDataEntityProperty numberProp = properties.get("number");
        // A number property counts only if it exists and has a non-empty alias; otherwise
        // loadBaseDataFromDB selects and filters by id alone.
        return Objects.nonNull(numberProp) && HRStringUtils.isNotEmpty(numberProp.getAlias());
    }


    /**
     * 校验数据内关联的基础资料字段值在数据库是否存在
     *
     * @param confItemEntityNum
     * @param entityNumber      待校验基础资料的实体标识
     * @param rowDataBoList     数据列表
     */
    private void validEntityRelF7Data(String confItemEntityNum, String entityNumber, List<RowDataBo> rowDataBoList, Map<String, String> f7ProVsF7EntityNumMap, boolean isMainEntity) {
        // 判断数据所属实体是否为管控实体
        boolean ctrEntity = entityBo.isCtrEntity(entityNumber);
        // Each entry pairs a reference property of this entity with the base-data entity it points
        // to, and every property gets its own lookup and comparison pass over all rows.
        for (Map.Entry<String, String> f7Entry : f7ProVsF7EntityNumMap.entrySet()) {
            String proName = f7Entry.getKey();
            String baseEntityId = f7Entry.getValue();
            // 若数据列表或者字段名称为空则不处理
            if (CollectionUtils.isEmpty(rowDataBoList) || StringUtils.isBlank(proName)) {
                // This is return, not continue, so an empty row list or a blank property name ends
                // the whole pass for this entity.
                return;
            }
            // Gathers the id and number values of this property across all rows into the lists
            // used for the query.
            EntityRelF7FilterBo relF7FilterBo = getEntityRelF7FilterBo(rowDataBoList, proName);
            F7DataParamBo f7DataParamBo = new F7DataParamBo(confItemEntityNum , entityNumber , proName);
            f7DataParamBo.setProName(proName).setF7EntityNumber(baseEntityId).setConfItemEntity(isMainEntity);
            f7DataParamBo.setFieldType(ConfItemUtils.getRelFieldKeyType(entityNumber , proName));
            // 若关联基础资料id为空则跳过
            if (CollectionUtils.isEmpty(relF7FilterBo.getIdList())){
                // A property whose rows carry only numbers and no ids is skipped, since the lookup
                // needs at least one id.
                continue;
            }
            // 根据关联的基础资料实体标识、id、number获取基础资料信息
            DynamicObject[] baseDataDynArr = loadBaseDataFromDB(baseEntityId, relF7FilterBo.getIdList(), relF7FilterBo.getNumberList());
            // 若数据库中基础资料都不存在，则所有数据校验失败
            if (ObjectUtils.isEmpty(baseDataDynArr)) {
                // Every row of the entity gets a failure cue here, whatever its own value, and the
                // cue is formatted at once through assemblyValidFailCueBoList.
                rowDataBoList.forEach(rowDataBo -> {
                    RowDataValidCueBo rowDataValidCueBo = new RowDataValidCueBo(entityNumber , isMainEntity);
                    rowDataValidCueBo.setValidSuccess(false);
                    F7FieldValidBo f7FieldValidBo = new F7FieldValidBo(baseEntityId , proName);
                    f7FieldValidBo.setF7ProDisplayName(entityBo.getProDisplayName(entityNumber , proName));
                    f7FieldValidBo.setRelF7Exist(false);
                    rowDataValidCueBo.getF7FieldValidBoList().add(f7FieldValidBo);
                    assemblyValidFailCueBoList(f7DataParamBo, rowDataBo,rowDataValidCueBo);
                });
                continue;
            }
            // 收集数据库中存在的基础资料id与number
            Set<Object> dbRelF7IdSet = new HashSet<>(16);
            Set<String> dbRelF7NumSet = new HashSet<>(16);
            Map<String, Object> dbF7NumberVsIdMap = new HashMap<>(16);
            Arrays.stream(baseDataDynArr).forEach(dyn -> {
                // 无编码字段的基础资料只查询了 id
                String f7Number = dyn.containsProperty("number") ? dyn.getString("number") : null;
                Object f7Id = dyn.get("id");
                dbRelF7IdSet.add(dyn.get("id"));
                dbRelF7NumSet.add(f7Number);
                // Number-to-id lookup used to repair a value whose number exists but whose id does
                // not; for records without a number the key is null.
                dbF7NumberVsIdMap.put(f7Number, f7Id);
            });

            // Stays empty unless the entity is controlled and the property references
            // organizations, which leaves the range check in validF7Data off.
            Map<Object, Boolean> entityOrgCtrInfo = new HashMap<>(16);
            if (ctrEntity && "bos_org".equals(baseEntityId)) {
                // 获取组织是否在实体的管控范围内
                entityOrgCtrInfo = entityBo.getEntityOrgCtrInfo(entityNumber, dbRelF7IdSet);
            }
            // The database sets reach validF7Data and comparisonF7DataAndUpdate through
            // f7DataParamBo, one object reused for every row of this property.
            f7DataParamBo.setDbF7NumberVsIdMap(dbF7NumberVsIdMap).setDbRelF7IdSet(dbRelF7IdSet).setDbRelF7NumSet(dbRelF7NumSet);
            // 组装所有校验失败的数据关联不存在的字段数据
            validF7Data(rowDataBoList, entityOrgCtrInfo, f7DataParamBo);
        }
    }

    /**
     * Checks one reference property across all rows of one entity and builds a cue per row,
     * stopping at the row's first failing field. Each row, with any rewritten ids, is stored in
     * confItemRowDataMap before its cue is formatted.
     */
    private void validF7Data(List<RowDataBo> rowDataBoList, Map<Object, Boolean> entityOrgCtrInfo, F7DataParamBo f7DataParamBo) {
        Boolean confItemEntity = f7DataParamBo.getConfItemEntity();
        String mainEntityNumber = f7DataParamBo.getMainEntityNumber();
        // Control is checked against the entity that owns the rows, not the config item entity.
        boolean ctrEntity = entityBo.isCtrEntity(mainEntityNumber);
        for (RowDataBo rowDataBo : rowDataBoList) {
            List<FieldBo> fieldBoList = rowDataBo.getFieldBoList();
            RowDataValidCueBo rowDataValidCueBo = new RowDataValidCueBo(mainEntityNumber , confItemEntity);
            // 若为配置项实体，则记录配置项实体标识
            if (confItemEntity){
                rowDataValidCueBo.setConfItemEntityNumber(mainEntityNumber);
            }
            for (FieldBo fieldBo : fieldBoList) {
                F7FieldValidBo f7FieldValidBo = new F7FieldValidBo(f7DataParamBo.getF7EntityNumber(), f7DataParamBo.getProName());
                String fieldName = fieldBo.getFieldName();
                String fieldType = fieldBo.getFieldType();
                if (StringUtils.isBlank(fieldType)) {
                    continue;
                }
                f7FieldValidBo.setF7ProDisplayName(entityBo.getProDisplayName(f7DataParamBo.getMainEntityNumber() , fieldName));
                if (f7DataParamBo.getProName().equals(fieldName) && EntityPropertyTypeEnum.BASE_DATA_PROP.getByType().equals(fieldType)) {
                    // A single base-data value is a JSON array whose first element holds the id
                    // and whose optional second element holds the number. For example, elements
                    // with values 1001 and A01 give id 1001 and number A01.
                    List<FieldBo> f7BoList = JSONArray.parseArray(fieldBo.getFieldValue().toString(), FieldBo.class);
                    Object f7PkIdVal = f7BoList.get(0).getFieldValue();
                    String f7NumberVal = f7BoList.size() > 1 ? f7BoList.get(1).getFieldValue().toString() : null;
                    f7DataParamBo.setF7PkIdVal(f7PkIdVal).setF7NumberVal(f7NumberVal).setF7BoList(f7BoList);
                    comparisonF7DataAndUpdate(fieldBo , f7DataParamBo , f7FieldValidBo);
                    // 管控实体且组织不在管控范围内
                    if (ctrEntity && !ObjectUtils.isEmpty(entityOrgCtrInfo) && f7FieldValidBo.isRelF7Exist()) {
                        // 按比对后的组织 id（按编码匹配时已换成库中的 id）
                        if (!entityOrgCtrInfo.get(Long.parseLong(f7BoList.get(0).getFieldValue().toString()))) {
                            f7FieldValidBo.setBuInCtrRangeExist(false);
                        }
                    }
                } else if (f7DataParamBo.getProName().equals(fieldName) && EntityPropertyTypeEnum.MUL_BASE_DATA_PROP.getByType().equals(fieldType)) {
                    // Marks the parameter as multi-value, so comparisonF7DataAndUpdate's
                    // single-value branches neither rewrite nor flag this field.
                    f7DataParamBo.setFieldType(EntityPropertyTypeEnum.MUL_BASE_DATA_PROP.getByType());
                    List<RowDataBo> mulBaseRowDataBoList = JSONArray.parseArray(fieldBo.getFieldValue().toString(), RowDataBo.class);
                    List<FieldBo> allMulBaseDataFieldBoList = new ArrayList<>(10);
                    for (RowDataBo mulBaseRowDataBo : mulBaseRowDataBoList) {
                        // Only the fbasedataid field of each value row carries the referenced
                        // record, itself a JSON array of id and number elements.
                        allMulBaseDataFieldBoList.addAll(mulBaseRowDataBo.getFieldBoList().stream().filter(mulBaseField -> "fbasedataid".equals(mulBaseField.getFieldName())).collect(Collectors.toList()));
                    }
                    List<FieldBo> f7BoList = f7DataParamBo.getF7BoList();
                    for (FieldBo mulBaseFieldBo : allMulBaseDataFieldBoList) {
                        Object mulBaseFieldValue = mulBaseFieldBo.getFieldValue();
                        // Appends to the list currently held by f7DataParamBo, the parameter
                        // object that is reused for every row and field.
                        f7BoList.addAll(JSONArray.parseArray(mulBaseFieldValue.toString(), FieldBo.class));
                    }
                    comparisonF7DataAndUpdate(fieldBo, f7DataParamBo, f7FieldValidBo);
                } else if (fieldType.equals(EntityPropertyTypeEnum.ENTRY_PROP.getByType())) {
                    // Entry values are parsed into row objects so each entry row's matching
                    // base-data field can be checked against the same database sets.
                    List<RowDataBo> entryRowDataBoList = JSONArray.parseArray(fieldBo.getFieldValue().toString(), RowDataBo.class);
                    comparisonEntryF7DataAndUpdate(f7DataParamBo , f7FieldValidBo, fieldName, entryRowDataBoList);
                    // 分录行中比对更新后的基础资料值写回
                    fieldBo.setFieldValue(JSON.toJSON(entryRowDataBoList));
                }

                // One failing field is enough: it is recorded, the row is marked failed and the
                // row's remaining fields are not checked.
                if (!f7FieldValidBo.isRelF7Exist() || !f7FieldValidBo.isBuInCtrRangeExist()){
                    List<F7FieldValidBo> f7FieldValidBoList = rowDataValidCueBo.getF7FieldValidBoList();
                    f7FieldValidBoList.add(f7FieldValidBo);
                    rowDataValidCueBo.setValidSuccess(false);
                    break;
                }
            }
            // Re-registers the row after its values may have been rewritten; related-entity rows
            // go into the same map under their own ids.
            confItemRowDataMap.put(String.valueOf(rowDataBo.getPkId()) , rowDataBo);
            assemblyValidFailCueBoList(f7DataParamBo , rowDataBo , rowDataValidCueBo);
        }
    }

    /**
     * Does nothing for a passing row. For a failing row it clears isAllSuccess, formats the
     * not-found and out-of-range messages into the cue's builders, and appends the cue to
     * f7RowDataValidCueBoList.
     */
    private void assemblyValidFailCueBoList(F7DataParamBo f7DataParamBo , RowDataBo rowDataBo , RowDataValidCueBo rowDataValidCueBo){
        if (!rowDataValidCueBo.getValidSuccess()) {
            isAllSuccess = false;
            String f7ProNotExists = ResManager.loadKDString("配置项实体为{0}，数据id为{1}，数据标识为{2}，引用基础资料“{3}”不存在",
                    "ConfItemValidBo_0", "hdtc-hrdt-business");
            String buInCtrRangeNotExist = ResManager.loadKDString("配置项实体为{0}，数据id为{1}，数据标识为{2}，创建组织、使用组织在所属管理视图不存在，请检查",
                    "ConfItemValidBo_1", "hdtc-hrdt-business");
            String relF7ProNotExists = ResManager.loadKDString("配置项实体为{0}，数据id为{1}，数据标识为{2}的关联的实体为{3}，引用基础资料“{4}”不存在",
                    "ConfItemValidBo_2", "hdtc-hrdt-business");
            String relBuInCtrRangeNotExist = ResManager.loadKDString("配置项实体为{0}，数据id为{1}，数据标识为{2}的关联的实体为{3}的数据标识{4}，创建组织、使用组织在所属管理视图不存在，请检查",
                    "ConfItemValidBo_3", "hdtc-hrdt-business");
            String mainEntityNumber = f7DataParamBo.getMainEntityNumber();

            // Identifies the row by its name in the current language, or by its number, as the
            // owning entity's field flags allow.
            String entityDataIde = getEntityDataIde(f7DataParamBo.getContainNameField(), f7DataParamBo.getContainNumberField(), rowDataBo.getFieldBoList());
            List<F7FieldValidBo> f7FieldValidBoList = rowDataValidCueBo.getF7FieldValidBoList();
            // Splits the recorded fields by failure kind so each kind gets its own message.
            List<F7FieldValidBo> f7FieldNotExistList = f7FieldValidBoList.stream().filter(f7FieldValidBo -> !f7FieldValidBo.isRelF7Exist()).collect(Collectors.toList());
            List<F7FieldValidBo> buInCtrRangeNotExistList = f7FieldValidBoList.stream().filter(f7FieldValidBo -> !f7FieldValidBo.isBuInCtrRangeExist()).collect(Collectors.toList());
            // Config item rows are reported by their own id and identifier, related rows by their
            // parent config item row.
            if (f7DataParamBo.getConfItemEntity()) {
                if (CollectionUtils.isNotEmpty(f7FieldNotExistList)) {
                    String f7FieldNotExistStr = getF7FieldValidFailStr(f7FieldNotExistList);
                    rowDataValidCueBo.getF7ProNotExistsSb().append(MessageFormat.format(f7ProNotExists, f7DataParamBo.getConfItemEntityNum(), rowDataBo.getPkId(),
                            entityDataIde, f7FieldNotExistStr)).append("\r\n");
                }
                if (CollectionUtils.isNotEmpty(buInCtrRangeNotExistList)) {
                    rowDataValidCueBo.getBuInCtrRangeNotExistSb().append(MessageFormat.format(buInCtrRangeNotExist, f7DataParamBo.getConfItemEntityNum(), rowDataBo.getPkId(),
                            entityDataIde)).append("\r\n");
                }
            } else {
                // 若为关联实体，则从链式标识中获取配置项数据id
                String confItemIdStr = rowDataBo.getStructLongId().split("!")[0];
                // The parent row is already in the map, because validConfItemData registers every
                // config item row before any check runs.
                RowDataBo confItemRowDataBo = confItemRowDataMap.get(confItemIdStr);
                // 配置项数据标识按配置项实体的字段取
                F7DataParamBo confItemParamBo = new F7DataParamBo(f7DataParamBo.getConfItemEntityNum(), f7DataParamBo.getConfItemEntityNum(), f7DataParamBo.getProName());
                String confItemEntityDataIde = getEntityDataIde(confItemParamBo.getContainNameField(), confItemParamBo.getContainNumberField(), confItemRowDataBo.getFieldBoList());
                rowDataValidCueBo.setConfItemEntityNumber(f7DataParamBo.getConfItemEntityNum()).setConfItemDataPkId(confItemIdStr).setConfItemDataIde(confItemEntityDataIde);
                rowDataValidCueBo.setEntityNumber(mainEntityNumber).setEntityDataPkId(rowDataBo.getPkId()).setEntityDataIde(entityDataIde);
                if (CollectionUtils.isNotEmpty(f7FieldNotExistList)) {
                    String f7FieldNotExistStr = getF7FieldValidFailStr(f7FieldNotExistList);
                    rowDataValidCueBo.getF7ProNotExistsSb().append(MessageFormat.format(relF7ProNotExists, f7DataParamBo.getConfItemEntityNum(),
                            confItemRowDataBo.getPkId(), confItemEntityDataIde, f7DataParamBo.getMainEntityNumber(), f7FieldNotExistStr)).append("\r\n");
                }
                if (CollectionUtils.isNotEmpty(buInCtrRangeNotExistList)) {
                    // The out-of-range message for a related row names both the parent config item
                    // row and the related row's own id.
                    rowDataValidCueBo.getBuInCtrRangeNotExistSb().append(MessageFormat.format(relBuInCtrRangeNotExist, f7DataParamBo.getConfItemEntityNum(), confItemRowDataBo.getPkId(),
                            confItemEntityDataIde, f7DataParamBo.getMainEntityNumber(), rowDataBo.getPkId())).append("\r\n");
                }
            }
            f7RowDataValidCueBoList.add(rowDataValidCueBo);
        }
    }

    /**
     * Joins the failing fields as property(display name) followed by a semicolon, e.g.
     * org(Org);creator(Creator);.
     */
    public String getF7FieldValidFailStr(List<F7FieldValidBo> f7FieldValidBoList){
        StringBuilder f7FieldValidSb = new StringBuilder();
        f7FieldValidBoList.forEach(f7FieldValidBo -> f7FieldValidSb.append(f7FieldValidBo.getF7ProName()).append("(").append(f7FieldValidBo.getF7ProDisplayName()).append(")").append(";"));
        return f7FieldValidSb.toString();
    }

    /**
     * Returns the current-language name when name is allowed and has one, otherwise the number
     * when allowed, otherwise an empty string. For example, a name whose entry for the request
     * language is HQ gives HQ.
     */
    private String getEntityDataIde(boolean isContainNameField , boolean isContainNumberField , List<FieldBo> fieldBoList){
        String entityDataIde = "";
        // An empty or null field list gives an empty identifier.
        if (CollectionUtils.isEmpty(fieldBoList)){
            return entityDataIde;
        }
        for (FieldBo fieldBo : fieldBoList) {
            if (isContainNameField && "name".equals(fieldBo.getFieldName())){
                // A multilingual name is a JSON array whose element field names are language names
                // matched against langName.
                List<FieldBo> mulLangFieldBoList = JSONArray.parseArray(fieldBo.getFieldValue().toString(), FieldBo.class);
                // 名称无当前语言的值时取编码
                entityDataIde = mulLangFieldBoList.stream().filter(langFieldBo -> langName.equals(langFieldBo.getFieldName()))
                        .map(langFieldBo -> (String)langFieldBo.getFieldValue()).findAny().orElse("");
            }
        }
        if (StringUtils.isBlank(entityDataIde) && isContainNumberField){
            for (FieldBo fieldBo : fieldBoList) {
                if ("number".equals(fieldBo.getFieldName())){
                    entityDataIde = (String)fieldBo.getFieldValue();
                }
            }
        }
        return entityDataIde;
    }

    /**
     * 对比分录内基础资料字段值与数据库数据并更新字段值
     *
     * @param entryRowDataBoList
     */
    private void comparisonEntryF7DataAndUpdate(F7DataParamBo f7DataParamBo , F7FieldValidBo f7FieldValidBo, String fieldName, List<RowDataBo> entryRowDataBoList) {
        // All matching entry rows write their outcome into the same f7FieldValidBo, which the
        // caller checks once for the whole entry field.
        for (RowDataBo entryRowBo : entryRowDataBoList) {
            for (FieldBo entryFbo : entryRowBo.getFieldBoList()) {
                String entryFboType = entryFbo.getFieldType();
                if (StringUtils.isBlank(entryFboType)) {
                    continue;
                }
                if (EntityPropertyTypeEnum.BASE_DATA_PROP.getByType().equals(entryFboType) && f7DataParamBo.getProName().equals(entryFbo.getFieldName())) {
                    // 取分录行基础资料的 id 与编码
                    List<FieldBo> f7BoList = JSONArray.parseArray(entryFbo.getFieldValue().toString(), FieldBo.class);
                    f7DataParamBo.setF7PkIdVal(f7BoList.get(0).getFieldValue()).setF7NumberVal(f7BoList.size() > 1 ? f7BoList.get(1).getFieldValue().toString() : null).setF7BoList(f7BoList);
                    // Sets the type on the shared parameter so comparisonF7DataAndUpdate applies
                    // its single-value rules to this field.
                    f7DataParamBo.setFieldType(entryFboType);
                    comparisonF7DataAndUpdate(entryFbo , f7DataParamBo , f7FieldValidBo);
                }
            }
        }
    }


    /**
     * 对比基础资料字段值与数据库数据，并更新字段值为数据库存在的值
     *
     * @param fieldBo
     * @param f7DataParamBo
     * @param f7FieldValidBo
     */
    private void comparisonF7DataAndUpdate(FieldBo fieldBo, F7DataParamBo f7DataParamBo , F7FieldValidBo f7FieldValidBo) {
        Map<String, Object> dbF7NumberVsIdMap = f7DataParamBo.getDbF7NumberVsIdMap();
        Set<Object> dbRelF7IdSet = f7DataParamBo.getDbRelF7IdSet();
        Set<String> dbRelF7NumSet = f7DataParamBo.getDbRelF7NumSet();
        String f7NumberVal = f7DataParamBo.getF7NumberVal();
        String proName = f7DataParamBo.getProName();
        Object f7PkIdVal = f7DataParamBo.getF7PkIdVal();
        List<FieldBo> f7BoList = f7DataParamBo.getF7BoList();
        // A single value whose id exists in the database is left unchanged and keeps its current
        // validity flag.
        if (EntityPropertyTypeEnum.BASE_DATA_PROP.getByType().equals(f7DataParamBo.getFieldType()) && dbRelF7IdSet.contains(f7PkIdVal)){
            return;
        }
        // 关联基础资料的字段值存在，但是id字段不存在
        if (EntityPropertyTypeEnum.BASE_DATA_PROP.getByType().equals(f7DataParamBo.getFieldType()) && dbRelF7NumSet.contains(f7NumberVal)) {
            // For example, a value with id 999 and number A01, where A01 exists with id 5001, gets
            // 5001 in its first element and as the field's related id. The field value becomes the
            // element list instead of its JSON text.
            Object dbF7Id = dbF7NumberVsIdMap.get(f7NumberVal);
            f7BoList.get(0).setFieldValue(dbF7Id);
            f7BoList.get(0).setRelF7IdVal(dbF7Id);
            fieldBo.setRelF7IdVal(dbF7Id);
            fieldBo.setFieldValue(f7BoList);
        } else if (!EntityPropertyTypeEnum.MUL_BASE_DATA_PROP.getByType().equals(f7DataParamBo.getFieldType())) {
            // 关联基础资料不存在时，创建人、修改人、禁用人取当前用户，其余标记为不存在
            if ("creator".equals(proName) || "modifier".equals(proName) || "disabler".equals(proName)) {
                f7FieldValidBo.setRelF7Exist(true);
                // The field keeps its parsed list as its value, and the current user id is set
                // only as the related id.
                fieldBo.setRelF7IdVal(curUserId);
                fieldBo.setFieldValue(f7BoList);
            } else {
                f7FieldValidBo.setRelF7Exist(false);
            }
        }
    }

    /**
     * 获取所有关联的基础资料的id和number值
     *
     * @param f7ProName    基础资料字段标识
     * @param rowDataBoList
     * @return EntityRelF7FilterBo 关联基础资料id和number集合
     */
    private EntityRelF7FilterBo getEntityRelF7FilterBo(List<RowDataBo> rowDataBoList, String f7ProName) {
        // Returns empty lists, not null, for an empty row list, and the caller then skips the
        // property.
        EntityRelF7FilterBo relF7FilterBo = new EntityRelF7FilterBo();
        // 若数据列表为空则返回空的过滤条件
        if (CollectionUtils.isEmpty(rowDataBoList)) {
            return relF7FilterBo;
        }
        List<FieldBo> relF7FieldBoList = ConfItemUtils.getRelF7FieldBoByPropName(rowDataBoList, f7ProName);
        for (FieldBo f7FieldBo : relF7FieldBoList) {
            // Elements named id feed the id filter; every other element is treated as a number and
            // turned into a string.
            if ("id".equals(f7FieldBo.getFieldName())) {
                relF7FilterBo.getIdList().add(f7FieldBo.getFieldValue());
            } else {
                relF7FilterBo.getNumberList().add(f7FieldBo.getFieldValue().toString());
            }
        }
        return relF7FilterBo;
    }

    public String getConfItemEntityNumber() {
        return confItemEntityNumber;
    }

    public void setConfItemEntityNumber(String confItemEntityNumber) {
        this.confItemEntityNumber = confItemEntityNumber;
    }

    /**
     * False once any row of any validated entity has failed.
     */
    public boolean isAllSuccess() {
        return isAllSuccess;
    }

    public void setAllSuccess(boolean allSuccess) {
        isAllSuccess = allSuccess;
    }

    /**
     * Holds only the cues of failing rows, in the order in which properties and rows were checked.
     */
    public List<RowDataValidCueBo> getF7RowDataValidCueBoList() {
        return f7RowDataValidCueBoList;
    }

    public void setF7RowDataValidCueBoList(List<RowDataValidCueBo> f7RowDataValidCueBoList) {
        this.f7RowDataValidCueBoList = f7RowDataValidCueBoList;
    }

}
