/*
 * Builds the definition of a dynamic query source that left-joins a given source entity to four
 * person-related child entities, along with the form parameters and the operation and permission
 * filtering that go with it. The constructor loads the source entity by number and reads the
 * business unit config. buildQueryDyn then fills initData with one PersonQueryInfo per child and
 * turns that list into the query object's entity, join, join-condition and select-field entry
 * collections. initData, queryDyn and queryDataEntityType are shared instance state, so
 * buildPersonMassMaintenanceQueryRelationConditionCache sees conditions only after buildQueryDyn
 * has run. buildOps works only on its argument and reads none of this state.
 */
package kd.hdtc.hrdt.business.application.service.extendplatform.tools.biztools.person.handler;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.FormShowParameter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hdtc.hrdbs.business.domain.metadata.impl.context.DesignMetadataParser;
import kd.hdtc.hrdbs.common.exception.HDTCBizException;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.domain.common.entity.handler.ExtAppInfoHandler;
import kd.hdtc.hrdt.business.domain.config.IHRDTBaseConfigDomainService;
import kd.hdtc.hrdt.business.domain.ext.ICommonBosDomainService;

/**
 * Instances hold state for one source entity (the source object, the query object and the child
 * list), fixed at construction.
 */
public class PersonMassMaintenanceQueryHandler {
    /**
     * Field initializers run in declaration order before the constructor body, so this service is
     * ready when the constructor calls initParams.
     */
    private final IHRDTBaseConfigDomainService ihrdtBaseConfigDomainService = ServiceFactory.getService(
            IHRDTBaseConfigDomainService.class);

    /**
     * Config values keyed by config number; the constructor replaces this empty map through
     * initParams, and only the key hspm_info_classify_query_biz_unit_id is ever read from it.
     */
    Map<String,String> params =  Maps.newHashMapWithExpectedSize(4);

    /**
     * Fallback business unit id that getMassMaintenanceQueryUnit returns when the config has no
     * value for the key.
     */
    private static final String HSPM_INFO_CLASSIFY_QUERY_BIZ_UNIT_ID = "3AFH/LKOBE6L";

    /**
     * Used by the constructor to load the source entity's metadata object by its number.
     */
    private ICommonBosDomainService commonBosDomainService = ServiceFactory.getService(ICommonBosDomainService.class);

    /**
     * Child entity numbers; each is also used as the child's alias in the query, which the dotted
     * property paths in the join conditions depend on.
     */
    private static final String HRPI_EMP_ENT_REL = "hrpi_empentrel";

    private static final String HRPI_EMP_POS_ORG_REL = "hrpi_empposorgrel";

    private static final String HSPM_ERM_AN_FILE = "hspm_ermanfile";

    private static final String HRPI_PERSON = "hrpi_person";

    /**
     * Operation types that buildOps keeps; matching uses List.contains, so it is exact and
     * case-sensitive.
     */
    private static final String[] INNER_OPERATION_KEYS = new String[] {"new", "copy", "modify", "delete", "submit", "audit",
            "unaudit", "refresh", "unsubmit", "disable", "enable", "exportlist", "importdata", "printpreview",
            "printsetting", "close", "save", "submitandnew", "exportlistbyselectfields", "view", "first", "previous",
            "next", "last", "donothing"};

    /**
     * 初始化数据
     */
    private List<PersonQueryInfo> initData =  new ArrayList<>(8);

    /**
     * 元数据实体
     */
    private DynamicObject sourceData;

    /**
     * 查询实体
     */
    private DynamicObject queryDyn;

    /**
     * 查询实体实体类型
     */
    private MainEntityType queryDataEntityType;

    /**
     * 业务编码
     */
    private String metaDataNumber;

    /**
     * 业务名称
     */
    private String metaDataName;

    // ===================================================================================================构造方法 Start >>

    public PersonMassMaintenanceQueryHandler(String number, String queryNumber) {
        // Blank source numbers are rejected before any metadata lookup is made.
        if (StringUtils.isBlank(number)){
            throw new HDTCBizException("number con not be null");
        }
        // This local shadows the field of the same name; the field is assigned below only after
        // the null check passes.
        DynamicObject sourceData = commonBosDomainService.getEntityObjectByNumber(number);
        if (sourceData == null){
            throw new HDTCBizException("this number con not find object");
        }
        // The query's own number comes from queryNumber; the source entity's number is used as the
        // main entity alias and as the parent side of each join.
        this.metaDataNumber = queryNumber;
        // Example: a source entity named Employee is passed as the argument of the localized
        // template %1$s查询, which gives Employee查询 with the default resource.
        this.metaDataName = buildQueryName(sourceData.getString("name"));
        this.sourceData = sourceData;
        // Reads the business unit config once; every later getMassMaintenanceQueryUnit call reads
        // this cached map.
        initParams();
    }

