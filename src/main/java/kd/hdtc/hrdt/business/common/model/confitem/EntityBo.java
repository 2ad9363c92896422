/*
 * Loads the records of one entity that match a list of transfer conditions, turns each record into
 * a tree of RowDataBo and FieldBo values, and does the reverse when rebuilding DynamicObject
 * instances from such trees. generateEntityData drives the export path: analysisEntityInfo first
 * sets the route, app, table alias and the control and history flags, and the later queries read
 * those flags. For history-model entities it also collects linked event records into
 * hisEventBoList. For controlled entities it builds insert scripts for side tables into
 * ctrlRelTableBoList. Results accumulate in the three list fields, and nothing here clears them
 * between calls.
 */
package kd.hdtc.hrdt.business.common.model.confitem;

import com.alibaba.fastjson.JSONArray;
import com.google.common.base.Joiner;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicLocaleProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.IBasedataField;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.sqlscript.PreInsDataScriptBuilder;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;
import kd.hdtc.hrdt.business.domain.common.entity.impl.CommonServiceImpl;
import kd.hdtc.hrdt.business.domain.transfer.configitem.model.TransferDataBo;
import kd.hr.hbp.business.domain.service.impl.newhismodel.HisCommonService;
import kd.hr.hbp.business.domain.service.impl.newhismodel.revocation.HisModelEventDataService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumEntityTpl;
import kd.hr.hbp.common.util.DatePattern;
import kd.hr.hbp.common.util.DateUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * Serializable holder for one entity's data: the flags and route set during analysis, the row
 * trees, event rows and side-table scripts it produces, and the conversion helpers used to write
 * rows back onto DynamicObject instances.
 */
public class EntityBo implements Serializable {
    private final static Log LOG = LogFactory.getLog(EntityBo.class);

    private static final long serialVersionUID = 6422184573884861517L;

    /**
     * 父单据实体key
     */
    private String parentEntity;

    /**
     * 是否控制模式
     */
    private Boolean isControlMod;

    /**
     * 是否历史模型
     */
    private Boolean isHisMod;

    /**
     * 是否需要所有的历史数据，包括生失效，失效等数据
     */
    private Boolean isNeedAllHis;

    /**
     * 所属应用id
     */
    private String appId;

    /**
     * 实体名称
     */
    private String entityNumber;

    /**
     * 数据源数据库路由
     */
    private String dbRouteKey;

    /**
     * 实体所有引入f7字段
     */
    private Set<String> relF7ProSet = new HashSet<>();

    /**
     * 实体关联引入的实体F7字段属性与关联引入实体映射
     */
    private Map<String, String> relF7ProVsF7EntityNumMap = new HashMap<>();

    /**
     * 控制模式关联表
     */
    private List<CtrlRelTableBo> ctrlRelTableBoList = new ArrayList<>();

    /**
     * 历史模型事件数据
     */
    private List<HisEventBo> hisEventBoList = new ArrayList<>();

    /**
     * 实体数据
     */
    private List<RowDataBo> rowDataBoList = new ArrayList<>();

    /**
     * 主表名称
     */
    private String mainTableName;

    /**
     * 实体是否受控的缓存
     */
    private Map<String, Boolean> ctrlEntityMap = new HashMap<>(16);

    public EntityBo() {
    }