    // ===================================================================================================构造方法 Start <<

    /**
     * 构建表单信息
     *
     * @return
     */
    public FormShowParameter buildTplInfo() {
        // Opens the cts_querydynsource form in the cts app and passes the extension app id and the
        // unit id as custom params; it does not need buildQueryDyn to have run.
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("cts_querydynsource");
        parameter.setAppId("cts");
        parameter.setCustomParam("currentBizAppId", getCurrentAppId());
        parameter.setCustomParam("currentUnitId", getMassMaintenanceQueryUnit());
        return parameter;
    }

    /**
     * 获取当前应用Id
     *
     * @return
     */
    public String getCurrentAppId() {
        // Both buildTplInfo and buildQueryDyn use this value, so the form and the query object
        // name the same extension app.
        return ExtAppInfoHandler.getExtAppId("hspm");
    }


    /**
     * @describe 生成动态查询数据
     */
    public DynamicObject buildQueryDyn() {
        // This call must come first: it creates queryDyn and queryDataEntityType and fills
        // initData, and each entry builder below reads all three.
        initPersonQueryInfo();
        queryDyn.set("dstype", "QueryList");
        queryDyn.set("currentappid", getCurrentAppId());
        // group gets the same unit id that buildTplInfo passes as currentUnitId.
        queryDyn.set("group", getMassMaintenanceQueryUnit());
        queryDyn.set("enableimport", Boolean.FALSE);
        queryDyn.set("number", this.metaDataNumber);
        // The edit entity alias and the main entity alias are both the source number, which
        // matches the parententityalias written on every join row.
        queryDyn.set("editentityaliasname",this.sourceData.getString("number"));
        queryDyn.set("name", this.metaDataName);
        // mainentityname holds the whole source entity object, not its number.
        queryDyn.set("mainentityname", this.sourceData);
        queryDyn.set("mainentityalias", this.sourceData.getString("number"));
        // Each entry builder walks initData in the same order: employment relation,
        // position-organization relation, personnel file, HR person.
        queryDyn.set("queryentityentry", buildPersonMassMaintenanceQueryEntityEntry());
        queryDyn.set("queryrelationenrtry", buildPersonMassMaintenanceQueryRelationEntry());
        queryDyn.set("queryrelaconditionentry", buildPersonMassMaintenanceQueryRelationConditionEntry());
        queryDyn.set("queryselectfieldsentry", buildPersonMassMaintenanceQuerySelectFieldEntry());
        return this.queryDyn;
    }

    /**
     * 初始化查询动态实体数据
     *
     * @return
     */
    private List<PersonQueryInfo> initPersonQueryInfo() {
        // The type comes from the same form id that buildTplInfo opens, so its entry types are
        // looked up in that metadata.
        this.queryDataEntityType = MetadataServiceHelper.getDataEntityType("cts_querydynsource");
        this.queryDyn = new DynamicObject(queryDataEntityType);
        // The order of these adds sets the row order in every entry collection built from
        // initData.
        initData.add(buildEmp());
        initData.add(buildEmpPos());
        initData.add(buildErmFile());
        initData.add(buildPerson());
        return initData;
    }

    /**
     * 构建任职信息
     *
     * @return
     */
    private PersonQueryInfo buildEmp() {
        PersonQueryInfo personQueryInfo = new PersonQueryInfo();
        personQueryInfo.setNumber(HRPI_EMP_ENT_REL);
        MainEntityType empType = MetadataServiceHelper.getDataEntityType(HRPI_EMP_ENT_REL);
        personQueryInfo.setName(empType.getDisplayName().getLocaleValue());
        personQueryInfo.setMainEntityType(empType);
        personQueryInfo.setParentNumber(this.sourceData.getString("number"));
        personQueryInfo.setParentName(this.sourceData.getString("name"));

        // Each condition uses the same five keys;
        // buildPersonMassMaintenanceQueryRelationConditionEntry copies all five into a row, and
        // the cache method reads three of them.
        List<Map<String, String>> conditions = new ArrayList<>(4);
        // Join key: the source entity's person field equals hrpi_empentrel.person.
        conditions.add(ImmutableMap.<String, String>builder()
                .put("relaparententityprop", "person")
                .put("relaparentdisplayname", ResManager.loadKDString("姓名(person)", "PersonMassMaintenanceQueryHandler_1", "hdtc-hrdt-business"))
                .put("relachildentityprop", HRPI_EMP_ENT_REL + ".person")
                .put("relachilddisplayname", ResManager.loadKDString("职业信息基础页面.人员(hrpi_empentrel.person)", "PersonMassMaintenanceQueryHandler_2", "hdtc-hrdt-business"))
                .put("relaconditiontype", "=")
                .build());

        // Constant filter: the child's iscurrentversion must equal the quoted literal '1', which
        // is given on the child side in place of a field path.
        conditions.add(ImmutableMap.<String, String>builder()
                .put("relaparententityprop", "hrpi_empentrel.iscurrentversion")
                .put("relaparentdisplayname", ResManager.loadKDString("职业信息基础页面.是否当前版本(hrpi_empentrel.iscurrentversion)", "PersonMassMaintenanceQueryHandler_3", "hdtc-hrdt-business"))
                .put("relachildentityprop", "'1'")
                .put("relachilddisplayname", "'1'")
                .put("relaconditiontype", "=")
                .build());

        // Only this child adds a third filter, requiring businessstatus to equal '1'.
        conditions.add(ImmutableMap.<String, String>builder()
                .put("relaparententityprop", "hrpi_empentrel.businessstatus")
                .put("relaparentdisplayname",  ResManager.loadKDString("职业信息基础页面.业务状态", "PersonMassMaintenanceQueryHandler_4", "hdtc-hrdt-business"))
                .put("relachildentityprop", "'1'")
                .put("relachilddisplayname", "'1'")
                .put("relaconditiontype", "=")
                .build());

        personQueryInfo.setConditions(conditions);
        return personQueryInfo;
    }

    /**
     * 构建任职经历
     *
     * @return
     */
    private PersonQueryInfo buildEmpPos() {
        // Same shape as buildEmp, but it has only the person join and the current-version filter,
        // with no business-status filter.
        PersonQueryInfo personQueryInfo = new PersonQueryInfo();
        personQueryInfo.setNumber(HRPI_EMP_POS_ORG_REL);
        MainEntityType entityType = MetadataServiceHelper.getDataEntityType(HRPI_EMP_POS_ORG_REL);
        personQueryInfo.setName(entityType.getDisplayName().getLocaleValue());
        personQueryInfo.setMainEntityType(entityType);
        personQueryInfo.setParentNumber(this.sourceData.getString("number"));
        personQueryInfo.setParentName(this.sourceData.getString("name"));

        List<Map<String, String>> conditions = new ArrayList<>(4);
        conditions.add(ImmutableMap.<String, String>builder()
                .put("relaparententityprop", "person")
                .put("relaparentdisplayname", ResManager.loadKDString("姓名(person)", "PersonMassMaintenanceQueryHandler_1", "hdtc-hrdt-business"))
                .put("relachildentityprop", HRPI_EMP_POS_ORG_REL + ".person")
                .put("relachilddisplayname", ResManager.loadKDString("任职经历基础页面.人员(hrpi_empposorgrel.person)", "PersonMassMaintenanceQueryHandler_5", "hdtc-hrdt-business"))
                .put("relaconditiontype", "=")
                .build());

        conditions.add(ImmutableMap.<String, String>builder()
                .put("relaparententityprop", "hrpi_empposorgrel.iscurrentversion")
                .put("relaparentdisplayname", ResManager.loadKDString("任职经历基础页面.是否当前版本(hrpi_empposorgrel.iscurrentversion)", "PersonMassMaintenanceQueryHandler_6", "hdtc-hrdt-business"))
                .put("relachildentityprop", "'1'")
                .put("relachilddisplayname", "'1'")
                .put("relaconditiontype", "=")
                .build());

        personQueryInfo.setConditions(conditions);
        return personQueryInfo;
    }