    public EntityBo(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    /**
     * Leaves isNeedAllHis as passed; a null value later counts as false, because the filter test
     * uses Boolean.TRUE.equals.
     */
    public EntityBo(String entityNumber, String parentEntity, Boolean isNeedAllHis) {
        this.entityNumber = entityNumber;
        this.parentEntity = parentEntity;
        this.isNeedAllHis = isNeedAllHis;
    }

    /**
     * 生成实体数据
     *
     * @param transferDataBoList
     */
    public void generateEntityData(List<TransferDataBo> transferDataBoList) {
        // 分析实体基本信息
        analysisEntityInfo(transferDataBoList);
        // Filter转换
        QFilter dataFilter = getTransferEntityDataFilter(transferDataBoList);
        // analysisEntityInfo must run before the filter is built, because
        // getTransferEntityDataFilter and the branches below unbox isHisMod and isControlMod,
        // which stay null until then. The filter can be null; it is passed on as the only element
        // of the array.
        CommonServiceImpl entityService = new CommonServiceImpl(entityNumber);
        // 查询实体数据
        DynamicObject[] entityDataArr = entityService.loadDynamicObjectArray(new QFilter[]{dataFilter});
        // A null result returns with all three result lists untouched. An empty array goes on: the
        // history lookup returns at once, but the control side tables then get no FDATAID
        // condition.
        if (entityDataArr == null) {
            LOG.info("generateEntityFieldData,entityDataArr is null");
            return;
        }

        // 如果是历史模型查询事件数据
        if (isHisMod) {
            // 查询历史模型事件数据
            queryHisEventData(entityDataArr);
        }

        // 是当控制模式 查询关联表数据
        if (isControlMod) {
            // 查询控制模式关联表数据
            queryCtrRelTableData(entityDataArr);
        }

        // 处理数据信息
        handleDataInfo(entityDataArr);

        // 处理结构化id
        handleStructLongId(transferDataBoList);

        // 根据传入条件给实体数据添加要迁移数据索引
        setRowDataIdx(transferDataBoList);
    }

    /**
     * 处理数据信息
     *
     * @param entityDataArr
     */
    protected void handleDataInfo(DynamicObject[] entityDataArr) {
        // Each loaded record becomes one row; the primary key is copied raw from "id" rather than
        // as a long.
        Arrays.stream(entityDataArr).forEach(dyn -> {
            RowDataBo rowDataBo = convertDynToRowBo(dyn);
            rowDataBo.setPkId(dyn.get("id"));
            // boId
            if (isHisMod) {
                // History-model records also keep their boid, which all versions of one business
                // object share.
                rowDataBo.setBoId(dyn.getLong("boid"));
            }
            rowDataBoList.add(rowDataBo);
        });
    }

    /**
     * 处理结构化id
     *
     * @param transferDataBoList
     */
    protected void handleStructLongId(List<TransferDataBo> transferDataBoList) {
        for (RowDataBo rowDataBo : rowDataBoList) {
            // Default structure id is the primary key as text, e.g. pk 1001L gives "1001"; this
            // method is protected so subclasses can replace it.
            rowDataBo.setStructLongId(rowDataBo.getPkId().toString());
        }
    }

    /**
     * 根据传入条件给实体数据添加要迁移数据索引
     *
     * @param transferDataBoList
     */
    protected void setRowDataIdx(List<TransferDataBo> transferDataBoList) {
    }

    /**
     * 分析实体基本信息
     *
     * @param transferDataBoList
     */
    private void analysisEntityInfo(List<TransferDataBo> transferDataBoList) {
        // Only the first condition's entity type is read, so the list must be non-empty or get(0)
        // throws.
        TransferDataBo transferDataBo = transferDataBoList.get(0);
        MainEntityType dataEntityType = transferDataBo.getDataEntityType();
        dbRouteKey = dataEntityType.getDBRouteKey();
        appId = dataEntityType.getAppId();
        // isCtrEntity caches its answer per entity key in ctrlEntityMap, so repeated checks on
        // this instance make one service call.
        isControlMod = isCtrEntity(entityNumber);
        isHisMod = isHisModEntity(entityNumber);
        // The type's alias is the main table name, which queryCtrRelTableData uses as the prefix
        // for the side tables.
        mainTableName = dataEntityType.getAlias();
        // 获取实体所有的引入字段属性
        analysisEntityAllRefF7Pro(dataEntityType);
        // analysisOtherBiz is empty here and protected, so subclasses can add their own analysis
        // after the F7 fields are collected.
        analysisOtherBiz();
    }

    /**
     * 查询控制模式关联表数据
     * @param entityDataArr
     */
    public void queryCtrRelTableData(DynamicObject[] entityDataArr) {
        // The record ids become the FDATAID values that limit each side-table script to the
        // exported records.
        List<Long> entityDataIdList = Arrays.stream(entityDataArr).map(dyn -> dyn.getLong("id")).collect(Collectors.toList());
        // 查询用户身份维度一人一档分表
        CtrlRelTableBo ctrlRelTableUserEgBo = this.getTableKsqlData(mainTableName + "usereg", "FDATAID",
                entityDataIdList);
        // getTableKsqlData returns null when the table does not exist, so only existing tables are
        // added, in the order usereg, exc, _u; for a main table t_x the names tried are t_xusereg,
        // t_xexc and t_x_u.
        if (!ObjectUtils.isEmpty(ctrlRelTableUserEgBo)) {
            ctrlRelTableBoList.add(ctrlRelTableUserEgBo);
        }
        // 查询不变维度一人一档分表
        CtrlRelTableBo ctrlRelTableExcBo = this.getTableKsqlData(mainTableName + "exc", "FDATAID", entityDataIdList);
        if (!ObjectUtils.isEmpty(ctrlRelTableExcBo)) {
            ctrlRelTableBoList.add(ctrlRelTableExcBo);
        }
        // 查询_u分表
        CtrlRelTableBo ctrlRelTableUBo = this.getTableKsqlData(mainTableName + "_u", "FDATAID", entityDataIdList);
        if (!ObjectUtils.isEmpty(ctrlRelTableUBo)) {
            ctrlRelTableBoList.add(ctrlRelTableUBo);
        }
    }

    /**
     * 查询历史模型事件数据
     *
     * @param mainEntityDataArr
     */
    public void queryHisEventData(DynamicObject[] mainEntityDataArr) {
        // These are the ids of the loaded records, matched against the vid field of the
        // version-event entity.
        Set<Long> vidSet = Arrays.stream(mainEntityDataArr).map(dyn -> dyn.getLong("id"))
            .collect(Collectors.toSet());
        if (ObjectUtils.isEmpty(vidSet)) {
            return;
        }
        // The event group names three entities per history entity; without a group, no event data
        // is collected.
        DynamicObject dyEventGroup = HisModelEventDataService.getInstance().getEventGroupDyByEntity(entityNumber);
        if (dyEventGroup != null) {
            // 事件实体
            DynamicObject dyEvent = dyEventGroup.getDynamicObject("evententity");
            // 业务事件实体
            DynamicObject dyBsEvent = dyEventGroup.getDynamicObject("busevententity");
            // 历史事件实体
            DynamicObject dyVersionEvent = dyEventGroup.getDynamicObject("hisevententity");
            // 事件实体number
            String eventEntityNumber = dyEvent.getString("number");

            // 业务事件实体number
            String bussEventEntityNumber = dyBsEvent.getString("number");

            // 历史事件实体number
            String versionEventEntityNumber = dyVersionEvent.getString("number");

            CommonServiceImpl eventServiceHelper = new CommonServiceImpl(eventEntityNumber);
            CommonServiceImpl bussEventServiceHelper = new CommonServiceImpl(bussEventEntityNumber);
            CommonServiceImpl versionEventServiceHelper = new CommonServiceImpl(versionEventEntityNumber);
            // Lookup runs in three linked stages: version events by vid, then business events by
            // their busievent ids, then events by the business events' event ids.
            DynamicObject[] versionEventDataArr = versionEventServiceHelper.loadDynamicObjectArray(
                    new QFilter[] {new QFilter("vid", "in", vidSet.toArray(new Long[0]))});
            // Each stage returns when it finds nothing, so hisEventBoList gains zero to three
            // entries, in the order version, business, event.
            if (ObjectUtils.isEmpty(versionEventDataArr)) {
                return;
            }
            addHisEventBo(versionEventEntityNumber, versionEventDataArr);
            // Duplicate business-event ids collapse in the set, so each business event is loaded
            // once even when several versions point to it.
            Set<Long> bizIds = Arrays.stream(versionEventDataArr).map(data -> data.getLong("busievent"))
                .collect(Collectors.toSet());

            DynamicObject[] dyBussEvents = bussEventServiceHelper.loadDynamicObjectArray(
                    new QFilter[] {new QFilter("id", "in", bizIds)});
            if (ObjectUtils.isEmpty(dyBussEvents)) {
                return;
            }
            addHisEventBo(bussEventEntityNumber, dyBussEvents);
            Set<Long> eventIdSet =
                Arrays.stream(dyBussEvents).map(data -> data.getLong("event")).collect(Collectors.toSet());

            DynamicObject[] eventDynArr = eventServiceHelper.loadDynamicObjectArray(
                    new QFilter[] {new QFilter("id", "in", eventIdSet)});
            if (!ObjectUtils.isEmpty(eventDynArr)) {
                addHisEventBo(eventEntityNumber, eventDynArr);
            }
        }
    }

    private void addHisEventBo(String hisEventEntityNum, DynamicObject[] eventDataArr) {
        // Each event entity gets its own HisEventBo, tagged with the owning entity, app and route
        // so it can be written back under the right data source.
        HisEventBo hisEventBo = new HisEventBo(entityNumber, appId, dbRouteKey, hisEventEntityNum);
        List<RowDataBo> eventRowDataBoList = new ArrayList<>(10);
        Arrays.stream(eventDataArr).forEach(dyn -> {
            RowDataBo rowDataBo = convertDynToRowBo(dyn);
            // Event rows store the key as a long, whereas handleDataInfo stores the raw "id"
            // value.
            rowDataBo.setPkId(dyn.getLong("id"));
            eventRowDataBoList.add(rowDataBo);
        });
        hisEventBo.setRowDataBoList(eventRowDataBoList);
        hisEventBoList.add(hisEventBo);
    }

    /**
     * 生成表数据的预置脚本
     *
     * @param tableName
     * @param filterField
     * @param entityDataIdList
     * @return
     */
    public CtrlRelTableBo getTableKsqlData(String tableName, String filterField, List<Long> entityDataIdList) {
        // Null means "no script": returned for an empty name here and for a missing table below.
        if (HRStringUtils.isEmpty(tableName)) {
            return null;
        }
        CtrlRelTableBo ctrlRelTableBo = new CtrlRelTableBo(entityNumber, appId, dbRouteKey);
        DBRoute dbRoute = DBRoute.of(dbRouteKey);
        // The existence check runs on the entity's own route, so side tables are looked up in the
        // same database as the main table.
        if (DB.exitsTable(dbRoute, tableName)) {
            StringBuilder strWhere = new StringBuilder();
            if (!ObjectUtils.isEmpty(entityDataIdList) && HRStringUtils.isNotEmpty(filterField)) {
                // With ids [1, 2] and field FDATAID the condition becomes "FDATAID in (1,2) "; an
                // empty id list or empty field name leaves the condition empty.
                strWhere.append(filterField).append(" in (").append(Joiner.on(',').join(entityDataIdList))
                    .append(") ");
            }
            PreInsDataScriptBuilder preInsDataScriptBuilder = new PreInsDataScriptBuilder();
            // All columns of the table are listed, so the generated insert script copies every
            // column.
            List<String> columnNames = DB.getColumnNames(dbRoute, tableName);

            // genInsertSQLScript returns a map, and only its "sql" entry is kept as the script
            // text.
            String ksql =
                preInsDataScriptBuilder
                    .genInsertSQLScript(dbRoute, tableName, String.join(",", columnNames), strWhere.toString(), null, null)
                    .get("sql").toString();
            ctrlRelTableBo.setTableName(tableName);
            ctrlRelTableBo.setKsql(ksql);
            return ctrlRelTableBo;
        }
        return null;
    }

    /**
     * 查询条件转换QFilter
     *
     * @param transferDataBoList
     * @return
     */
    private QFilter getTransferEntityDataFilter(List<TransferDataBo> transferDataBoList) {
        QFilter filter = null;
        if (ObjectUtils.isEmpty(transferDataBoList)) {
            return null;
        }
        // Only the first condition builds the filter: once filter is set, later iterations change
        // nothing.
        for (TransferDataBo entityFilterBo : transferDataBoList) {
            String cpFieldPro = entityFilterBo.getFieldKey();
            if (filter == null) {
                // For history-model entities an "id" condition is applied to boid, so the given
                // business ids select every version of those objects; in that case the comparison
                // operator from the condition is not used.
                if (isHisMod && "id".equals(cpFieldPro)) {
                    filter = new QFilter("boid", "in", entityFilterBo.getFieldValueList());
                    continue;
                }
                filter =
                    new QFilter(entityFilterBo.getFieldKey(), entityFilterBo.getCp(), entityFilterBo.getFieldValueList());
            }
        }
        if (filter == null) {
            return null;
        }
        // 如果历史模式不需要全部数据添加过滤条件
        if (isHisMod && !Boolean.TRUE.equals(isNeedAllHis)) {
            // Unless all history is requested, only rows with datastatus "1" are kept, which drops
            // the other version states.
            filter.and(new QFilter("datastatus", "=", "1"));
        }
        return filter;
    }

    /**
     * 将数据进行转换
     *
     * @param dyn
     * @return
     */
    public RowDataBo convertDynToRowBo(DynamicObject dyn) {
        // Null is returned for a null record or a type without properties; recursive callers below
        // add that result to their lists as is.
        if (dyn == null) {
            return null;
        }
        DataEntityPropertyCollection dePros = dyn.getDataEntityType().getProperties();
        if (dePros == null || dePros.size() == 0) {
            return null;
        }
        RowDataBo rowDataBo = new RowDataBo();
        List<FieldBo> fieldBoList = rowDataBo.getFieldBoList();
        for (IDataEntityProperty pro : dePros) {
            String proName = pro.getName();
            Object value = dyn.get(proName);
            // Empty values are skipped, so a field missing from the row can mean either absent or
            // empty in the source.
            if (ObjectUtils.isEmpty(value)) {
                continue;
            }
            // 跳过基础数据的_id属性
            if (proName.endsWith("_id")) {
                continue;
            }
            FieldBo fieldBo = new FieldBo();
            // 关联引入F7字段，进行处理查询引用f7对应的数据
            if (value instanceof DynamicObject) {
                setBaseData(proName, (DynamicObject)value, fieldBo);
            } else if (value instanceof DynamicObjectCollection && pro instanceof EntryProp) {
                // Entry rows are converted recursively, so nested entries become nested RowDataBo
                // lists under one field.
                List<RowDataBo> entryRowBoList = new ArrayList<>(10);
                DynamicObjectCollection dyEntryCol = (DynamicObjectCollection)value;
                for (DynamicObject dyEntry : dyEntryCol) {
                    entryRowBoList.add(convertDynToRowBo(dyEntry));
                }
                fieldBo.setFieldName(proName).setFieldValue(entryRowBoList);
                fieldBo.setFieldType(EntityPropertyTypeEnum.ENTRY_PROP.getByType());
            } else if (pro instanceof MuliLangTextProp) {
                // A multilingual value becomes one FieldBo per locale, e.g. values for zh_CN and
                // en_US give two FieldBo named by the locale keys.
                OrmLocaleValue ormLocaleValue = (OrmLocaleValue)value;
                List<FieldBo> mulFieldBoList = new ArrayList<>(10);
                for (Map.Entry<String, String> ormLocal : ormLocaleValue.entrySet()) {
                    FieldBo mulFieldBo = new FieldBo();
                    mulFieldBo.setFieldName(ormLocal.getKey()).setFieldValue(ormLocal.getValue());
                    mulFieldBoList.add(mulFieldBo);
                }
                fieldBo.setFieldName(proName).setFieldValue(mulFieldBoList);
                fieldBo.setFieldType(EntityPropertyTypeEnum.MUL_I_LANG_TEXT_PROP.getByType());
            } else if (pro instanceof DateTimeProp || pro instanceof DateProp) {
                // Date and date-time values are stored as epoch milliseconds.
                setDateTypeData(proName, value, fieldBo);
            } else if (pro instanceof MulBasedataProp && value instanceof MulBasedataDynamicObjectCollection) {
                MulBasedataDynamicObjectCollection mulBaseDataDynCol = (MulBasedataDynamicObjectCollection)value;
                List<RowDataBo> mulBaseRowBoList = new ArrayList<>(10);
                for (DynamicObject mulBaseDyn : mulBaseDataDynCol) {
                    mulBaseRowBoList.add(convertDynToRowBo(mulBaseDyn));
                }
                fieldBo.setFieldName(proName).setFieldValue(mulBaseRowBoList);
                fieldBo.setFieldType(EntityPropertyTypeEnum.MUL_BASE_DATA_PROP.getByType());
            } else if (pro instanceof LongProp && HRStringUtils.isEmpty(pro.getAlias())) {
                fieldBo.setFieldName(proName).setFieldValue(value);
            } else if (!HRStringUtils.isEmpty(pro.getAlias())) {
                fieldBo.setFieldName(proName).setFieldValue(value);
            } else {
                continue;
            }
            fieldBoList.add(fieldBo);
        }
        rowDataBo.setFieldBoList(fieldBoList);
        return rowDataBo;
    }

    private void setBaseData(String proName, DynamicObject baseDyn, FieldBo fieldBo) {
        // Produces the list [id, number]; number appears only when the referenced type has that
        // property. setBaseDataPro reads the list back by position, so the order matters.
        DataEntityPropertyCollection baseDataPros = baseDyn.getDataEntityType().getProperties();
        Object pkId = baseDyn.get("id");
        List<FieldBo> f7BoList = new ArrayList<>(10);
        FieldBo f7IdBo = new FieldBo();
        f7IdBo.setFieldName("id").setFieldValue(pkId);
        f7BoList.add(f7IdBo);
        Set<String> baseDataFieldNameSet = baseDataPros.stream().map(IMetadata::getName).collect(Collectors.toSet());
        if (baseDataFieldNameSet.contains("number")) {
            FieldBo f7NumBo = new FieldBo();
            f7NumBo.setFieldName("number").setFieldValue(baseDyn.getString("number"));
            f7BoList.add(f7NumBo);
        }
        // The referenced id is also stored separately as relF7IdVal, so callers can read it
        // without walking the list.
        fieldBo.setFieldName(proName).setFieldValue(f7BoList).setRelF7IdVal(pkId);
        fieldBo.setFieldType(EntityPropertyTypeEnum.BASE_DATA_PROP.getByType());
    }

    private void setDateTypeData(String proName, Object value, FieldBo fieldBo) {
        // A Timestamp is also a Date, so both give getTime() here, e.g. 1970-01-01T00:00:01Z gives
        // 1000.
        if (value instanceof Date) {
            fieldBo.setFieldName(proName).setFieldValue(((Date)value).getTime());
        } else {
            Timestamp time = (Timestamp)value;
            if (time != null) {
                fieldBo.setFieldName(proName).setFieldValue(time.getTime());
            }
        }
    }

    /**
     * 是否是历史模型实体
     * 
     * @param entityNum
     * @return
     */
    public boolean isHisModEntity(String entityNum) {
        // The logged text names another class, but this message comes from EntityBo.
        LOG.info("ConfigItemDomainServiceImpl config item entity number is {}", entityNum);
        String inhRelation = HisCommonService.getInstance().entityInhRelation(entityNum);
        // An entity counts as history-model only when its inheritance relation is one of the two
        // time-sequence templates; any other or null relation gives false.
        return EnumEntityTpl.NONLINETIMESEQ_TPL.getNumber().equals(inhRelation)
            || EnumEntityTpl.LINETIMESEQ_TPL.getNumber().equals(inhRelation);
    }

    /**
     * 获取实体所有的引入字段属性
     */
    public void analysisEntityAllRefF7Pro(MainEntityType dataEntityType) {
        DataEntityPropertyCollection entityProperties = dataEntityType.getProperties();
        // Only top-level properties and one level of entry properties are scanned; sub-entries are
        // not.
        for (IDataEntityProperty property : entityProperties) {
            // At the top level any IBasedataField counts, so multi-select base-data fields are
            // included; inside entries only BasedataProp counts.
            if (property instanceof IBasedataField) {
                String proName = property.getName();
                String baseEntityId = ((IBasedataField)property).getBaseEntityId();
                // The map is keyed by property name alone, so an entry field with the same name as
                // another field overwrites its base entity.
                relF7ProVsF7EntityNumMap.put(proName, baseEntityId);
                relF7ProSet.add(proName);
                continue;
            }
            if (property instanceof EntryProp) {
                DataEntityPropertyCollection entryItemTypeCol = ((EntryProp)property).getItemType().getProperties();
                for (IDataEntityProperty iDataEntityProperty : entryItemTypeCol) {
                    if (iDataEntityProperty instanceof BasedataProp) {
                        String proName = iDataEntityProperty.getName();
                        String baseEntityId = ((IBasedataField)iDataEntityProperty).getBaseEntityId();
                        relF7ProVsF7EntityNumMap.put(proName, baseEntityId);
                        relF7ProSet.add(proName);
                    }
                }
            }
        }
    }

    /**
     * 分析其他业务
     */
    protected void analysisOtherBiz() {

    }

    /**
     * rowData转换为DynamicObject
     * 
     * @param currentObj
     * @param rowDataBo
     */
    public void boToDynamicObject(DynamicObject currentObj, RowDataBo rowDataBo) {
        // Returns without change when the row, its field list or the target is null.
        if (rowDataBo == null || currentObj == null || rowDataBo.getFieldBoList() == null) {
            return;
        }
        IDataEntityType curEntityDataEntityType = currentObj.getDataEntityType();
        String entityName = curEntityDataEntityType.getName();
        DataEntityPropertyCollection properties = curEntityDataEntityType.getProperties();
        for (FieldBo fieldBo : rowDataBo.getFieldBoList()) {
            String boProName = fieldBo.getFieldName();
            // 获取属性，_id后缀的取对应的f7属性
            IDataEntityProperty prop = getProperty(properties, boProName);
            if (prop == null) {
                continue;
            }
            String propName = prop.getName();
            // 跳过基础数据的_id属性
            if (propName.endsWith("_id")) {
                continue;
            }
            Object fieldValue = fieldBo.getFieldValue();
            // The key goes through idCovert first, so the four listed scheduling and entity types
            // get a long id instead of text.
            if (propName.equals("id")) {
                // 当前是维度实体，获取的id
                currentObj.set(prop, idCovert(entityName, fieldValue));
            } else if (prop instanceof BasedataProp) {
                // 设置基本数据属性
                setBaseDataPro(currentObj, fieldValue, prop, prop.getName());
                // 处理多选基础数据性
            } else if (prop instanceof MulBasedataProp) {
                // Multi-select and entry values are read from the value's string form, which must
                // be a JSON array of RowDataBo.
                List<RowDataBo> mulBaseRowBoList = JSONArray.parseArray(fieldBo.getFieldValue().toString(), RowDataBo.class);
                handleMulBaseDataPro(currentObj, mulBaseRowBoList, propName);
                // 处理时间属性
            } else if (prop instanceof DateTimeProp) {
                // Conversions below accept epoch longs, date strings, booleans or numbers as text,
                // matching the forms convertDynToRowBo writes.
                currentObj.set(propName, objToTime(fieldValue));
                // 处理decimal属性
            } else if (prop instanceof DecimalProp) {
                currentObj.set(prop, num(fieldValue));
                // 处理布尔属性
            } else if (prop instanceof BooleanProp) {
                currentObj.set(propName, booleanPro(fieldValue));
            } else if (prop instanceof EntryProp) {
                List<RowDataBo> entryRowBoList = JSONArray.parseArray(fieldValue.toString(), RowDataBo.class);
                boToEntry(currentObj, entryRowBoList, prop.getName());
                // 处理多语言文本型字段
            } else if (prop instanceof MuliLangTextProp) {
                List<FieldBo> mulFieldBoList = JSONArray.parseArray(fieldBo.getFieldValue().toString(), FieldBo.class);
                setMulLangTextPro(currentObj, mulFieldBoList, propName);
            } else {
                // Remaining properties take the raw value with no type conversion.
                currentObj.set(propName, fieldValue);
            }
        }
    }

    /**
     * 获取属性，如果是f7字段带_id后缀直接取f7字段
     * 
     * @param properties
     * @param proKey
     * @return
     */
    public IDataEntityProperty getProperty(DataEntityPropertyCollection properties, String proKey) {
        // Example: for key "org_id" and an existing "org" property the result is "org"; without
        // "org" the "org_id" property itself, or null, is returned.
        IDataEntityProperty prop = properties.get(proKey);
        if (proKey.endsWith("_id")) {
            // lastIndexOf removes only the final "_id", so "a_id_id" maps to "a_id".
            String bdKey = proKey.substring(0, proKey.lastIndexOf("_id"));
            IDataEntityProperty bdProp = properties.get(bdKey);
            if (bdProp != null) {
                prop = bdProp;
            }
        }
        return prop;
    }

    /**
     * @param entityName
     * @param id 处理特殊处理，将字符串类型id转换为长整型id的相关实体
     * @return
     */
    public Object idCovert(String entityName, Object id) {
        // Only these four entity names are converted; for them "123" becomes 123L, while a
        // non-numeric id is logged and passed through as given.
        if ("sch_job".equals(entityName)
                || "sch_schedule".equals(entityName)
                || "bos_entityobject".equals(entityName)
                || "sch_taskdefine".equals(entityName)) {
            try {
                id = Long.parseLong(id.toString());
            } catch (NumberFormatException e) {
                LOG.error("idCovert发生异常", e);
            }
        }
        return id;
    }

    /**
     * 设置基础数据属性
     * 
     * @param currentObj
     * @param f7FieldValue
     * @param prop
     * @param baseProName
     */
    public void setBaseDataPro(DynamicObject currentObj, Object f7FieldValue, IDataEntityProperty prop, String baseProName) {
        List<FieldBo> f7FieldBoList;
        if (f7FieldValue instanceof JSONArray) {
            // Accepts either a parsed JSONArray or the List<FieldBo> built by setBaseData.
            f7FieldBoList = JSONArray.parseArray(f7FieldValue.toString(), FieldBo.class);
        } else {
            f7FieldBoList = (List<FieldBo>)f7FieldValue;
        }
        if (CollectionUtils.isEmpty(f7FieldBoList)) {
            return;
        }
        // The cast assumes a single-select base-data property, which both callers check before
        // calling.
        BasedataProp baseDataPro = (BasedataProp)prop;
        String baseEntityId = baseDataPro.getBaseEntityId();
        HRBaseServiceHelper refBaseHelper = new HRBaseServiceHelper(baseEntityId);
        DynamicObject baseDyn = refBaseHelper.generateEmptyDynamicObject();
        // Element 0 holds the id and element 1 the number, the order written by setBaseData.
        FieldBo idFieldBo = f7FieldBoList.get(0);
        // 判断引用f7是否包含编号属性
        boolean isContainNumber = baseDyn.getDataEntityType().getProperties().containsKey("number");
        // 如果基础数据包含编号属性设置编号
        if (isContainNumber && f7FieldBoList.size() == 2) {
            baseDyn.set("number", f7FieldBoList.get(1).getFieldValue());
        }
        // 设置id属性，而不是进行copy
        baseDyn.set("id", idFieldBo.getFieldValue());
        // An empty list returns early, leaving the current reference on the target untouched.
        currentObj.set(baseProName, baseDyn);
    }

    /**
     * 处理多选基础数据字段
     * 
     * @param currentObj
     * @param mulBaseRowBoList
     * @param propName
     */
    public void handleMulBaseDataPro(DynamicObject currentObj, List<RowDataBo> mulBaseRowBoList, String propName) {
        // New rows are appended to the existing collection, not replacing it; a null or empty row
        // list adds nothing.
        MulBasedataDynamicObjectCollection mulBaseColDyn =
            (MulBasedataDynamicObjectCollection)currentObj.getDynamicObjectCollection(propName);
        DynamicObjectType dynamicObjectType = currentObj.getDynamicObjectCollection(propName).getDynamicObjectType();
        if (ObjectUtils.isEmpty(mulBaseRowBoList)) {
            return;
        }
        for (RowDataBo rowDataBo : mulBaseRowBoList) {
            List<FieldBo> fieldBoList = rowDataBo.getFieldBoList();
            // Each row becomes one link row whose "fbasedataid" reference is built from the row's
            // fields.
            DynamicObject mulBaseDyn = new DynamicObject(dynamicObjectType);
            for (FieldBo fieldBo : fieldBoList) {
                DataEntityPropertyCollection mulProCol = mulBaseDyn.getDataEntityType().getProperties();
                for (IDataEntityProperty property : mulProCol) {
                    // For every field, the link type's properties are scanned, and only
                    // "fbasedataid" and "pkid" are filled.
                    if (property instanceof BasedataProp && "fbasedataid".equals(property.getName())) {
                        String baseEntityId = ((BasedataProp)property).getBaseEntityId();
                        MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(baseEntityId);
                        DynamicObject baseDyn = new DynamicObject(dataEntityType);
                        String fieldName = fieldBo.getFieldName();
                        // An "id" field gives the referenced id directly.
                        if ("id".equals(fieldName)) {
                            baseDyn.set("id", fieldBo.getFieldValue());
                        }
                        if ("fbasedataid".equals(fieldName)) {
                            // An "fbasedataid" field holds the id and number list from
                            // setBaseData, so its first element is the id.
                            baseDyn.set("id", JSONArray.parseArray(fieldBo.getFieldValue().toString(), FieldBo.class).get(0).getFieldValue());
                        }
                        if ("id".equals(fieldName) || "fbasedataid".equals(fieldName)) {
                            mulBaseDyn.set("fbasedataid", baseDyn);
                        }
                        continue;
                    }
                    // "pkid" is copied only when both the property and the field carry that name.
                    if (property instanceof LongProp && "pkid".equals(property.getName()) && "pkid".equals(fieldBo.getFieldName())) {
                        mulBaseDyn.set("pkid", fieldBo.getFieldValue());
                    }
                }
            }
            mulBaseColDyn.add(mulBaseDyn);
        }
    }

    /**
     * 时间转换
     * 
     * @param value
     * @return
     */
    public Timestamp objToTime(Object value) {
        // Converts the forms convertDynToRowBo or imported text can carry into a Timestamp;
        // unparseable input gives null.
        if (value == null) {
            return null;
        } else if (value instanceof Timestamp) {
            return (Timestamp)value;
        } else if (value instanceof Date) {
            return new Timestamp(((Date)value).getTime());
        } else if (value instanceof Long) {
            return new Timestamp((Long)value);
        } else if (value instanceof Double) {
            // A Double is a day count from 1899-12-30, e.g. 1.5 adds 129,600,000 ms to that base;
            // if the base date does not parse, 0 is used as the base.
            double days = (Double)value * 1000 * 60 * 60 * 24;
            Date zero = objToTime("1899-12-30");
            return new Timestamp((long)days + (zero != null ? zero.getTime() : 0L));
        } else if (value instanceof String) {
            String dateStr = String.valueOf(value);
            Date date = null;
            int length = dateStr.length();
            // Strings are matched by length against the two patterns, so any other length, such as
            // a date with milliseconds, gives null.
            if (length == DatePattern.YYYY_MM_DD.getValue().length()) {
                date = DateUtils.stringToDate(value.toString(), DatePattern.YYYY_MM_DD);
            } else if (length == DatePattern.YYYY_MM_DD_HH_MM_SS.getValue().length()) {
                date = DateUtils.stringToDate(value.toString(), DatePattern.YYYY_MM_DD_HH_MM_SS);
            }
            if (date != null) {
                return new Timestamp(date.getTime());
            }
            return null;
        } else {
            String valueStr = value.toString();
            if (valueStr == null) {
                return null;
            }
            String str = valueStr.trim();
            if (str.length() == 0) {
                return null;
            }
            // Other types are used only when their trimmed text is all digits, taken as epoch ms;
            // too many digits make parseLong throw.
            if (isLong(str)) {
                return new Timestamp(Long.parseLong(str));
            }
            return null;
        }
    }

    /**
     * 将String类型的数据进行金额字段转换
     * 
     * @param value
     * @return
     */
    public BigDecimal num(Object value) {
        // Null, blank and "-" give zero, and booleans give one or zero.
        if (value == null) {
            return BigDecimal.ZERO;
        } else if (value instanceof BigDecimal) {
            return (BigDecimal)value;
        } else if (value instanceof Boolean) {
            return Boolean.TRUE.equals(value) ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        // convert
        String strVal = value.toString().trim();
        if (strVal.length() == 0) {
            return BigDecimal.ZERO;
        }
        // Thousands separators are removed, e.g. "1,234.50" becomes 1234.50; any other non-numeric
        // text makes the BigDecimal constructor throw NumberFormatException.
        if (strVal.indexOf(',') >= 0) {
            strVal = strVal.replace(",", "");
        }

        return "-".equals(strVal) ? BigDecimal.ZERO : new BigDecimal(strVal);
    }

    /**
     * 布尔属性处理
     * 
     * @param obj
     * @return
     */
    public boolean booleanPro(Object obj) {
        if (obj == null) {
            return false;
        }
        // Numbers are truncated before the test, so 0.5 gives false and 2 gives true.
        if (obj instanceof Number) {
            return ((Number)obj).intValue() != 0;
        }
        String str = obj.toString().trim();
        if (str.length() == 0) {
            return false;
        }
        // Only these six words, ignoring case, count as true; anything else, including "y", is
        // false.
        if ("true".equalsIgnoreCase(str) || "1".equalsIgnoreCase(str) || "on".equalsIgnoreCase(str)
            || "success".equalsIgnoreCase(str) || "yes".equalsIgnoreCase(str) || "ok".equalsIgnoreCase(str)) {
            return true;
        }
        return false;

    }

    /**
     * rowBo转换为Entry
     * 
     * @param currentObj 当前Dy
     * @param entryRowBoList entryRowBoList
     */
    private void boToEntry(DynamicObject currentObj, List<RowDataBo> entryRowBoList, String entryKey) {
        // The entry's own type name is passed to idCovert for id and entryid.
        String curEntityNumber = currentObj.getDynamicObjectType().getName();
        DynamicObjectCollection entryCol = currentObj.getDynamicObjectCollection(entryKey);
        // Existing rows are removed first, so the rows given replace the whole entry.
        entryCol.clear();
        DataEntityPropertyCollection properties = entryCol.getDynamicObjectType().getProperties();
        // entry行处理
        for (int i = 0; i < entryRowBoList.size(); i++) {
            List<FieldBo> fieldBoList = entryRowBoList.get(i).getFieldBoList();
            DynamicObject newEntry = entryCol.addNew();
            for (FieldBo fieldBo : fieldBoList) {
                String propKey = fieldBo.getFieldName();
                Object fieldValue = fieldBo.getFieldValue();
                IDataEntityProperty prop = getProperty(properties, propKey);
                if (prop == null) {
                    continue;
                }
                String propName = prop.getName();
                // Both "id" and "entryid" count as the row key and go through idCovert.
                if (propName.equals("id") || prop.getName().equals("entryid")) {
                    newEntry.set(prop, idCovert(curEntityNumber, fieldValue));
                } else if (prop instanceof BasedataProp) {
                    setBaseDataPro(newEntry, fieldValue, prop, propName);
                } else if (prop instanceof MulBasedataProp) {
                    // 分录中的多选基础数据不处理
                } else {
                    if (prop instanceof DateTimeProp) {
                        newEntry.set(propName, objToTime(fieldValue));
                    } else if (prop instanceof DecimalProp) {
                        newEntry.set(propName, num(fieldValue));
                    } else if (prop instanceof BooleanProp) {
                        newEntry.set(propName, booleanPro(fieldValue));
                    } else if (prop instanceof EntryProp) {
                        // Sub-entry rows are added to the new row and filled through
                        // boToDynamicObject, so deeper levels use the top-level rules.
                        List<RowDataBo> subEntryRowBoList = JSONArray.parseArray(fieldValue.toString(), RowDataBo.class);
                        if (CollectionUtils.isEmpty(subEntryRowBoList)) {
                            continue;
                        }
                        DynamicObjectCollection subs = newEntry.getDynamicObjectCollection(propName);
                        for (RowDataBo subRowDataBo : subEntryRowBoList) {
                            DynamicObject infoDyn = subs.addNew();
                            boToDynamicObject(infoDyn, subRowDataBo);
                        }
                        // 处理多语言文本型字段
                    } else if (prop instanceof MuliLangTextProp) {
                        List<FieldBo> mulFieldBoList = JSONArray.parseArray(fieldBo.getFieldValue().toString(), FieldBo.class);
                        setMulLangTextPro(newEntry, mulFieldBoList, propName);
                    } else if (prop instanceof DynamicLocaleProperty) {
                        // 多语言属性不单独设置
                    } else {
                        newEntry.set(propName, fieldValue);
                    }
                }
            }
        }
    }

    /**
     * 设置多语言文本
     * 
     * @param newEntry
     * @param mulFieldBoList
     * @param propName
     */
    private void setMulLangTextPro(DynamicObject newEntry, List<FieldBo> mulFieldBoList, String propName) {
        // Each FieldBo gives one locale entry from its name and its value's text.
        LocaleString localeObj = new LocaleString();
        for (FieldBo fieldBo : mulFieldBoList) {
            localeObj.put(fieldBo.getFieldName(), fieldBo.getFieldValue().toString());
        }
        newEntry.set(propName, localeObj);
    }

    /**
     * 判断字符串是否是一个数字
     * 
     * @param dStr
     * @return
     */
    public boolean isLong(String dStr) {
        // Only the digits 0-9 pass, so signs and decimals fail; an empty string passes because the
        // loop never runs.
        int length = dStr.length();
        for (int i = 0; i < length; ++i) {
            char c = dStr.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * 查询实体每一个组织受控标识
     * 
     * @param entityKey 维度key
     * @param orgIds 组织ids
     * @return
     */
    public Map<Object, Boolean> getEntityOrgCtrInfo(String entityKey, Set<Object> orgIds) {
        // Returns an empty map when the key or ids are empty or the entity has no control view.
        Map<Object, Boolean> retMap = new HashMap<>(16);
        if (HRStringUtils.isEmpty(entityKey) || ObjectUtils.isEmpty(orgIds)) {
            return retMap;
        }
        DynamicObject ctrlView = BaseDataServiceHelper.getCtrlview(entityKey);
        if (ctrlView == null) {
            return retMap;
        }
        // Controlled orgs are marked true first, and putIfAbsent then marks the rest false; e.g.
        // ids {100, 200} with only 100 controlled give {100: true, 200: false}.
        Set<Long> orgIdSet = getCuOrgIds(ctrlView, new ArrayList<>(orgIds));
        orgIdSet.forEach(orgId -> {
            // 受控为true
            retMap.put(orgId, Boolean.TRUE);
        });
        orgIds.forEach(orgId -> {
            // 受控为false
            retMap.putIfAbsent(orgId, Boolean.FALSE);
        });
        return retMap;
    }

    /**
     * 获取受控组织
     */
    private Set<Long> getCuOrgIds(DynamicObject ctrlView, List<Object> orgIds) {
        // Selects the given orgs that are control units in this view's org structure, using the
        // base-data route.
        Long viewId = (Long)ctrlView.getPkValue();
        SqlBuilder builder = new SqlBuilder();
        builder.append("select forgid from t_org_structure where fviewid = ").append(viewId.toString())
            .append(" and fisctrlunit = '1' and ").appendIn("forgid", orgIds);
        return DB.query(DBRoute.basedata, builder, resultSet -> {
            Set<Long> result = new HashSet<>(16);
            while (resultSet.next()) {
                // Ids are read as long, so the returned set holds Long keys.
                result.add(resultSet.getLong("forgid"));
            }
            return result;
        });
    }

    /**
     * 某实体是否受控
     */
    public boolean isCtrEntity(String entityKey) {
        // The cache belongs to this instance, so another EntityBo checks again.
        Boolean ctrEntity = ctrlEntityMap.get(entityKey);
        if (ctrEntity != null) {
            return ctrEntity;
        }
        ctrEntity = BaseDataServiceHelper.checkBaseDataCtrl(entityKey);
        ctrlEntityMap.put(entityKey, ctrEntity);
        return ctrEntity;
    }

    /**
     * 获取属性显示名称
     * 
     * @param entityNumber
     * @param propName
     * @return
     */
    public String getProDisplayName(String entityNumber, String propName) {
        // Only top-level properties are searched; a name found only in entries, or not at all,
        // gives null.
        MainEntityType mainEntityType = MetadataUtils.getMainEntityType(entityNumber);
        for (IDataEntityProperty property : mainEntityType.getProperties()) {
            if (propName.equals(property.getName())) {
                LocaleString displayName = property.getDisplayName();
                return displayName.getLocaleValue();
            }
        }
        return null;
    }

    public String getParentEntity() {
        return parentEntity;
    }

    public void setParentEntity(String parentEntity) {
        this.parentEntity = parentEntity;
    }

    /**
     * Null until analysisEntityInfo has run or a value is set.
     */
    public Boolean getControlMod() {
        return isControlMod;
    }

    public void setControlMod(Boolean controlMod) {
        isControlMod = controlMod;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public String getDbRouteKey() {
        return dbRouteKey;
    }

    public void setDbRouteKey(String dbRouteKey) {
        this.dbRouteKey = dbRouteKey;
    }

    public Set<String> getRelF7ProSet() {
        return relF7ProSet;
    }

    public void setRelF7ProSet(Set<String> relF7ProSet) {
        this.relF7ProSet = relF7ProSet;
    }

    public Map<String, String> getRelF7ProVsF7EntityNumMap() {
        return relF7ProVsF7EntityNumMap;
    }

    public void setRelF7ProVsF7EntityNumMap(Map<String, String> relF7ProVsF7EntityNumMap) {
        this.relF7ProVsF7EntityNumMap = relF7ProVsF7EntityNumMap;
    }

    /**
     * Null until analysisEntityInfo has run or a value is set; the export steps unbox this flag.
     */
    public Boolean getHisMod() {
        return isHisMod;
    }

    public void setHisMod(Boolean hisMod) {
        isHisMod = hisMod;
    }

    /**
     * Returns the list field itself, so entries a caller adds appear in this object.
     */
    public List<HisEventBo> getHisEventBoList() {
        return hisEventBoList;
    }

    public void setHisEventBoList(List<HisEventBo> hisEventBoList) {
        this.hisEventBoList = hisEventBoList;
    }

    public Boolean getNeedAllHis() {
        return isNeedAllHis;
    }

    public void setNeedAllHis(Boolean needAllHis) {
        isNeedAllHis = needAllHis;
    }

    public List<CtrlRelTableBo> getCtrlRelTableBoList() {
        return ctrlRelTableBoList;
    }

    public void setCtrlRelTableBoList(List<CtrlRelTableBo> ctrlRelTableBoList) {
        this.ctrlRelTableBoList = ctrlRelTableBoList;
    }

    /**
     * Returns the list field itself; generateEntityData keeps appending to it.
     */
    public List<RowDataBo> getRowDataBoList() {
        return rowDataBoList;
    }

    public void setRowDataBoList(List<RowDataBo> rowDataBoList) {
        this.rowDataBoList = rowDataBoList;
    }

    public String getMainTableName() {
        return mainTableName;
    }

    public void setMainTableName(String mainTableName) {
        this.mainTableName = mainTableName;
    }
}