    /**
     * 构建人事业务档案
     *
     * @return
     */
    private PersonQueryInfo buildErmFile() {
        // Joins on hspm_ermanfile.person and filters to the current version, giving two conditions
        // in all.
        PersonQueryInfo personQueryInfo = new PersonQueryInfo();
        personQueryInfo.setNumber(HSPM_ERM_AN_FILE);
        MainEntityType entityType = MetadataServiceHelper.getDataEntityType(HSPM_ERM_AN_FILE);
        personQueryInfo.setName(entityType.getDisplayName().getLocaleValue());
        personQueryInfo.setMainEntityType(entityType);
        personQueryInfo.setParentNumber(this.sourceData.getString("number"));
        personQueryInfo.setParentName(this.sourceData.getString("name"));

        List<Map<String, String>> conditions = new ArrayList<>(4);
        conditions.add(ImmutableMap.<String, String>builder()
                .put("relaparententityprop", "person")
                .put("relaparentdisplayname", ResManager.loadKDString("姓名(person)", "PersonMassMaintenanceQueryHandler_1", "hdtc-hrdt-business"))
                .put("relachildentityprop", HSPM_ERM_AN_FILE + ".person")
                .put("relachilddisplayname", ResManager.loadKDString("人事业务档案.人员(hspm_ermanfile.person)", "PersonMassMaintenanceQueryHandler_7", "hdtc-hrdt-business"))
                .put("relaconditiontype", "=")
                .build());

        conditions.add(ImmutableMap.<String, String>builder()
                .put("relaparententityprop", "hspm_ermanfile.iscurrentversion")
                .put("relaparentdisplayname", ResManager.loadKDString("人事业务档案.是否当前版本(hspm_ermanfile.iscurrentversion)", "PersonMassMaintenanceQueryHandler_8", "hdtc-hrdt-business"))
                .put("relachildentityprop", "'1'")
                .put("relachilddisplayname", "'1'")
                .put("relaconditiontype", "=")
                .build());

        personQueryInfo.setConditions(conditions);
        return personQueryInfo;
    }

    /**
     * 构建人员基本信息
     *
     * @return
     */
    private PersonQueryInfo buildPerson() {
        PersonQueryInfo personQueryInfo = new PersonQueryInfo();
        personQueryInfo.setNumber(HRPI_PERSON);
        MainEntityType entityType = MetadataServiceHelper.getDataEntityType(HRPI_PERSON);
        personQueryInfo.setName(entityType.getDisplayName().getLocaleValue());
        personQueryInfo.setMainEntityType(entityType);
        personQueryInfo.setParentNumber(this.sourceData.getString("number"));
        personQueryInfo.setParentName(this.sourceData.getString("name"));

        List<Map<String, String>> conditions = new ArrayList<>(4);
        // Unlike the other three children, the child side of this join is hrpi_person.id, so the
        // source's person field is matched against the person record's own id.
        conditions.add(ImmutableMap.<String, String>builder()
                .put("relaparententityprop", "person")
                .put("relaparentdisplayname", ResManager.loadKDString("姓名(person)", "PersonMassMaintenanceQueryHandler_1", "hdtc-hrdt-business"))
                .put("relachildentityprop", HRPI_PERSON + ".id")
                .put("relachilddisplayname",ResManager.loadKDString("HR人员信息.人员(hrpi_person.id)", "PersonMassMaintenanceQueryHandler_9", "hdtc-hrdt-business"))
                .put("relaconditiontype", "=")
                .build());

        conditions.add(ImmutableMap.<String, String>builder()
                .put("relaparententityprop", "hrpi_person.iscurrentversion")
                .put("relaparentdisplayname", ResManager.loadKDString("HR人员信息.是否当前版本(hrpi_person.iscurrentversion)", "PersonMassMaintenanceQueryHandler_10", "hdtc-hrdt-business"))
                .put("relachildentityprop", "'1'")
                .put("relachilddisplayname", "'1'")
                .put("relaconditiontype", "=")
                .build());

        // Only this child adds a third filter, requiring datastatus to equal '1'.
        conditions.add(ImmutableMap.<String, String>builder()
                .put("relaparententityprop", "hrpi_person.datastatus")
                .put("relaparentdisplayname", ResManager.loadKDString("HR人员信息.数据版本状态(hrpi_person.datastatus)", "PersonMassMaintenanceQueryHandler_11", "hdtc-hrdt-business"))
                .put("relachildentityprop", "'1'")
                .put("relachilddisplayname", "'1'")
                .put("relaconditiontype", "=")
                .build());

        personQueryInfo.setConditions(conditions);
        return personQueryInfo;
    }


    /**
     * 获取查询实体数据
     *
     * @return
     */
    private DynamicObjectCollection buildPersonMassMaintenanceQueryEntityEntry() {
        // Entry types are looked up by key in the query type's entity map; each row uses the child
        // number as both alias and number, which gives four rows after a single buildQueryDyn
        // call.
        Map<String, EntityType> allEntities = this.queryDataEntityType.getAllEntities();
        EntityType entryType = allEntities.get("queryentityentry");
        DynamicObjectCollection queryEntityEntryCollection = new DynamicObjectCollection(entryType, this.queryDyn);
        for (PersonQueryInfo personQueryInfo : this.initData) {
            DynamicObject queryEntityEntry = new DynamicObject(entryType);
            queryEntityEntry.set("entityalias", personQueryInfo.getNumber());
            queryEntityEntry.set("entitynumber", personQueryInfo.getNumber());
            queryEntityEntry.set("entityname", personQueryInfo.getName());
            queryEntityEntryCollection.add(queryEntityEntry);
        }
        return queryEntityEntryCollection;
    }

    /**
     * 获取查询关联实体数据
     *
     * @return
     */
    private DynamicObjectCollection buildPersonMassMaintenanceQueryRelationEntry() {
        Map<String, EntityType> allEntities = this.queryDataEntityType.getAllEntities();
        EntityType entryType = allEntities.get("queryrelationenrtry");
        DynamicObjectCollection entryCollection = new DynamicObjectCollection(entryType, this.queryDyn);
        for (PersonQueryInfo personQueryInfo : this.initData) {
            DynamicObject entry = new DynamicObject(entryType);
            // Every child is linked to the source alias with LeftJoin, so source rows are kept
            // even when a child has no matching row.
            entry.set("parententityalias", this.sourceData.get("number"));
            entry.set("childentityalias",personQueryInfo.getNumber());
            entry.set("childentitynumber", personQueryInfo.getNumber());
            entry.set("combinationtype", "LeftJoin");
            entryCollection.add(entry);
        }
        return entryCollection;
    }

    /**
     * 获取查询关联条件实体数据
     *
     * @return
     */
    private DynamicObjectCollection buildPersonMassMaintenanceQueryRelationConditionEntry() {
        Map<String, EntityType> allEntities = this.queryDataEntityType.getAllEntities();
        EntityType entryType = allEntities.get("queryrelaconditionentry");
        DynamicObjectCollection entryCollection = new DynamicObjectCollection(entryType, this.queryDyn);
        // Flattens the conditions of all children into one collection, 3 + 2 + 2 + 3 = 10 rows; a
        // row does not record its child, which is identified only by the entity prefix inside the
        // property strings.
        for (PersonQueryInfo personQueryInfo : this.initData) {
            List<Map<String, String>> conditions = personQueryInfo.getConditions();
            // A child with null or empty conditions adds no rows.
            if (CollectionUtils.isEmpty(conditions)){
                continue;
            }
            for (Map<String, String> condition : conditions) {
                DynamicObject entry = new DynamicObject(entryType);
                entry.set("relaparententityprop", condition.get("relaparententityprop"));
                entry.set("relaparentdisplayname", condition.get("relaparentdisplayname"));
                entry.set("relachildentityprop", condition.get("relachildentityprop"));
                entry.set("relachilddisplayname", condition.get("relachilddisplayname"));
                entry.set("relaconditiontype", condition.get("relaconditiontype"));
                entryCollection.add(entry);
            }
        }
        return entryCollection;
    }

    /**
     * Groups each child's conditions under the key parentNumber:childNumber, for example
     * Emp:hrpi_empentrel for a source numbered Emp. It reads initData, so it returns an empty map
     * unless buildQueryDyn has already run on this instance. Only the parent field, the operator
     * and the child field are kept; display names are dropped.
     */
    public Map<String, List<Map<String, Object>>> buildPersonMassMaintenanceQueryRelationConditionCache() {
        Map<String, List<Map<String, Object>>> queryDataMap = Maps.newHashMapWithExpectedSize(16);
        for (PersonQueryInfo personQueryInfo : this.initData) {
            List<Map<String, String>> conditions = personQueryInfo.getConditions();
            if (CollectionUtils.isEmpty(conditions)) {
                continue;
            }
            String parentNumber = personQueryInfo.getParentNumber();
            List<Map<String, Object>> cons = Lists.newArrayListWithExpectedSize(conditions.size());
            for (Map<String, String> condition : conditions) {
                // A HashMap is needed here because id is stored as null, and Guava's ImmutableMap
                // rejects null values with an exception.
                Map<String, Object> conditionMap = new HashMap<>(16);
                conditionMap.put("id", null);
                conditionMap.put("parentField", condition.get("relaparententityprop"));
                conditionMap.put("conditionField", condition.get("relaconditiontype"));
                conditionMap.put("childField", condition.get("relachildentityprop"));
                cons.add(conditionMap);
            }
            // A repeated key replaces the earlier list under that key.
            queryDataMap.put(parentNumber + ":" + personQueryInfo.getNumber(), cons);
        }
        return queryDataMap;
    }

    /**
     * 获取查询选择字段实体数据
     *
     * @return
     */
    private  DynamicObjectCollection buildPersonMassMaintenanceQuerySelectFieldEntry() {
        Map<String, EntityType> allEntities = this.queryDataEntityType.getAllEntities();
        EntityType entryType = allEntities.get("queryselectfieldsentry");
        DynamicObjectCollection entryCollection = new DynamicObjectCollection(entryType, this.queryDyn);
        // Source fields are added first with no prefix, then each child's fields prefixed by its
        // entity name and display name.
        MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(this.sourceData.getString("number"));
        buildField(mainEntityType,entryType, entryCollection,true);
        for (PersonQueryInfo personQueryInfo : this.initData) {
            buildField(personQueryInfo.getMainEntityType(), entryType, entryCollection,false);
        }
        return entryCollection;
    }

    /**
     * Adds one select row for each plain field; a basedata field gets one row for each
     * sub-property of its referenced type in place of a row for the field itself.
     */
    private void buildField(MainEntityType mainEntityType,EntityType entryType, DynamicObjectCollection entryCollection, boolean isSelf) {
        Map<String, IDataEntityProperty> fields = mainEntityType.getAllFields();
        if (CollectionUtils.isEmpty(fields)) {
            return;
        }
        // With isSelf set, the entity prefix is dropped, so source fields are addressed directly,
        // as the join conditions address the source's person field.
        String mainEntityTypeName = isSelf ? "" : mainEntityType.getName() + ".";
        String mainEntityTypeDisplayName = isSelf ? "" : mainEntityType.getDisplayName().getLocaleValue() + ".";
        Iterator<Map.Entry<String, IDataEntityProperty>> fieldIterator = fields.entrySet().iterator();
        while (fieldIterator.hasNext()){
            Map.Entry<String, IDataEntityProperty> fieldEntry = fieldIterator.next();
            IDataEntityProperty prop = fieldEntry.getValue();
            // Example: on child hrpi_person, a basedata field f whose type has id, number and name
            // gives the rows hrpi_person.f.number and hrpi_person.f.name, and id is skipped.
            if (prop instanceof BasedataProp) {
                BasedataProp basedataProp = (BasedataProp) prop;
                DataEntityPropertyCollection baseDataProps = basedataProp.getComplexType().getProperties();
                if (CollectionUtils.isNotEmpty(baseDataProps)) {
                    for (IDataEntityProperty pp : baseDataProps) {
                        String ppName = pp.getName();
                        // Skips the id and multilanguagetext sub-properties and any unnamed ones;
                        // every other sub-property is listed.
                        if (("id".equals(ppName)) || "multilanguagetext".equals(ppName) || (StringUtils.isBlank(ppName))) {
                            continue;
                        }
                        DynamicObject entry = new DynamicObject(entryType);
                        entry.set("selectfieldalias", mainEntityTypeName + prop.getName() + "." +pp.getName());
                        entry.set("selectfielddisplayname", mainEntityTypeDisplayName + prop.getDisplayName() + "." + pp.getDisplayName());
                        // The entity name cell gets the display name object itself, not the locale
                        // string used in the display name prefix.
                        entry.set("selectfieldentityname", mainEntityType.getDisplayName());
                        entryCollection.add(entry);
                    }
                }
            } else {
                // Every property that is not a BasedataProp becomes a single row under its own
                // name.
                DynamicObject entry = new DynamicObject(entryType);
                entry.set("selectfieldalias", mainEntityTypeName + prop.getName());
                entry.set("selectfielddisplayname", mainEntityTypeDisplayName + prop.getDisplayName());
                entry.set("selectfieldentityname", mainEntityType.getDisplayName());
                entryCollection.add(entry);
            }
        }
    }


    // ------------------------------------------------------------------------------------------------------------------- 过滤特殊操作权限内容
    /**
     * 操作权限构建
     *
     * @param sourceMetaData : 基础设计数据
     * @return 过滤后的操作和权限的集合
     */
    public Map<String, Object> buildOps(Map<String, Object> sourceMetaData) {

        // Only the first entity's Operations and PermissionItems are read; an empty entity list
        // makes get(0) throw IndexOutOfBoundsException.
        DesignMetadataParser sourceDesignMetadataParser = new DesignMetadataParser(sourceMetaData);

        List<Map<String, Object>> editParamList = sourceDesignMetadataParser.getEntityMetadata();

        List operationListMap = new ArrayList();
        List curPermList = new ArrayList();

        List<Map<String, Object>> entityOperationList = (List<Map<String, Object>>) editParamList.get(0).get("Operations");
        List<Map<String, String>> permissionItemsList = (List<Map<String, String>>) editParamList.get(0).get("PermissionItems");

        // When Operations is absent, both result lists stay empty even if PermissionItems exist.
        if (entityOperationList != null) {
            List<String> innerOperationKeysList = Arrays.asList(INNER_OPERATION_KEYS);
            List<String> innerPermissionKeysList = new ArrayList<>();

            // Keeps an operation when its OperationType is in INNER_OPERATION_KEYS and records its
            // PermissionItemId, which is null when the map has no such key.
            for (Map<String, Object> permMap : entityOperationList) {
                if (innerOperationKeysList.contains(permMap.get("OperationType"))) {
                    operationListMap.add(permMap);
                    innerPermissionKeysList.add((String) permMap.get("PermissionItemId"));
                }
            }

            if (permissionItemsList != null) {
                // Keeps only the permission items that a kept operation references; for example,
                // if only a save operation with PermissionItemId P is kept, only the item whose
                // ItemId is P survives.
                for (Map<String, String> permMap : permissionItemsList) {
                    if (innerPermissionKeysList.contains(permMap.get("ItemId"))) {
                        curPermList.add(permMap);
                    }
                }
            }
        }

        // Neither list is ever null, so the builder's null check cannot fail; the outer map is
        // unmodifiable while the lists inside it are plain ArrayLists.
        return ImmutableMap.<String, Object>builder()
                .put("operations_control_val", operationListMap)
                .put("permission_control_val", curPermList)
                .build();
    }


    /**
     * 获取大批量查询业务应用所属组织id
     *
     * @return
     */
    public String getMassMaintenanceQueryUnit() {
        // Returns the configured unit id, or HSPM_INFO_CLASSIFY_QUERY_BIZ_UNIT_ID when the key is
        // absent or its value is empty.
        String param = params.get("hspm_info_classify_query_biz_unit_id");
        return StringUtils.isEmpty(param) ? HSPM_INFO_CLASSIFY_QUERY_BIZ_UNIT_ID : param;
    }


    /**
     * 构建查询名称
     *
     * @param name :
     * @return java.lang.String
     */
    private String buildQueryName(String name) {
        // Locale.ROOT keeps formatting independent of the server locale; %1$s takes the first
        // argument, the source entity name.
        return String.format(Locale.ROOT, ResManager.loadKDString("%1$s查询", "PersonMassMaintenanceQueryHandler_0", "hdtc-hrdt-business"), name);
    }

    // ------------------------------------------------------------------------------------------------------------------- 读写器

    public String getMetaDataNumber() {
        return metaDataNumber;
    }

    public String getMetaDataName() {
        return metaDataName;
    }

    private void initParams(){
        // Requests only the one config number this handler reads and replaces the whole params map
        // with the result.
        this.params = ihrdtBaseConfigDomainService.queryBaseConfigValueByNumberList(Collections.singletonList(
                "hspm_info_classify_query_biz_unit_id"));
    }

}
