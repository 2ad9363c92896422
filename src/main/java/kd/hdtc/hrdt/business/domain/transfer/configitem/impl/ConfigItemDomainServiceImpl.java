package kd.hdtc.hrdt.business.domain.transfer.configitem.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.cache.tempfile.TempFileCacheDownloadable;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.IBasedataField;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.ParentBasedataProp;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.id.ID;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.sqlscript.PreInsDataScriptBuilder;
import kd.bos.utils.DbTypeConverter;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.FileUtils;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.common.model.ConfItemMainValidFailBo;
import kd.hdtc.hrdt.business.common.model.ConfItemRelValidFailBo;
import kd.hdtc.hrdt.business.common.model.ConfItemValidEntityRelF7Bo;
import kd.hdtc.hrdt.business.common.utils.ConfItemDyObjectUtils;
import kd.hdtc.hrdt.business.domain.common.entity.impl.CommonServiceImpl;
import kd.hdtc.hrdt.business.domain.ext.IBosEntityObjectEntityService;
import kd.hdtc.hrdt.business.domain.file.IMetaDataPresetDataDomainService;
import kd.hdtc.hrdt.business.domain.file.impl.MetaDatePresetDataDomainServiceImpl;
import kd.hdtc.hrdt.business.domain.transfer.configitem.IConfigItemDomainService;
import kd.hdtc.hrdt.business.domain.transfer.configitem.model.ConfigItemBo;
import kd.hdtc.hrdt.business.domain.transfer.configitem.model.TransferDataBo;
import kd.hdtc.hrdt.common.constants.ConfigItemConstants;
import kd.hdtc.hrdt.common.enums.TransferConfEnum;
import kd.hdtc.hrdt.common.msgenum.BizModeMsgEnum;
import kd.hr.hbp.business.domain.model.newhismodel.HisBaseBo;
import kd.hr.hbp.business.domain.repository.HisEventEntityRepository;
import kd.hr.hbp.business.domain.service.impl.newhismodel.HisCommonService;
import kd.hr.hbp.business.domain.service.impl.newhismodel.HisDeleteService;
import kd.hr.hbp.business.domain.service.impl.newhismodel.revocation.HisModelEventDataService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumEntityTpl;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;

public class ConfigItemDomainServiceImpl implements IConfigItemDomainService {

    private static final Log LOG = LogFactory.getLog(ConfigItemDomainServiceImpl.class);

    /**
     * Columns sent to ricc by syncConfigTree; parent is read as an object so its id can be
     * flattened into parent.id.
     */
    private static final String SELECT_CONFIG_TREE_FIELD = "id,name,number,parent,issyspreset,enable,orderfield";
    /**
     * Columns loadRelEntityEntry copies into the tree entry, where relcomparator becomes
     * logicalrel and the two field numbers become sourcerelfield and targetrelfield.
     */
    private static final String SELECT_REL_ENTITY_FIELD = "id,parent,sourceentity,sourcefieldnumber,relentity,relfieldnumber,relcomparator";
    /**
     * Column list reused by syncConfigItem and by both orderfield lookups, which need group,
     * number and orderfield from it.
     */
    private static final String SELECT_CONFIG_ITEM_FIELD =
        "id,name,number,confignumber,group,supportaddtopacket,issyspreset,importtype,plugin,custparampage,bizentity,enable,orderfield";
    /**
     * Prefix handlePrefixC adds to custom numbers before they go to ricc: number hr_abc becomes
     * c_hr_abc, while c_hr_abc is kept as is.
     */
    private static final String PREFIX_C = "c_";
    /**
     * Payload key carrying the issyspreset flag in both ricc sync payloads.
     */
    private static final String ISPRESET = "ispreset";
    /**
     * Field of hrdt_relentityconf holding a row's position within its item's tree;
     * loadRelEntityEntry sorts by it and the save methods fill it with the list index.
     */
    private static final String ORDER = "order";
    /**
     * 控制表后缀、导入文件中控制表的插入语句及其值
     */
    private static final List<String> CONTROL_TABLE_SUFFIXES = Arrays.asList("usereg", "exc", "_u");
    /**
     * Splits one exported insert line into table (group 1), column list (group 2) and raw values
     * (group 3), case-insensitive, with an optional trailing semicolon. For INSERT INTO t_a_u
     * (FID, FDATAID) VALUES (5, 'x'); group 1 is t_a_u, group 2 is FID, FDATAID and group 3 is 5,
     * 'x'.
     */
    private static final Pattern CONTROL_INSERT_PATTERN =
        Pattern.compile("INSERT INTO (\\w+)\\s*\\(([\\w,\\s]+)\\)\\s*VALUES\\s*\\((.*)\\);?", Pattern.CASE_INSENSITIVE);
    /**
     * Reads group 3 one value at a time: \G makes each find start where the previous one ended,
     * and each value is NULL, a quoted string with doubled quotes inside (group 1) or a numeric
     * token (group 2), followed by a comma or the end. For 5, 'it''s', NULL the finds yield 5,
     * then it''s, then a match with both groups null.
     */
    private static final Pattern CONTROL_VALUE_PATTERN =
        Pattern.compile("\\G\\s*(?:NULL|'((?:[^']|'')*)'|([-+.\\dE]+))\\s*(?:,|$)", Pattern.CASE_INSENSITIVE);
    /**
     * Static services shared by every instance, each bound to one entity: items, relation rows,
     * ricc items and the configuration group tree.
     */
    private static final CommonServiceImpl configItemEntityService =
        new CommonServiceImpl("hrdt_configitems");
    private static final CommonServiceImpl relEntityConfService =
        new CommonServiceImpl("hrdt_relentityconf");
    private static final CommonServiceImpl sysConfigItemEntityService =
        new CommonServiceImpl("ricc_configitems");
    private static final CommonServiceImpl configTreeEntityService =
        new CommonServiceImpl("hrdt_configtree");

    /**
     * Looks up bos entity objects by number for handleRelConfigItem and
     * getBosEntityObjectByNumber.
     */
    private IBosEntityObjectEntityService bosEntityObjectEntityService =
        ServiceFactory.createInstance(IBosEntityObjectEntityService.class);
    /**
     * Ricc-side export accumulator stored by getConfItemData so the recursive calls from
     * handleConfItemRelBaseData append to the same list.
     */
    private List<Map<String, Map<String, Object>>> sysConfItemDataList;

    /**
     * Ids of main configuration rows that failed import validation; a failing related row adds the
     * id of its owning main row instead. Its size is reported as failedCount.
     */
    private Set<Object> failConfItemIdSet = new HashSet<>(16);
    /**
     * Cache of checkBaseDataCtrl results per entity number, false results included, kept for the
     * life of the instance.
     */
    private Map<String, Boolean> ctrlEntityMap = new HashMap<>(16);
    /**
     * Entity numbers already exported as main configuration items; handleConfItemRelBaseData skips
     * any referenced entity found here, which stops the recursion from visiting an entity twice.
     */
    private Set<String> confItemEntityNumSet = new HashSet<>(16);
    /**
     * Main import rows keyed by id, the first row kept when ids repeat; used to find the
     * identifier of the owning row when one of its related rows fails.
     */
    private Map<Object, Map<String, Object>> confItemIdDataMap = new HashMap<>(16);
    /**
     * Set of processed item entities; getConfItemData replaces this reference with the set the
     * caller passes in.
     */
    private Set<String> confItemItselfNumSet = new HashSet<>(16);

    @Override
    public void batchDelConfigItem(Set<Long> idSet) {
        // Both deletes run in a new transaction: an exception marks it for rollback and is
        // rethrown as a KDBizException, and close in finally ends the transaction either way.
        TXHandle txHandle = TX.requiresNew();
        try {
            // Relation rows are selected by their configitem id, so the same id set removes each
            // item's tree along with the item.
            relEntityConfService.deleteByFilter(new QFilter("configitem", "in", idSet).toArray());
            configItemEntityService.deleteByFilter(new QFilter("id", "in", idSet).toArray());
        } catch (Exception e) {
            LOG.error("hrdt delConfigItems error:", e);
            txHandle.markRollback();
            throw new KDBizException(BizModeMsgEnum.DEL_CONFIG_ITEM_FAIL_TIP.get());
        } finally {
            txHandle.close();
        }
    }

    @Override
    public JSONObject batchDelRiccConfigItem(Set<Long> idSet) {
        // Remote call to the ricc configItemService; the id set is copied into a list for the
        // call, and any failure is logged and turned into a KDBizException.
        try {
            return (JSONObject)HRMServiceHelper.invokeBizService("imsc", "ricc",
                "configItemService", "delConfigItems", new Object[] {new ArrayList<>(idSet)});
        } catch (Exception e) {
            LOG.error("sync ricc error(delConfigItems):", e);
            throw new KDBizException(BizModeMsgEnum.DEL_RICC_CONFIG_ITEM_FAIL_TIP.get());
        }
    }

    @Override
    public DynamicObject[] getSysPresetConfigItemInfo(Set<Long> idSet) {
        // Only the id column of rows that are both in the set and marked issyspreset; an empty
        // array rather than null is returned when none match.
        DynamicObject[] idArr = configItemEntityService.query("id",
            new QFilter("id", "in", idSet).and("issyspreset", "=", "1").toArray());
        if (ObjectUtils.isEmpty(idArr)) {
            return new DynamicObject[0];
        }
        return idArr;
    }

    @Override
    public JSONObject syncConfigTree() {
        // A null filter loads every group row.
        DynamicObject[] configTreeArr = configTreeEntityService.query(SELECT_CONFIG_TREE_FIELD, null);
        List<Map<String, Object>> configTreeList = Lists.newArrayListWithCapacity(configTreeArr.length);
        Arrays.stream(configTreeArr).forEach(config -> {
            Map<String, Object> paramMap = Maps.newHashMap();
            DynamicObject parent = config.getDynamicObject("parent");
            String enable = config.getString("enable");
            boolean isSysPreset = config.getBoolean("issyspreset");
            paramMap.put("id", config.getLong("id"));
            // Preset groups keep their number; custom groups get the c_ prefix.
            paramMap.put("number", isSysPreset ? config.getString("number") : handlePrefixC(config.getString("number")));
            paramMap.put("name", config.getLocaleString("name").getLocaleValue());
            // Root groups have no parent and are sent with parent.id 0.
            paramMap.put("parent.id", parent == null ? 0L : parent.getLong("id"));
            paramMap.put(ISPRESET, isSysPreset);
            // Enable is normalised so ricc sees only 1 or 0; null or any other value becomes 0.
            paramMap.put("enable", HRStringUtils.equals(enable, "1") ? enable : "0");
            paramMap.put("orderfield", config.getString("orderfield"));
            configTreeList.add(paramMap);
        });
        JSONObject result = new JSONObject();
        // A failed remote call does not throw: its message is returned under msg, with a fixed
        // text for a NullPointerException, whose message may be null.
        try {
            result = (JSONObject)HRMServiceHelper.invokeBizService("imsc", "ricc",
                "configItemService", "saveConfigTree", new Object[] {configTreeList});
        } catch (Exception e) {
            LOG.error("sync ricc error(syncConfigTree):", e);
            if (e instanceof NullPointerException) {
                // 同步到ricc出现空指针，给予默认提示信息
                result.put("msg", BizModeMsgEnum.UNKNOWN_ERROR.get());
            } else {
                result.put("msg", e.getMessage());
            }
        }
        return result;
    }

    @Override
    public JSONObject syncConfigItem() {
        // Loads every item, then works out for each item number the ids of the items it depends on
        // before building the payload.
        DynamicObject[] configItemArr = configItemEntityService.query(SELECT_CONFIG_ITEM_FIELD, null);
        // Item numbers are used as entity numbers here, since getAllConfItemIdList reads each
        // one's entity metadata.
        Set<String> numberSet = Arrays.stream(configItemArr)
            .map(config -> config.getString("number")).collect(Collectors.toSet());
        // <配置项实体编码, 依赖的配置项id集合>
        Map<String, Set<Long>> relyConfItemIdMap = getAllConfItemIdList(numberSet);
        List<Map<String, Object>> configItemList = Lists.newArrayListWithCapacity(configItemArr.length);
        Arrays.stream(configItemArr).forEach(config -> {
            Map<String, Object> paramMap = Maps.newHashMap();
            DynamicObject bizEntity = config.getDynamicObject("bizentity");
            DynamicObject group = config.getDynamicObject("group");
            String enable = config.getString("enable");
            boolean isSysPreset = config.getBoolean("issyspreset");
            paramMap.put("id", config.getLong("id"));
            paramMap.put("name", config.getLocaleString("name").getLocaleValue());
            // Number choice: preset items use number, custom items use confignumber, and a blank
            // result falls back to c_ plus number. A custom item with number hr_abc and empty
            // confignumber is sent as c_hr_abc.
            String confNumber = isSysPreset ? config.getString("number")
                : config.getString("confignumber");
            paramMap.put("number",
                HRStringUtils.isBlank(confNumber) ? handlePrefixC(config.getString("number")) : confNumber);
            // bizentity and group are dereferenced without a null check, so every item needs both.
            paramMap.put("page.number", bizEntity.getString("number"));
            paramMap.put("group.id", group.getLong("id"));
            paramMap.put("group.number", group.getString("number"));
            paramMap.put("configtype", "A");
            paramMap.put(ISPRESET, isSysPreset);
            paramMap.put("enable", HRStringUtils.equals(enable, "1") ? enable : "0");
            // Packet support, import type, export-all and the microservice parameters are fixed
            // values for every item sent.
            paramMap.put("supportaddtopacket", true);
            paramMap.put("importtype", "microService");
            paramMap.put("microParam", structMicroParam());
            paramMap.put("canexportall", true);

            // 属性 relyitementry
            Set<Long> relConfigItemSet = relyConfItemIdMap.get(config.getString("number"));
            // getAllConfItemIdList puts an entry, possibly empty, for every number it is given,
            // and numberSet holds every item's number, so this lookup finds a set.
            List<Map<String, String>> relyItemEntry = Lists.newArrayListWithExpectedSize(relConfigItemSet.size());
            // Each dependency becomes a one-key map from relyitem.id to the id as text; the
            // double-brace form creates an anonymous HashMap subclass per entry.
            relConfigItemSet.forEach(rel -> relyItemEntry.add(new HashMap<String, String>(16) {
                {
                    put("relyitem.id", String.valueOf(rel));
                }
            }));
            paramMap.put("relyitementry", relyItemEntry);
            paramMap.put("orderfield", config.getString("orderfield"));
            configItemList.add(paramMap);
        });
        JSONObject result = new JSONObject();
        try {
            result = (JSONObject)HRMServiceHelper.invokeBizService("imsc", "ricc", "configItemService",
                "saveConfigItem", new Object[] {configItemList});
        } catch (Exception e) {
            LOG.error("sync ricc error(syncConfigItem):", e);
            if (e instanceof NullPointerException) {
                // 同步到ricc出现空指针，给予默认提示信息
                result.put("msg", BizModeMsgEnum.UNKNOWN_ERROR.get());
            } else {
                result.put("msg", e.getMessage());
            }
        }
        return result;
    }

    /**
     * Adds c_ only when it is missing, so applying it twice gives the same result; number must not
     * be null.
     */
    private String handlePrefixC(String number) {
        if (number.startsWith(PREFIX_C)) {
            return number;
        }
        return PREFIX_C + number;
    }

    /**
     * Microservice parameters attached to every synced item: hdtc cloud, hrdt app,
     * IConfigItemService, temp-file transfer, batches of 1000 and an empty param list.
     */
    private Map<String, Object> structMicroParam() {
        Map<String, Object> microParam = new HashMap<>(6);
        microParam.put("cloud", "hdtc");
        microParam.put("appid", "hrdt");
        microParam.put("servicename", "IConfigItemService");
        microParam.put("filetransfertype", "tempFile");
        microParam.put("batchcount", 1000);
        microParam.put("param", new ArrayList<>());
        return microParam;
    }

    /**
     * Produces the preset-data script text that saveConfSynLog splits into delete and insert
     * parts.
     */
    private IMetaDataPresetDataDomainService metaDatePresetDataDomainService =
        new MetaDatePresetDataDomainServiceImpl();

    /**
     * Writes hrdt_confsynlog rows recording the scripts and ids touched by an import.
     */
    private CommonServiceImpl confSynLogService = new CommonServiceImpl("hrdt_confsynlog");
    /**
     * Start of the where text saveConfSynLog builds; ids 1 and 2 give fid in (1,2).
     */
    private static final String Q_FILTER_STRING = "fid in (";
    /**
     * This and curUserId are captured when the instance is created, so every log row and every
     * creator fallback of this instance uses the same time and user.
     */
    private Date nowDate = new Date();
    private Long curUserId = RequestContext.get().getCurrUserId();
    /**
     * Entity number to comma-separated key fields for the import; null until
     * initBeforeHandleConfItemData creates it, then filled by initConfItemKeyField.
     */
    private Map<String, String> confItemKeyFieldMap;
    /**
     * Validation results per main row id, created on the first failure by getConfItemValidFailBo.
     */
    private Map<Object, ConfItemMainValidFailBo> confItemValidFailBoMap = new HashMap<>(16);
    /**
     * Validation results per related row id, created by getRelEntityValidFailBo; one row id maps
     * to one result even when several of its fields fail.
     */
    private Map<Object, ConfItemRelValidFailBo> relEntityValidFailBoMap = new HashMap<>(16);

    @Override
    public void loadRelEntityEntry(DynamicObjectCollection treeEntry, long id) {
        // Rebuilds the form's tree entry from the item's saved relation rows, sorted by the order
        // field.
        DynamicObject[] relEntityArr = relEntityConfService.query(
            ConfigItemDomainServiceImpl.SELECT_REL_ENTITY_FIELD,
            new QFilter("configitem", "=", id).toArray(), ORDER);
        // Cleared first so reloading does not append to rows already shown.
        treeEntry.clear();
        Arrays.stream(relEntityArr).forEach(rel -> {
            DynamicObject dyc = new DynamicObject(treeEntry.getDynamicObjectType());
            dyc.set("id", rel.getLong("id"));
            DynamicObject parent = rel.getDynamicObject("parent");
            // A root row has no parent and gets pid 0, which the save methods and getCurrentLayer
            // treat as the top.
            if (parent == null) {
                dyc.set("pid", 0L);
            } else {
                dyc.set("pid", rel.getDynamicObject("parent").getLong("id"));
            }
            dyc.set("sourceentity", rel.getDynamicObject("sourceentity"));
            dyc.set("sourcerelfield", rel.getString("sourcefieldnumber"));
            dyc.set("targetentity", rel.getDynamicObject("relentity"));
            dyc.set("targetrelfield", rel.getString("relfieldnumber"));
            dyc.set("logicalrel", rel.getString("relcomparator"));
            treeEntry.add(dyc);
        });
    }

    @Override
    public DynamicObject[] getEnableConfigItemByNumbers(Set<String> numberSet) {
        // Enabled items whose number is in the set, number column only; empty array instead of
        // null.
        QFilter numberFilter = new QFilter("number", "in", numberSet);
        DynamicObject[] resultArr = configItemEntityService
            .query("number", numberFilter.and(new QFilter("enable", "=", "1")).toArray());
        if (ObjectUtils.isEmpty(resultArr)) {
            return new DynamicObject[0];
        }
        return resultArr;
    }

    @Override
    public Set<String> getConfigItemNumber() {
        // Numbers of every enabled item, duplicates collapsed by the set.
        DynamicObject[] result = configItemEntityService.query("number", new QFilter("enable", "=", "1").toArray());
        return Arrays.stream(result).map(dyc -> dyc.getString("number")).collect(Collectors.toSet());
    }

    @Override
    public DynamicObject[] getConfigItemInfoByConfigItemNumbers(Set<String> configItemNumberSet) {
        // Id and confignumber of items matching any of the confignumbers, enabled or not.
        DynamicObject[] result = configItemEntityService.query("id,confignumber",
            new QFilter("confignumber", "in", configItemNumberSet).toArray());
        if (ObjectUtils.isEmpty(result)) {
            return new DynamicObject[0];
        }
        return result;
    }

    @Override
    public void batchSaveConfigItem(DynamicObject dataEntity) {

        // Creates one item per entry row in the chosen group and, when relentityinfo is set, the
        // relation rows for that row's entity; items and relation rows are saved together at the
        // end.
        DynamicObjectCollection entryEntity = dataEntity.getDynamicObjectCollection("entryentity");
        DynamicObject groupDyn = dataEntity.getDynamicObject("group");
        String relEntityInfo = dataEntity.getString("relentityinfo");

        List<DynamicObject> confItemList = new ArrayList<>(entryEntity.size());
        Map<Long, DynamicObject> relEntityConfMap = Maps.newHashMap();

        // 处理id
        Queue<Long> idQueue = new LinkedList<>();
        // Ids come from one generated batch; the loop takes one from the queue per entry.
        long[] ids = ID.genLongIds(entryEntity.size() * 2);
        Arrays.stream(ids).forEach(id -> idQueue.offer(id));
        long currUserId = RequestContext.get().getCurrUserId();
        // Starting order number: one past the highest suffix already used in the group.
        int maxOrderNum = queryMaxConfigItemOrderField(dataEntity);
        for (DynamicObject dyn : entryEntity) {
            DynamicObject newDyn = configItemEntityService.generateEmptyDynamicObject();
            HRDynamicObjectUtils.copy(dyn, newDyn);
            newDyn.set("id", idQueue.poll());
            newDyn.set("group", groupDyn);
            newDyn.set("enable", "1");
            DynamicObject bizEntity = dyn.getDynamicObject("bizentity");
            String entityNumber = bizEntity.getString("number");
            newDyn.set("number", entityNumber);
            newDyn.set("confignumber", dyn.getString("confignumber"));
            newDyn.set("name", bizEntity.getLocaleString("name"));
            newDyn.set("status", "C");
            // orderfield is the group's orderfield, a dot and the number padded to three digits;
            // with group orderfield 001 and a start of 5 the rows get 001.005, 001.006 and so on.
            newDyn.set("orderfield", groupDyn.getString("orderfield") + "." + getNewOrderNum(maxOrderNum));
            maxOrderNum++;
            newDyn.set("creator", currUserId);
            confItemList.add(newDyn);
            // Without relentityinfo the item is saved with no tree.
            if (HRStringUtils.isEmpty(relEntityInfo)) {
                continue;
            }
            // 反序列化关联实体信息
            Map<String, List<Map<String, Object>>> resultTreeMap =
                (Map<String, List<Map<String, Object>>>)SerializationUtils.deSerializeFromBase64(relEntityInfo);
            // 从resultTreeMap中获取对应实体的树形结构信息
            List<Map<String, Object>> relEntityList = resultTreeMap.get(entityNumber);
            // relentityinfo is a Base64-serialised map from entity number to tree nodes; an entity
            // with no nodes in it gets no relation rows.
            if (CollectionUtils.isEmpty(relEntityList)) {
                continue;
            }
            // 组装保存的map
            structRelEntitySaveEntityMap(relEntityConfMap, dyn, newDyn, relEntityList);
        }

        // Items are saved before the relation rows, which hold the new item objects in configitem
        // and their numbers in configitemnumber.
        configItemEntityService.save(confItemList.toArray(new DynamicObject[0]));
        relEntityConfService.save(relEntityConfMap.values().toArray(new DynamicObject[0]));
    }

    @Override
    public int queryMaxConfigItemOrderField(DynamicObject dynamicObject) {
        // Finds the group's items by masterid, sorted by orderfield descending, and returns the
        // last dot segment of the top value plus one; 001.007 gives 8. No items, an empty
        // orderfield or a value without a dot gives 1.
        DynamicObject groupDyn = dynamicObject.getDynamicObject("group");
        QFilter groupIdFilter =
            new QFilter("group", "=", Long.parseLong(groupDyn.getString("masterid")));
        DynamicObject[] configItemArray =
            configItemEntityService.query(ConfigItemDomainServiceImpl.SELECT_CONFIG_ITEM_FIELD,
                new QFilter[] {groupIdFilter}, "orderfield desc");
        if (!ObjectUtils.isEmpty(configItemArray)) {
            DynamicObject confItemDyn = configItemArray[0];
            String curOrderField = confItemDyn.getString("orderfield");
            if (HRStringUtils.isNotEmpty(curOrderField)) {
                // split takes a regular expression, so the dot is escaped.
                String[] orderFieldArr = curOrderField.split("\\.");
                int maxOrderNum = 1;
                if (orderFieldArr.length > 1) {
                    String lastOrderNumStr = orderFieldArr[orderFieldArr.length - 1];
                    maxOrderNum = Integer.parseInt(lastOrderNumStr) + maxOrderNum;
                    return maxOrderNum;
                }
            }
        }
        return 1;
    }

    private String getNewOrderNum(int maxOrderNum) {
        return String.format("%03d", maxOrderNum);
    }

    @Override
    public String queryNewConfigItemOrderField(DynamicObject dynamicObject) {
        DynamicObject groupDyn = dynamicObject.getDynamicObject("group");
        QFilter groupIdFilter =
            new QFilter("group", "=", Long.parseLong(groupDyn.getString("masterid")));
        DynamicObject[] configItemArray =
            configItemEntityService.query(ConfigItemDomainServiceImpl.SELECT_CONFIG_ITEM_FIELD,
                new QFilter[] {groupIdFilter}, "orderfield desc");
        QFilter numberFilter = new QFilter("number", "=", dynamicObject.getString("number"));
        DynamicObject configItem =
            configItemEntityService.queryOne(ConfigItemDomainServiceImpl.SELECT_CONFIG_ITEM_FIELD,
                new QFilter[] {numberFilter});
        // The stored value is kept only when the existing item's group id equals the chosen
        // group's id, so an item moved to another group is renumbered.
        if (configItem != null) {
            DynamicObject group = (DynamicObject)configItem.get("group");
            if (group.getLong("id") == groupDyn.getLong("id")) {
                return configItem.getString("orderfield");
            }

        }
        if (!ObjectUtils.isEmpty(configItemArray)) {
            DynamicObject confItemDyn = configItemArray[0];
            String curOrderField = confItemDyn.getString("orderfield");
            if (HRStringUtils.isNotEmpty(curOrderField)) {
                String[] orderFieldArr = curOrderField.split("\\.");
                int maxOrderNum = 1;
                if (orderFieldArr.length > 1) {
                    String lastOrderNumStr = orderFieldArr[orderFieldArr.length - 1];
                    maxOrderNum = Integer.parseInt(lastOrderNumStr) + maxOrderNum;
                    return groupDyn.getString("orderfield") + "." + getNewOrderNum(maxOrderNum);
                }
            }
        }
        // A group without numbered items starts at suffix 001.
        return groupDyn.getString("orderfield") + "." + getNewOrderNum(1);
    }

    /**
     * 保存配置项维护关联实体
     *
     * @param dataEntity 配置项实体
     */
    @Override
    public void saveConfigItem(DynamicObject dataEntity) {
        // Saves the edited tree: every node becomes a new relation row with a longnumber built
        // from ids, then all stored rows of the item are replaced by them.
        long currUserId = RequestContext.get().getCurrUserId();
        DynamicObjectCollection relEntityDys = dataEntity.getDynamicObjectCollection("treeentryentity");
        // Nodes indexed by id so a child can find its parent node.
        Map<Long, DynamicObject> relEntityConfMap =
            relEntityDys.stream().collect(Collectors.toMap(rel -> rel.getLong("id"), rel -> rel));
        List<DynamicObject> relEntitySaveList = Lists.newArrayListWithCapacity(relEntityDys.size());
        relEntityDys.stream().forEach(rel -> {
            DynamicObject relEntity = relEntityConfService.generateEmptyDynamicObject();
            Long id = rel.getLong("id");
            relEntity.set("id", id);
            Long pid = rel.getLong("pid");
            // A root node (pid 0) gets its own id as longnumber; a child gets its parent's chain,
            // an exclamation mark and its own id, so root A, child B and grandchild C give A!B!C,
            // each as an ID.toStringId string.
            if (pid == 0L) {
                relEntity.set("parent", null);
                relEntity.set("longnumber", ID.toStringId(id));
            } else {
                // The parent must be another node of the same tree entry.
                DynamicObject parent = relEntityConfMap.get(pid);
                relEntity.set("parent", parent.getLong("id"));
                relEntity.set("longnumber", structLongNumber(relEntityConfMap, parent) + "!" + ID.toStringId(id));
            }
            relEntity.set("keyfields", dataEntity.getString("keyfields"));
            relEntity.set("sourceentity", rel.getDynamicObject("sourceentity"));
            relEntity.set("sourcefieldnumber", rel.getString("sourcerelfield"));
            relEntity.set("relcomparator", rel.getString("logicalrel"));
            relEntity.set("relentity", rel.getDynamicObject("targetentity"));
            relEntity.set("relfieldnumber", rel.getString("targetrelfield"));
            relEntity.set("configitem", dataEntity);
            relEntity.set("configitemnumber", dataEntity.getString("number"));
            relEntity.set("creator", currUserId);
            // Order is the node's index in the entry, so the saved order follows the entry's row
            // order.
            relEntity.set(ORDER, relEntityDys.indexOf(rel));
            relEntitySaveList.add(relEntity);
        });

        // 先删除再保存选中的配置项实体关联的关联实体
        dataEntity.getDynamicObjectCollection("treeentryentity").clear();
        // Every stored row of the item is deleted before the new rows are saved, so nodes removed
        // in the form also disappear from the database.
        relEntityConfService
            .deleteByFilter(new QFilter("configitem", "=", dataEntity.getLong("id")).toArray());
        relEntityConfService.save(relEntitySaveList.toArray(new DynamicObject[0]));
    }

    @Override
    public void saveConfigItemNotOp(DynamicObject dataEntity) {
        // 删除库中已经存在的数据
        delDbExistData(dataEntity);
        // Rows with the same confignumber and their trees were removed above; a copy of the data
        // is now saved as the item row.
        CommonServiceImpl commonService = new CommonServiceImpl("hrdt_configitems");
        DynamicObject toConfItemDyn = commonService.generateEmptyDynamicObject();
        HRDynamicObjectUtils.copy(dataEntity, toConfItemDyn);
        // The incoming id is set explicitly on the copy so the row is stored under it.
        toConfItemDyn.set("id", dataEntity.getLong("id"));
        configItemEntityService.save(toConfItemDyn);
    }

    private void delDbExistData(DynamicObject dataEntity) {
        // Finds every stored item sharing the incoming confignumber; nothing is deleted when there
        // is none.
        String confNumber = dataEntity.getString("confignumber");
        DynamicObject[] dbDataDycArr = configItemEntityService.query("id,confignumber",
            new QFilter("confignumber", "=", confNumber).toArray());
        if (ObjectUtils.isEmpty(dbDataDycArr)) {
            return;
        }
        // Ids are unique keys here; the merge function only keeps the first value should an id
        // repeat.
        Map<Long, String> dbDataDycMap = Arrays.stream(dbDataDycArr).collect(Collectors
            .toMap(dyc -> dyc.getLong("id"), dyc -> dyc.getString("confignumber"),
                (k1, k2) -> k1));
        // 根据配置项id删除对应关联实体数据
        relEntityConfService.deleteByFilter(new QFilter("configitem", "in", dbDataDycMap.keySet()).toArray());
        // 根据配置项的confignumber删除配置项
        configItemEntityService
            .deleteByFilter(new QFilter("confignumber", "in", dbDataDycMap.values()).toArray());
    }

    /**
     * 获取关联实体longnumber
     *
     * @param relEntityConfMap 父节点map
     * @param parent 父节点DynamicObject
     */
    private String structLongNumber(Map<Long, DynamicObject> relEntityConfMap, DynamicObject parent) {
        // Walks up through pid until a root, prefixing each ancestor's id; every ancestor must be
        // in the map.
        long parentId = parent.getLong("id");
        Long pid = parent.getLong("pid");
        if (pid == 0L) {
            return ID.toStringId(parentId);
        }
        return structLongNumber(relEntityConfMap, relEntityConfMap.get(pid)) + "!" + ID.toStringId(parentId);
    }

    /**
     * 组装关联实体保存map
     *
     * @param relEntityConfMap 保存map
     * @param dyn 父节点dyn
     * @param newDyn 子节点dyn
     * @param relEntityList 关联实体数据
     */
    private void structRelEntitySaveEntityMap(Map<Long, DynamicObject> relEntityConfMap, DynamicObject dyn,
        DynamicObject newDyn, List<Map<String, Object>> relEntityList) {
        // Builds relation rows from deserialised tree nodes into relEntityConfMap, which is shared
        // by all entries of one batchSaveConfigItem call.
        long currUserId = RequestContext.get().getCurrUserId();

        // A child looks up its parent in relEntityConfMap, which only holds rows already built, so
        // parents must precede their children in relEntityList.
        relEntityList.forEach(rel -> {
            // 获取实体
            DynamicObject relEntity = relEntityConfService.generateEmptyDynamicObject();
            Long id = (Long)rel.get("id");
            relEntity.set("id", id);

            // 获取父级 id
            Long pid = (Long)rel.get("pid");
            // pid 0 marks a root; ids and pids arrive as Long values in the node maps.
            if (pid.equals(0L)) {
                relEntity.set("parent", null);
                // 设置 longnumber
                relEntity.set("longnumber", ID.toStringId(id));
            } else {
                // The parent's stored longnumber is extended with the child's id, giving
                // root!child chains.
                relEntity.set("parent", relEntityConfMap.get(pid));
                // 设置 longnumber
                relEntity.set("longnumber",
                    relEntityConfMap.get(pid).getString("longnumber") + "!" + ID.toStringId(id));
            }
            relEntity.set("keyfields", dyn.getString("keyfields"));
            relEntity.set("sourceentity", rel.get("sourceentity"));
            relEntity.set("sourcefieldnumber", rel.get("sourcerelfield"));
            relEntity.set("relcomparator", rel.get("logicalrel"));
            relEntity.set("relentity", rel.get("targetentity"));
            relEntity.set("relfieldnumber", rel.get("targetrelfield"));
            relEntity.set("configitem", newDyn);
            relEntity.set("configitemnumber", newDyn.getString("number"));
            relEntity.set("creator", currUserId);
            // Order is the node's position in the list.
            relEntity.set(ORDER, relEntityList.indexOf(rel));
            relEntityConfMap.put(relEntity.getLong("id"), relEntity);
        });
    }

    @Override
    public boolean isHisModEntity(String entityNumber) {
        // An entity counts as history-model when its inheritance relation is the linear or the
        // non-linear time-sequence template.
        LOG.info("ConfigItemDomainServiceImpl config item entity number is {}", entityNumber);
        String inhRelation = HisCommonService.getInstance().entityInhRelation(entityNumber);
        return EnumEntityTpl.NONLINETIMESEQ_TPL.getNumber().equals(inhRelation)
            || EnumEntityTpl.LINETIMESEQ_TPL.getNumber().equals(inhRelation);
    }

    /**
     * 配置项获取实体信息时对于配置项一体化迁移相关的处理
     *
     * @param entityNumber 实体编码
     * @param dyc 实体动态对象
     * @param fieldType 为0时取分录第一行的关联配置项，否则取表头的关联配置项
     */
    @Override
    public DynamicObjectCollection handleRelConfigItem(String entityNumber, DynamicObject dyc, int fieldType) {
        // Fills the relconfigitem collection with one row per bos entity object referenced by the
        // entity's basedata fields, and returns just the rows added.
        MainEntityType mainEntityType = MetadataUtils.getMainEntityType(entityNumber);
        // 获取所有字段
        DataEntityPropertyCollection properties = mainEntityType.getProperties();
        List<String> baseEntityNumberList = Lists.newArrayList();

        // Only basedata properties with an alias, that is with a database column, contribute their
        // base entity number.
        properties.stream().filter(pro -> {
            return pro instanceof BasedataProp;
        }).filter(pro -> HRStringUtils.isNotEmpty(pro.getAlias())).forEach(pro -> {
            baseEntityNumberList.add(((BasedataProp)pro).getBaseEntityId());
        });

        DynamicObjectCollection relConfigItemList;
        // fieldType 0 reads the first entry row, so entryentity must have at least one row.
        if (fieldType == 0) {
            relConfigItemList = dyc.getDynamicObjectCollection("entryentity").get(0)
                .getDynamicObjectCollection("relconfigitem");
        } else {
            relConfigItemList = dyc.getDynamicObjectCollection("relconfigitem");
        }
        MulBasedataDynamicObjectCollection dys = new MulBasedataDynamicObjectCollection();
        Map<String, DynamicObject> baseEntityObjectMap =
            bosEntityObjectEntityService.queryOneByNumberList(baseEntityNumberList);
        // null rather than an empty collection when none of the base entities resolve; no rows are
        // added in that case.
        if (CollectionUtils.isEmpty(baseEntityObjectMap)) {
            return null;
        }
        baseEntityObjectMap.values().forEach(val -> {
            DynamicObject item = relConfigItemList.addNew();
            item.set("fbasedataid", val);
            dys.add(item);
        });
        return dys;
    }

    @Override
    public ConfigItemBo getEntityInfo(String entityNumber) {
        // 获取自定义配置项
        QFilter filter = new QFilter("number", "=", entityNumber);
        // Flags for the entity: history model, control mode, HR item, and, only when it is not an
        // HR item, whether ricc has an item for its page.
        boolean existsHrConf = configItemEntityService.isExists(filter);
        MainEntityType dataEntityType = MetadataUtils.getMainEntityType(entityNumber);
        ConfigItemBo configItemBo = new ConfigItemBo(dataEntityType);
        configItemBo.setHisMod(isHisModEntity(entityNumber));
        configItemBo.setControlMod(isCtrEntity(entityNumber));
        configItemBo.setHrConfItem(existsHrConf);
        if (!existsHrConf) {
            configItemBo.setSysConfItem(sysConfigItemEntityService.isExists(new QFilter("page.number", "=", entityNumber)));
        }
        return configItemBo;
    }

    @Override
    public Map<String, String> getEntityIsConfItem(Set<String> entityNumSet) {
        // Classifies each entity number as HR item, ricc item or common entity. With {a, b, c}, a
        // an HR item and a, b ricc items, the result is a HR, b ricc, c common.
        Map<String, String> retMap = new HashMap<>(16);
        if (ObjectUtils.isEmpty(entityNumSet)) {
            return retMap;
        }
        // Every number starts as common; the later steps only overwrite.
        entityNumSet.forEach(number -> retMap.computeIfAbsent(number, key -> TransferConfEnum.COMMON_ENTITY.getNumber()));
        // 先处理自定义配置项
        QFilter numberFilter = new QFilter("number", "in", entityNumSet);
        List<DynamicObject> hrConfList =
            configItemEntityService.queryOriginalList("number", new QFilter[] {numberFilter});
        // When HR items cover every number the ricc query is skipped.
        if (ObjectUtils.isEmpty(hrConfList) || hrConfList.size() != entityNumSet.size()) {
            // 再处理系统预置配置项
            List<DynamicObject> sysConfList = sysConfigItemEntityService.queryOriginalList("page.number",
                new QFilter[] {new QFilter("page.number", "in", entityNumSet)});
            Set<String> sysConfKeySet = new HashSet<>(16);
            sysConfList.forEach(dyn -> sysConfKeySet.add(dyn.getString("page.number")));
            // 自定义配置项赋值
            hrConfList.forEach(dyn -> {
                String number = dyn.getString("number");
                sysConfKeySet.remove(number);
                retMap.put(number, TransferConfEnum.HR_CONFIG_ITEM_ENTITY.getNumber());
            });
            // 系统预置配置项赋值
            sysConfKeySet.forEach(num -> retMap.put(num, TransferConfEnum.SYS_CONFIG_ITEM_ENTITY.getNumber()));
            return retMap;
        }
        // Every number is an HR item in this branch.
        hrConfList
            .forEach(dyn -> retMap.put(dyn.getString("number"), TransferConfEnum.HR_CONFIG_ITEM_ENTITY.getNumber()));
        return retMap;
    }

    /**
     * 根据实体编码或配置项id获取配置项数据
     *
     * @param transferDataBo 配置项迁移数据BO，包含配置项实体、配置项实体id、字段、操作符
     * @param entityConfItemDataList 自定义配置项数据
     * @param sysConfItemDataList 系统预置配置项数据
     * @param confItemItselfNumSet 已处理的配置项实体编码
     * @return 配置项实体中所有数据 map
     */
    @Override
    public List<Map<String, Object>> getConfItemData(TransferDataBo transferDataBo,
        List<Map<String, Object>> entityConfItemDataList,
        List<Map<String, Map<String, Object>>> sysConfItemDataList, Set<String> confItemItselfNumSet) {
        // Missing accumulators give a new empty list, not the caller's list.
        if (entityConfItemDataList == null || sysConfItemDataList == null) {
            return new ArrayList<>(0);
        }
        // Kept so recursive calls from handleConfItemRelBaseData append to the same list.
        this.sysConfItemDataList = sysConfItemDataList;
        String entityConfItemNumber = transferDataBo.getEntityNumber();
        // The entity is recorded in the caller's set, which then becomes this instance's set.
        confItemItselfNumSet.add(entityConfItemNumber);
        this.confItemItselfNumSet = confItemItselfNumSet;
        MainEntityType dataEntityType = MetadataUtils.getMainEntityType(entityConfItemNumber);

        // Only an enabled HR item is exported; otherwise an empty list is returned and nothing is
        // added to the accumulator.
        List<DynamicObject> currentItemDynList =
            getEnableConfItemInfoByEntityNumbers("number,needallhis", ImmutableSet.of(entityConfItemNumber),
                "hrdt_configitems", "number");
        if (CollectionUtils.isEmpty(currentItemDynList)) {
            return new ArrayList<>(0);
        }
        DynamicObject currentConfig = currentItemDynList.get(0);
        // needallhis decides in getTransferEntityDataFilter whether history entities are limited
        // to datastatus 1.
        boolean needAllHis = currentConfig.getBoolean("needallhis");
        transferDataBo.setNeedAllHis(needAllHis);

        // 获取配置项实体相关信息
        Map<String, Object> entityRetDataMap = new HashMap<>(16);
        // Reapplies the bo's own filter values so Long-typed filter fields get Long values and the
        // mode flags are set.
        initParamTransferDataBo(transferDataBo, dataEntityType, transferDataBo.getFieldKey(),
            transferDataBo.getCp(), transferDataBo.getFieldValueList(), transferDataBo.getParentEntity());
        initEntityRetDataMap(transferDataBo, entityRetDataMap);
        // 初始化关联子实体数据
        List<Map<String, Object>> relSubDataMapList = new ArrayList<>(10);
        entityRetDataMap.put("relSubData", relSubDataMapList);

        // 获取当前配置项主实体数据
        entityRetDataMap = getEntityData(transferDataBo, entityRetDataMap);
        // getEntityData clears the map when no rows match, so an empty map means the item has no
        // data.
        if (ObjectUtils.isEmpty(entityRetDataMap)) {
            // 当前配置项不存在数据，无需处理其他
            return entityConfItemDataList;
        }
        // The main entry is added before related data and recursion, so referenced items follow it
        // in the list.
        entityConfItemDataList.add(entityRetDataMap);

        // 获取关联实体树
        DynamicObject[] relEntityDynArr = getRelEntityDyn(entityConfItemNumber);

        // 记录已获取数据的实体
        Map<String, Map<String, Object>> allSourceEntityDataMap = new HashMap<>(16);
        // Seeded with the main entity so relation rows whose source is the main entity can read
        // its rows.
        allSourceEntityDataMap.put(entityConfItemNumber, entityRetDataMap);
        if (!ObjectUtils.isEmpty(relEntityDynArr)) {
            // dataMap中去寻找数据并获取对应数据
            List<Map<String, Object>> relEntityData =
                getRelEntityData(transferDataBo, relEntityDynArr, allSourceEntityDataMap);
            // relSubData is replaced only when related entities returned data.
            if (!ObjectUtils.isEmpty(relEntityData)) {
                entityRetDataMap.put("relSubData", relEntityData);
            }
        }

        // 获取当前配置项实体所有F7基础资料
        Set<String> allRelBaseDataEntityNumSet = new HashSet<>(16);

        // 获取当前配置项所有关联参照基础资料的字段 map: <fieldName, entityNumber>
        Map<String, String> baseEntityFieldMap = getRelBaseDataEntityNum(entityConfItemNumber);
        LOG.info("ConfigItemDomainServiceImpl.getConfItemData,baseEntityFieldMap={}",
            SerializationUtils.toJsonString(baseEntityFieldMap));
        // baseEntityFieldMap maps each basedata field with a column to its base entity number; its
        // values are the candidates for referenced items.
        allRelBaseDataEntityNumSet.addAll(baseEntityFieldMap.values());

        // 判断当前配置项实体关联的配置项
        confItemEntityNumSet.add(entityConfItemNumber);
        // Referenced base entities that are themselves enabled HR items; these are exported
        // through recursion.
        List<DynamicObject> confItemDynList =
            getEnableConfItemInfoByEntityNumbers("number,needallhis", allRelBaseDataEntityNumSet,
                "hrdt_configitems", "number");
        Set<String> relHrConfItemNumberSet = new HashSet<>(16);
        if (!ObjectUtils.isEmpty(confItemDynList)) {
            relHrConfItemNumberSet =
                confItemDynList.stream().map(dyn -> dyn.getString("number")).collect(Collectors.toSet());

            LOG.info("ConfigItemDomainServiceImpl.getConfItemData,relHrConfItemNumberSet={},confItemEntityNumSet={}",
                relHrConfItemNumberSet, confItemEntityNumSet);
            // Recurses into each referenced HR item whose entity has not been exported yet, once
            // per referencing field.
            handleConfItemRelBaseData(entityConfItemDataList, entityConfItemNumber, entityRetDataMap, baseEntityFieldMap,
                relHrConfItemNumberSet);
            // relHrConfItemNumberSet is a subset of the referenced entities, so equal sizes mean
            // nothing is left for ricc.
            if (relHrConfItemNumberSet.size() == allRelBaseDataEntityNumSet.size()) {
                return entityConfItemDataList;
            }
        }
        // What remains may be ricc items and goes to handleSysConfItemData.
        allRelBaseDataEntityNumSet.removeAll(relHrConfItemNumberSet);
        LOG.info("ConfigItemDomainServiceImpl.getConfItemData,allRelBaseDataEntityNumSet={}",
            SerializationUtils.toJsonString(allRelBaseDataEntityNumSet));
        handleSysConfItemData(sysConfItemDataList, entityConfItemNumber, entityRetDataMap, allRelBaseDataEntityNumSet,
            baseEntityFieldMap);
        return entityConfItemDataList;
    }

    /**
     * Relation rows of the item sorted by longnumber, so a parent relation comes before its
     * children; getRelEntityData depends on this order.
     */
    public DynamicObject[] getRelEntityDyn(String entityConfItemNumber) {
        // 获取配置项实体对应约定关联实体数据
        CommonServiceImpl relEntityConfHelper = new CommonServiceImpl("hrdt_relentityconf");
        return relEntityConfHelper.query(
            "relentity,relcomparator,relfieldnumber,sourceentity,sourcefieldnumber,configitem",
            new QFilter[] {new QFilter("configitemnumber", "=", entityConfItemNumber)}, " longnumber asc");
    }

    @Override
    public List<DynamicObject> getEnableConfItemInfoByEntityNumbers(String selectFields, Set<String> filterValSet,
        String entityNumber, String filterProperty) {
        // ANDs ENABLE_FILTER with an in filter on the given property of the given entity.
        CommonServiceImpl configItemService = new CommonServiceImpl(entityNumber);
        return configItemService.queryOriginalList(selectFields, new QFilter[] {
            new QFilter(filterProperty, "in", filterValSet), ENABLE_FILTER});
    }

    @Override
    public List<DynamicObject> getAllConfItemInfoByEntityNumbers(String selectFields, Set<String> filterValSet,
        String entityNumber, String filterProperty) {
        // Same lookup without the enabled filter.
        return new CommonServiceImpl(entityNumber).queryOriginalList(selectFields,
            new QFilter(filterProperty, "in", filterValSet).toArray());
    }

    @Override
    public Map<String, Set<Long>> getAllConfItemIdList(Set<String> confItemEntityNumberSet) {
        // For each item entity, the ids of enabled HR or ricc items whose entity it references
        // through basedata fields. If X references bd1 and bd2, bd1 is HR item 10 and bd2 ricc
        // item 20, X maps to {10, 20}; every input number gets a set, possibly empty.
        Map<String, Set<Long>> retMap = new HashMap<>(16);
        if (ObjectUtils.isEmpty(confItemEntityNumberSet)) {
            return retMap;
        }

        // <baseEntity,Set<confItem>>
        Map<String, Set<String>> relBaseToConfItemEntitySetMap = new HashMap<>(16);
        // Reverse index from base entity to the item entities that reference it.
        Set<String> allBaseEntityNumberSet = new HashSet<>(16);
        for (String confItemEntity : confItemEntityNumberSet) {
            // <fieldName, baseEntity>
            Map<String, String> entityAllRefF7ProMap = getEntityAllRefF7ProMap(confItemEntity);
            for (String relBaseEntity : entityAllRefF7ProMap.values()) {
                // <baseEntity,Set<confItem>>
                relBaseToConfItemEntitySetMap.putIfAbsent(relBaseEntity, new HashSet<>(16));
                Set<String> confItemEntitySet = relBaseToConfItemEntitySetMap.get(relBaseEntity);
                confItemEntitySet.add(confItemEntity);
            }
            // 初始化配置项对应的依赖配置项id集合
            allBaseEntityNumberSet.addAll(entityAllRefF7ProMap.values());
            // Every item entity gets a set even when it references nothing.
            retMap.putIfAbsent(confItemEntity, new HashSet<>(16));
        }

        // 过滤自定义配置项
        List<DynamicObject> hrConfItemDynList = getEnableConfItemInfoByEntityNumbers("id,number", allBaseEntityNumberSet,
            "hrdt_configitems", "number");
        // Starts with all referenced entities; each HR match is removed so only the rest is looked
        // up in ricc.
        Set<String> sysEntityNumSet = new HashSet<>(allBaseEntityNumberSet);
        if (!ObjectUtils.isEmpty(hrConfItemDynList)) {
            for (DynamicObject hrConfItemDyn : hrConfItemDynList) {
                String hrConfItemEntityNum = hrConfItemDyn.getString("number");
                sysEntityNumSet.remove(hrConfItemEntityNum);
                // Despite its name this holds the item entities referencing the matched HR item.
                Set<String> confItemRelBaseNumberSet = relBaseToConfItemEntitySetMap.get(hrConfItemEntityNum);
                if (ObjectUtils.isEmpty(confItemRelBaseNumberSet)) {
                    continue;
                }
                for (String confItemEntity : confItemRelBaseNumberSet) {
                    Set<Long> confItemIdSet = retMap.get(confItemEntity);
                    confItemIdSet.add(hrConfItemDyn.getLong("id"));
                }
            }
        }

        // 过滤系统预置配置项
        List<DynamicObject> sysConfItemDynList =
            getEnableConfItemInfoByEntityNumbers("id,page.number", sysEntityNumSet, "ricc_configitems", "page.number");
        // With no ricc matches the HR-only result stands.
        if (ObjectUtils.isEmpty(sysConfItemDynList)) {
            return retMap;
        }
        for (DynamicObject sysConfItemDyn : sysConfItemDynList) {
            String sysConfItemEntityNum = sysConfItemDyn.getString("page.number");
            Set<String> sysConfItemEntityNumberSet = relBaseToConfItemEntitySetMap.get(sysConfItemEntityNum);
            if (ObjectUtils.isEmpty(sysConfItemEntityNumberSet)) {
                continue;
            }
            for (String confItemEntity : sysConfItemEntityNumberSet) {
                Set<Long> confItemIdSet = retMap.get(confItemEntity);
                confItemIdSet.add(sysConfItemDyn.getLong("id"));
            }
        }
        return retMap;
    }

    /**
     * Queues ricc item data: for each field of the current entity that references an enabled,
     * non-blacklisted ricc item, the referenced ids are grouped by base entity with parentEntity
     * set to the current entity. If fields a and b both reference bd_x with values 1, 2 and 2, 3,
     * bd_x gets ids 1, 2 and 3, order not kept.
     */
    private void handleSysConfItemData(List<Map<String, Map<String, Object>>> sysConfItemDataList, String entityNumber,
        Map<String, Object> dataMap, Set<String> allRelBaseDataEntityNumSet,
        Map<String, String> baseEntityFieldMap) {
        List<DynamicObject> sysConfItemDynList = getEnableConfItemInfoByEntityNumbers("page.number",
            allRelBaseDataEntityNumSet, "ricc_configitems", "page.number");
        // Page numbers of enabled ricc items among the remaining referenced entities.
        Set<String> relSysConfItemNumberSet =
            sysConfItemDynList.stream().map(dyn -> dyn.getString("page.number")).collect(Collectors.toSet());
        LOG.info("ConfigItemDomainServiceImpl.handleSysConfItemData,relSysConfItemNumberSet={}",
            SerializationUtils.toJsonString(relSysConfItemNumberSet));
        // 获取当前配置项中所有关联配置项的字段值集合，<字段名，[值1，值2，值3]>
        Map<String, List<Object>> fieldValueMap =
            getFieldFilterValueListMap(dataMap, baseEntityFieldMap, relSysConfItemNumberSet);

        LOG.info("ConfigItemDomainServiceImpl.handleSysConfItemData,fieldValueMap={}",
            SerializationUtils.toJsonString(fieldValueMap));

        Map<String, Map<String, Object>> sysRelBaseEntityMap = new HashMap<>(16);
        // 去除黑名单中的基础资料
        Set<String> relBaseEntityBlackListSet = getRelBaseEntityBlackList();
        for (Map.Entry<String, List<Object>> entry : fieldValueMap.entrySet()) {
            String fieldKey = entry.getKey();
            String sysBaseDataEntityNum = baseEntityFieldMap.get(fieldKey);
            if (HRStringUtils.isNotEmpty(sysBaseDataEntityNum)
                && !relBaseEntityBlackListSet.contains(sysBaseDataEntityNum)) {
                sysRelBaseEntityMap.putIfAbsent(sysBaseDataEntityNum, new HashMap<>(16));
                Map<String, Object> sysBaseDataMap = sysRelBaseEntityMap.get(sysBaseDataEntityNum);
                // An earlier field on the same base entity left its ids here; they are merged with
                // this field's values.
                List<Object> idList = (List<Object>)sysBaseDataMap.get("id");
                if (idList == null) {
                    idList = new ArrayList<>(10);
                }
                Map<String, Object> fieldFilterMap = new HashMap<>(16);
                idList.addAll(entry.getValue());
                // Duplicates are removed through a set before storing.
                Set<Object> idSet = new HashSet<>(idList);
                fieldFilterMap.put("id", new ArrayList<>(idSet));
                // 记录父实体,再重新组装参数获取数据时使用
                fieldFilterMap.put("parentEntity", entityNumber);
                sysRelBaseEntityMap.put(sysBaseDataEntityNum, fieldFilterMap);
            }
        }
        // Nothing is appended when no field qualified.
        if (ObjectUtils.isEmpty(sysRelBaseEntityMap)) {
            return;
        }
        // add 系统预置配置项数据
        sysConfItemDataList.add(sysRelBaseEntityMap);
    }

    /**
     * 处理配置项实体关联配置迁移项的数据
     *
     * @param retDataList 配置项数据集合
     * @param entityNumber 处理配置项实体标识
     * @param dataMap 当前配置项实体数据
     * @param baseEntityFieldMap 当前配置项实体关联基础资料字段
     * @param relHrConfItemNumberSet 当前配置项实体关联配置迁移配置项标识
     */
    private void handleConfItemRelBaseData(List<Map<String, Object>> retDataList, String entityNumber,
        Map<String, Object> dataMap, Map<String, String> baseEntityFieldMap, Set<String> relHrConfItemNumberSet) {
        // 获取当前配置项中所有关联配置项的字段值集合，<字段名，[值1，值2，值3]>
        Map<String, List<Object>> fieldValueMap =
            getFieldFilterValueListMap(dataMap, baseEntityFieldMap, relHrConfItemNumberSet);
        // For each field referencing an HR item, exports that item's rows whose id is among the
        // field's values by recursing into getConfItemData with the current entity as parent.
        Set<String> relBaseEntityBlackSet = getRelBaseEntityBlackList();
        for (Map.Entry<String, List<Object>> entry : fieldValueMap.entrySet()) {
            String fieldKey = entry.getKey();
            List<Object> fieldValues = entry.getValue();
            String baseDataEntityNum = baseEntityFieldMap.get(fieldKey);
            // Entities already exported as main items are skipped, which ends cycles such as an
            // entity referencing itself.
            if (confItemEntityNumSet.contains(baseDataEntityNum)) {
                LOG.info("handleConfItemRelBaseData,baseDataEntityNum={}", baseDataEntityNum);
                continue;
            }
            // Blacklisted base entities are not exported this way.
            if (relBaseEntityBlackSet.contains(baseDataEntityNum)) {
                LOG.info("handleConfItemRelBaseData,baseDataEntityNum={},relBaseEntityBlackSet={}",
                    baseDataEntityNum, relBaseEntityBlackSet);
                continue;
            }
            LOG.info("handleConfItemRelBaseData,baseDataEntityNum={},fieldValues={}", baseDataEntityNum, fieldValues);
            MainEntityType baseDataEntityType = MetadataUtils.getMainEntityType(baseDataEntityNum);
            // 获取关联配置项所有数据
            TransferDataBo relTransferDataBo = new TransferDataBo(baseDataEntityNum);
            // Filter is id in the referenced values, with the current entity as parent, so
            // getEntityData groups the rows under their parent.
            initParamTransferDataBo(relTransferDataBo, baseDataEntityType, "id", "in", fieldValues,
                entityNumber);
            // The return value is not needed: results are appended to retDataList.
            getConfItemData(relTransferDataBo, retDataList, sysConfItemDataList, confItemItselfNumSet);
        }
    }

    /**
     * 获取当前配置项中所有关联配置项的字段值集合 <字段名，[值1，值2，值3]>
     *
     * @param dataMap 当前配置项所有数据
     * @param baseEntityFieldMap 当前配置项关联数据实体对应字段集合 <字段名,baseDataEntityNum>
     * @param relConfItemNumberSet 当前配置项关联配置项实体编码集合
     * @return 配置项所有关联配置项的字段值集合 <字段名，[值1，值2，值3]>
     */
    private Map<String, List<Object>> getFieldFilterValueListMap(Map<String, Object> dataMap,
        Map<String, String> baseEntityFieldMap, Set<String> relConfItemNumberSet) {
        // For each field whose base entity is in relConfItemNumberSet, collects the <field>_id
        // value of every exported row, nulls included; rows with 7 and 8 in field org give org ->
        // [7, 8].
        Map<String, List<Object>> fieldValueMap = new HashMap<>(16);
        List<Map<String, Object>> dataList = (List<Map<String, Object>>)dataMap.get("data");
        if (ObjectUtils.isEmpty(dataList)) {
            return fieldValueMap;
        }
        for (Map.Entry<String, String> entry : baseEntityFieldMap.entrySet()) {
            String entityNum = entry.getValue();
            String fieldKey = entry.getKey();
            if (relConfItemNumberSet.contains(entityNum)) {
                List<Object> fieldValues = dataList.stream().map(map -> map.get(entry.getKey() + "_id"))
                    .collect(Collectors.toList());
                fieldValueMap.put(fieldKey, fieldValues);
            }
        }
        return fieldValueMap;
    }

    /**
     * Sets the filter on the bo; when the entity has a LongProp with the field's name, each value
     * is converted through its text, so 5 or "5" becomes 5L and null stays null.
     */
    private void initParamTransferDataBo(TransferDataBo transferDataBo, MainEntityType dataEntityType, String fieldKey,
        String cp, List<Object> fieldValueList, String parentEntity) {
        List<Object> newFieldValueList = new ArrayList<>(16);
        dataEntityType.getProperties().forEach(pro -> {
            if (fieldKey.equals(pro.getName()) && (pro instanceof LongProp)) {
                fieldValueList
                    .forEach(obj -> newFieldValueList.add(obj == null ? null : Long.valueOf(obj.toString())));
            }
        });
        // Mode flags are recomputed from the entity number on every call.
        transferDataBo.setHisMod(isHisModEntity(transferDataBo.getEntityNumber()));
        transferDataBo.setControlMod(isCtrEntity(transferDataBo.getEntityNumber()));
        // An empty converted list means no conversion applied, so the original values are used.
        transferDataBo.setFieldValueList(
            ObjectUtils.isEmpty(newFieldValueList) ? fieldValueList : newFieldValueList);
        transferDataBo.setFieldKey(fieldKey);
        transferDataBo.setCp(cp);
        transferDataBo.setParentEntity(parentEntity);
        transferDataBo.setDataEntityType(dataEntityType);
    }

    /**
     * 获取实体关联基础资料的实体编码
     *
     * @param entityNumber 实体编码
     * @return 实体 baseDataEntityId 关联数据实体对应字段集合 <字段名,baseDataEntityNum>
     */
    public Map<String, String> getRelBaseDataEntityNum(String entityNumber) {
        // Basedata fields with a database column, keyed by field name, valued by base entity
        // number.
        Map<String, String> baseEntityFieldMap = new HashMap<>(16);
        MainEntityType dataEntityType = MetadataUtils.getMainEntityType(entityNumber);
        DataEntityPropertyCollection dePros = dataEntityType.getProperties();
        for (IDataEntityProperty pro : dePros) {
            if (HRStringUtils.isNotEmpty(pro.getAlias()) && (pro instanceof BasedataProp)) {
                BasedataProp basedataProp = (BasedataProp)pro;
                String baseEntityId = basedataProp.getBaseEntityId();
                baseEntityFieldMap.put(basedataProp.getName(), baseEntityId);
            }
        }
        return baseEntityFieldMap;
    }

    @Override
    public Map<String, Object> getEntityData(TransferDataBo transferDataBo, Map<String, Object> dataMap) {
        // Loads the entity's rows for the bo's filter and turns them into maps carrying parentId
        // and structLongId, then adds history event data and control-table scripts when the entity
        // uses them.
        String entityNumber = transferDataBo.getEntityNumber();
        QFilter filter = getTransferEntityDataFilter(transferDataBo);
        LOG.info("ConfigItemDomainServiceImpl.getEntityData,entityNumber={},filter={}", entityNumber, filter);
        CommonServiceImpl entityService = new CommonServiceImpl(entityNumber);
        // 关联实体在源数据无关联字段值时无数据，不以空条件查询整个实体
        DynamicObject[] entityDataArr = filter == null && HRStringUtils.isNotEmpty(transferDataBo.getParentEntity())
            ? null : entityService.loadDynamicObjectArray(new QFilter[] {filter});
        // A related entity whose source rows gave no values has a null filter and is not queried;
        // with no rows the map is cleared, which callers read as no data.
        if (ObjectUtils.isEmpty(entityDataArr)) {
            dataMap.clear();
            return dataMap;
        }
        // 关联字段值与父数据id的映射
        Map<Object, Object> sourceRelFieldIdMap = transferDataBo.getSourceRelFieldIdMap();
        List<Map<String, Object>> dataList = new ArrayList<>(10);
        // 处理启用时态实体数据
        Set<Long> hisIdSet = new HashSet<>(16);
        boolean isHisMod = transferDataBo.isHisMod();
        // Only the main item has no parent entity.
        boolean isCurConfItemEntity = HRStringUtils.isEmpty(transferDataBo.getParentEntity());
        String fieldKey = transferDataBo.getFieldKey();
        // 判断是否为 F7 字段
        boolean isF7Field = isF7Field(transferDataBo.getDataEntityType(), fieldKey);
        // 处理其余配置项数据
        if (!isCurConfItemEntity) {
            // Related rows are grouped by the value that linked them: the F7 field's id, else boid
            // for history entities, else the field's raw value; that key is looked up in
            // sourceRelFieldIdMap to find the parent row.
            Map<Object, List<DynamicObject>> proFieldGroupDynListMap =
                Arrays.stream(entityDataArr).collect(Collectors.groupingBy(dyn -> {
                    // 判断主字段是否为基础资料字段
                    return isF7Field ? dyn.get(transferDataBo.getFieldKey() + ".id")
                        :
                        transferDataBo.isHisMod() ? dyn.get("boid") : dyn.get(transferDataBo.getFieldKey());
                }));
            for (Map.Entry<Object, List<DynamicObject>> objEntry : proFieldGroupDynListMap
                .entrySet()) {
                // 分组字段值
                Object fieldProVal = objEntry.getKey();
                objEntry.getValue().stream().forEach(dyn -> {
                    // map 形式
                    Map<String, Object> curEntityDataMap = ConfItemDyObjectUtils.convertDynamicObjectToMap(dyn);
                    Object parentId = sourceRelFieldIdMap.get(fieldProVal);
                    Map<Object, Map<String, Object>> parentEntityDataMap =
                        transferDataBo.getParentEntityDataMap();
                    // structLongId chains ids from the main row: main row 100 with related row 200
                    // gives 100!200, and its child 300 gives 100!200!300. Without a parent entry
                    // the chain starts at the row's own id.
                    Map<String, Object> parentDataMap = parentEntityDataMap.get(parentId);
                    String structLongId;
                    if (ObjectUtils.isEmpty(parentDataMap)) {
                        structLongId = curEntityDataMap.get("id") + "";
                    } else {
                        structLongId = parentDataMap.get("structLongId") + "!" + curEntityDataMap
                            .get("id");
                    }
                    curEntityDataMap.put("parentId", parentId);
                    curEntityDataMap.put("structLongId", structLongId);
                    dataList.add(curEntityDataMap);
                    if (isHisMod) {
                        hisIdSet.add(dyn.getLong("id"));
                    }
                });
            }
        } else {
            for (DynamicObject entityDyn : entityDataArr) {
                // map 形式
                Map<String, Object> curEntityDataMap = ConfItemDyObjectUtils.convertDynamicObjectToMap(entityDyn);

                // Main rows have parentId 0 and their own id as structLongId.
                curEntityDataMap.put("parentId", 0L);
                curEntityDataMap.put("structLongId", curEntityDataMap.get("id"));

                dataList.add(curEntityDataMap);
                if (isHisMod) {
                    hisIdSet.add(entityDyn.getLong("id"));
                }
            }
        }
        dataMap.put("data", dataList);
        // Version, business and event rows for the history rows' ids.
        if (isHisMod) {
            dataMap.put("hisModRelData", queryHisRelData(entityNumber, hisIdSet));
        }
        // Control-mode entities pass their row ids to getControlModData, which builds scripts for
        // the control tables.
        if (transferDataBo.isControlMod()) {
            List<Long> curEntityDataIdList = dataList.stream()
                .map(map -> Long.parseLong(map.get("id").toString())).collect(Collectors.toList());
            transferDataBo.setCurEntityDataIdList(curEntityDataIdList);
            dataMap.put("controlModData", getControlModData(transferDataBo));
        }
        return dataMap;
    }

    private void initEntityRetDataMap(TransferDataBo transferDataBo, Map<String, Object> entityRetDataMap) {
        // 组装返回的配置项实体及状态描述
        MainEntityType dataEntityType = transferDataBo.getDataEntityType();
        // computeIfAbsent keeps any value already present, so reusing a map does not reset it.
        entityRetDataMap.computeIfAbsent("entityNumber", key -> transferDataBo.getEntityNumber());
        entityRetDataMap.computeIfAbsent("appId", key -> dataEntityType.getAppId());
        entityRetDataMap.computeIfAbsent("dbRouteKey", key -> dataEntityType.getDBRouteKey());
        entityRetDataMap.computeIfAbsent("isHisMod", key -> transferDataBo.isHisMod());
        entityRetDataMap.computeIfAbsent("isControlMod", key -> transferDataBo.isControlMod());
        // computeIfAbsent stores nothing when the parent entity is null, so the putIfAbsent at the
        // end makes the key present with an empty string.
        entityRetDataMap.computeIfAbsent("parentEntity", key -> transferDataBo.getParentEntity());
        entityRetDataMap.computeIfAbsent("data", key -> new ArrayList<>(10));
        entityRetDataMap.computeIfAbsent("hisModRelData", key -> new ArrayList<>(10));
        entityRetDataMap.computeIfAbsent("controlModData", key -> new HashMap<>(16));
        entityRetDataMap.putIfAbsent("parentEntity", "");
    }

    @Override
    public DynamicObject getBosEntityObjectByNumber(String entityNumber) {
        if (HRStringUtils.isEmpty(entityNumber)) {
            return null;
        }
        // An empty number returns null without a query.
        return bosEntityObjectEntityService.queryOneByNumber(entityNumber);
    }

    @Override
    public ILocaleString getWriteBackRelEntity(List<Map<String, Object>> resultTreeList) {
        // One line per node: source name, dot, source field, the comparator text, target name,
        // dot, target field. Nodes without a target entity add nothing.
        StringBuilder sb = new StringBuilder();
        resultTreeList.forEach(entry -> {
            DynamicObject sourceEntity = (DynamicObject)entry.get("sourceentity");
            DynamicObject targetEntity = (DynamicObject)entry.get("targetentity");
            if (targetEntity == null) {
                /** 如果没选关联实体名称，则跳出此次循环 */
                return;
            }
            sb.append(sourceEntity.getLocaleString("name").getLocaleValue()).append(".")
                .append(handleShowName(sourceEntity, entry.get("sourcerelfield").toString()))
                .append(entry.get("logicalrel"))
                .append(targetEntity.getLocaleString("name").getLocaleValue()).append(".")
                .append(handleShowName(targetEntity, entry.get("targetrelfield").toString()))
                .append("\n");
        });
        return new LocaleString(sb.toString());
    }

    /**
     * 处理名称回写，子实体名称需包含父实体名称。
     */
    private String handleShowName(DynamicObject entity, String relFieldName) {
        // Returns property names, not captions: a plain field gives its name, or an empty string
        // when the entity lacks it.
        DataEntityPropertyCollection properties = MetadataUtils.getMainEntityType(entity.getString("number")).getProperties();
        if (!relFieldName.contains(".")) {
            IDataEntityProperty property = properties.get(relFieldName);
            if (property == null) {
                return "";
            }
            return property.getName();
        }
        // A dotted path starts with an entry property whose item type holds the second segment;
        // when that is itself an entry, the third segment is read from its item type, giving
        // entry.subentry.field.
        List<String> fieldNameList = Splitter.on(".").splitToList(relFieldName);
        IDataEntityProperty pro = properties.get(fieldNameList.get(0));
        StringBuilder sb = new StringBuilder(pro.getName());
        DataEntityPropertyCollection entryProperties = ((EntryProp)pro).getDynamicCollectionItemPropertyType().getProperties();
        IDataEntityProperty firstPro = entryProperties.get(fieldNameList.get(1));
        if (firstPro instanceof EntryProp) {
            entryProperties = ((EntryProp)firstPro).getDynamicCollectionItemPropertyType().getProperties();
            IDataEntityProperty secondPro = entryProperties.get(fieldNameList.get(2));
            return sb.append(".").append(firstPro.getName()).append(".").append(secondPro.getName())
                .toString();
        }
        return sb.append(".").append(firstPro.getName()).toString();
    }

    /**
     * 组装返回信息
     *
     * @param treeList 关联实体树
     * @return 转换成map形式的树
     */
    @Override
    public List<Map<String, Object>> assembleReturnInfo(DynamicObjectCollection treeList) {
        // TreeMap keeps each node map's keys in sorted order.
        List<Map<String, Object>> resultTreeList = Lists.newArrayListWithExpectedSize(treeList.size());
        treeList.forEach(node -> {
            Map<String, Object> resultTreeMap = Maps.newTreeMap();
            resultTreeMap.put("id", node.getLong("id"));
            resultTreeMap.put("seq", node.getInt("seq"));
            resultTreeMap.put("pid", node.getLong("pid"));
            resultTreeMap.put("isGroupNode", node.getBoolean("isGroupNode"));
            resultTreeMap.put("sourceentity", node.getDynamicObject("sourceentity"));
            resultTreeMap.put("sourcerelfield", node.getString("sourcerelfield"));
            resultTreeMap.put("targetentity", node.getDynamicObject("targetentity"));
            resultTreeMap.put("targetrelfield", node.getString("targetrelfield"));
            resultTreeMap.put("logicalrel", node.getString("logicalrel"));
            resultTreeList.add(resultTreeMap);
        });
        return resultTreeList;
    }

    @Override
    public int getCurrentLayer(Long pid, DynamicObjectCollection treeEntry, int layer) {
        // Counts ancestors by following pid up to a root, adding one per step; a pid of 0 leaves
        // layer unchanged. Called with a grandchild's pid and 0 it returns 2. Every pid must match
        // a node id, or get throws.
        if (pid != 0L) {
            layer++;
            DynamicObject parentNode = treeEntry.stream()
                .filter(node -> pid.compareTo(node.getLong("id")) == 0).findFirst().get();
            return getCurrentLayer(parentNode.getLong("pid"), treeEntry, layer);
        }
        return layer;
    }

    /**
     * 组装提示信息
     *
     * @param treeEntry 关联实体数据
     * @return 提示信息
     */
    @Override
    public String getRelEntityRequireMsgTip(DynamicObjectCollection treeEntry) {
        // One message per node missing its source field, target entity or target field, listing
        // the missing parts joined by 、 between ConfigItemConstants.DOUBLE_QUOTATION_MARKS;
        // complete nodes add nothing and the messages are concatenated without a separator.
        List<String> msgList = Lists.newArrayList();
        treeEntry.forEach(node -> {
            StringBuilder sb = new StringBuilder();
            DynamicObject sourceEntity = node.getDynamicObject("sourceentity");
            String sourceRelField = node.getString("sourcerelfield");
            DynamicObject targetEntity = node.getDynamicObject("targetentity");
            String targetRelField = node.getString("targetrelfield");
            sb.append(BizModeMsgEnum.ENTITY_NAME_TIP.get());
            sb.append(sourceEntity.getLocaleString("name").getLocaleValue());
            sb.append(BizModeMsgEnum.CORRESPOND_TIP.get());

            List<String> fieldNameList = Lists.newArrayList();
            if (HRStringUtils.isEmpty(sourceRelField)) {
                fieldNameList.add(BizModeMsgEnum.ENTITY_FIELD_TIP.get());
            }
            if (targetEntity == null) {
                fieldNameList.add(BizModeMsgEnum.REL_ENTITY_NAME_TIP.get());
            }
            if (HRStringUtils.isEmpty(targetRelField)) {
                fieldNameList.add(BizModeMsgEnum.REL_ENTITY_FIELD_TIP.get());
            }
            if (CollectionUtils.isEmpty(fieldNameList)) {
                return;
            }
            String msg = fieldNameList.stream()
                .collect(Collectors.joining("、", ConfigItemConstants.DOUBLE_QUOTATION_MARKS,
                    ConfigItemConstants.DOUBLE_QUOTATION_MARKS));
            sb.append(msg).append(BizModeMsgEnum.IS_EMPTY_TIP.get());
            msgList.add(sb.toString());
        });
        return msgList.stream().collect(Collectors.joining());
    }

    /**
     * 获取关联实体数据
     */
    @Override
    public List<Map<String, Object>> getRelEntityData(TransferDataBo transferDataBo, DynamicObject[] relEntityDynArr,
        Map<String, Map<String, Object>> allRelEntityDataMap) {
        // Walks the relation rows in longnumber order, querying each target entity by the values
        // of its source field in already loaded source rows; each link of source field to target
        // is queried once per source entity.
        if (ObjectUtils.isEmpty(relEntityDynArr)) {
            return new ArrayList<>();
        }
        String entityNumber = transferDataBo.getEntityNumber();
        Map<String, Map<String, Object>> relEntityFilterMap = new HashMap<>(16);
        List<Map<String, Object>> relEntityDataList = new ArrayList<>(16);
        relEntityFilterMap.computeIfAbsent(entityNumber, key -> new HashMap<>(16));
        // 记录 sourceEntity
        Set<String> allSourceEntityNumSet = new HashSet<>(16);
        // Entities whose data is already known start the set of usable sources.
        allSourceEntityNumSet.addAll(allRelEntityDataMap.keySet());
        for (DynamicObject relEntityDyn : relEntityDynArr) {
            Map<String, Object> reEntityDataMap = new HashMap<>(16);
            if (relEntityDyn.getDynamicObject("relentity") == null
                || relEntityDyn.getDynamicObject("sourceentity") == null) {
                continue;
            }
            String curRelEntityNumber = relEntityDyn.getDynamicObject("relentity").getString("number");
            // A target becomes usable as a source as soon as its row is reached, which lets a
            // later row start from it.
            allSourceEntityNumSet.add(curRelEntityNumber);
            String curRelSourceEntityNumber =
                relEntityDyn.getDynamicObject("sourceentity").getString("number");
            if (allSourceEntityNumSet.contains(curRelSourceEntityNumber)) {
                // 从之前查询的结果中根据对应字段名匹配获取
                relEntityFilterMap.computeIfAbsent(curRelSourceEntityNumber, key -> new HashMap<>(8));
                Map<String, Object> fieldFilterMap = relEntityFilterMap.get(curRelSourceEntityNumber);
                String sourceFieldNumber = relEntityDyn.getString("sourcefieldnumber");
                // Key such as org->bd_x, so a second relation row with the same source field and
                // target is skipped.
                if (!fieldFilterMap.containsKey(sourceFieldNumber + "->" + curRelEntityNumber)) {
                    // 之前没有对应的记录
                    List<Map<String, Object>> sourceEntityDataMapList =
                        (List<Map<String, Object>>)allRelEntityDataMap.get(curRelSourceEntityNumber).get("data");
                    // A source entity without rows yields nothing for this relation.
                    if (ObjectUtils.isEmpty(sourceEntityDataMapList)) {
                        continue;
                    }
                    MainEntityType dataEntityType = MetadataUtils.getMainEntityType(curRelEntityNumber);
                    MainEntityType sourceDataEntityType = MetadataUtils.getMainEntityType(curRelSourceEntityNumber);
                    DynamicObject confItemDyn = relEntityDyn.getDynamicObject("configitem");
                    Map<Object, Object> sourceRelFieldIdMap = new HashMap<>(16);
                    Map<Object, Map<String, Object>> parentEntityDataMap = new HashMap<>(16);
                    boolean isHisMod = transferDataBo.isHisMod();
                    Set<Object> sourceFieldValueSet = new HashSet<>(16);
                    List<Object> valueList = new ArrayList<>(10);
                    for (Map<String, Object> sourceRelEntityMapData : sourceEntityDataMapList) {
                        valueList.clear();
                        getRefCol(sourceDataEntityType, sourceFieldNumber, sourceRelEntityMapData, valueList);
                        for (Object value : valueList) {
                            // The history flag of the bo passed in picks boid or id as the parent
                            // key each link value maps to.
                            if (isHisMod) {
                                sourceRelFieldIdMap.put(value, sourceRelEntityMapData.get("boid"));
                            } else {
                                sourceRelFieldIdMap.put(value, sourceRelEntityMapData.get("id"));
                            }
                            sourceFieldValueSet.add(value);
                        }
                        // Source rows by id, used by getEntityData to extend the parent's
                        // structLongId.
                        parentEntityDataMap
                            .put(sourceRelEntityMapData.get("id"), sourceRelEntityMapData);
                    }
                    // Distinct source values become the in filter on the target's relation field.
                    List<Object> sourFieldValueList = new ArrayList<>(sourceFieldValueSet);
                    // 记录关联实体过滤参数
                    fieldFilterMap.putIfAbsent(sourceFieldNumber + "->" + curRelEntityNumber, sourFieldValueList);
                    TransferDataBo relTransferDataBo = new TransferDataBo(curRelEntityNumber);
                    relTransferDataBo.setSourceRelFieldIdMap(sourceRelFieldIdMap);
                    relTransferDataBo.setParentEntityDataMap(parentEntityDataMap);
                    // needallhis of the owning item applies to this related entity.
                    relTransferDataBo.setNeedAllHis(confItemDyn.getBoolean("needallhis"));
                    initParamTransferDataBo(relTransferDataBo, dataEntityType,
                        relEntityDyn.getString("relfieldnumber"), "in", sourFieldValueList,
                        curRelSourceEntityNumber);
                    initEntityRetDataMap(relTransferDataBo, reEntityDataMap);
                    LOG.info(
                        "ConfigItemDomainServiceImpl.getRelEntityData,entityNumber={},fieldKey={},parentEntity={},sourFieldValueList={}",
                        relTransferDataBo.getEntityNumber(), relTransferDataBo.getFieldKey(),
                        relTransferDataBo.getParentEntity(), SerializationUtils.toJsonString(sourFieldValueList));
                    Map<String, Object> entityData = getEntityData(relTransferDataBo, reEntityDataMap);
                    // Registered under the target number so later relation rows can use it as
                    // their source.
                    allRelEntityDataMap.put(curRelEntityNumber, entityData);
                    relEntityDataList.add(entityData);
                }
            }
        }
        return relEntityDataList;
    }

    private void getRefCol(IDataEntityType sourceDataEntityType, String sourceFieldNumber,
        Map<String, Object> sourceRelEntityMapData, List<Object> valueList) {
        // Collects the link values of one source row into valueList; an empty field number adds
        // nothing.
        if (StringUtils.isEmpty(sourceFieldNumber)) {
            return;
        }
        boolean isRelSourceF7Field = isF7Field(sourceDataEntityType, sourceFieldNumber);
        if (isRelSourceF7Field) {
            // F7 source fields contribute their <field>_id value.
            valueList.add(sourceRelEntityMapData.get(sourceFieldNumber + "_id"));
        } else {
            // indexOf 0 or -1 means no usable entry prefix, so the name is read as a top-level
            // field.
            if (sourceFieldNumber.indexOf(".") <= 0) {
                IDataEntityProperty type = getItemFromProps(sourceDataEntityType, sourceFieldNumber);
                // Multi-language values contribute their text in the current language,
                // multi-basedata values each fbasedataid_id, anything else its raw value.
                if (type instanceof MuliLangTextProp) {
                    ILocaleString mulInfo = (ILocaleString)sourceRelEntityMapData.get(sourceFieldNumber);
                    valueList.add(mulInfo.getLocaleValue());
                } else if (type instanceof MulBasedataProp) {
                    Object subData = sourceRelEntityMapData.get(sourceFieldNumber);
                    if (subData instanceof List) {
                        List<Map<String, Object>> dataList = (List<Map<String, Object>>)subData;
                        for (Map<String, Object> data : dataList) {
                            valueList.add(data.get("fbasedataid_id"));
                        }
                    }
                } else {
                    valueList.add(sourceRelEntityMapData.get(sourceFieldNumber));
                }
            } else {
                // entryentity.org splits into entryentity and org, and the method recurses on each
                // entry row with the entry's item type, so deeper paths are handled one segment at
                // a time.
                int index = sourceFieldNumber.indexOf(".");
                String parentField = sourceFieldNumber.substring(0, index);
                String field = sourceFieldNumber.substring(index + 1);
                IDataEntityProperty type = getItemFromProps(sourceDataEntityType, parentField);

                Object subData = sourceRelEntityMapData.get(parentField);
                if (type instanceof EntryProp && subData instanceof List) {
                    EntryProp entryProp = (EntryProp)type;
                    List<Map<String, Object>> dataList = (List<Map<String, Object>>)subData;
                    for (Map<String, Object> data : dataList) {
                        getRefCol(entryProp.getItemType(), field, data, valueList);
                    }
                }
            }
        }
    }

    private IDataEntityProperty getItemFromProps(IDataEntityType sourceDataEntityType, String sourceFieldNumber) {
        DataEntityPropertyCollection props = sourceDataEntityType.getProperties();
        // Name match ignores case; get throws when no property matches, so the field must exist.
        Optional<IDataEntityProperty> subPropContainer =
            props.stream().filter(prop -> sourceFieldNumber.equalsIgnoreCase(prop.getName())).findAny();
        return subPropContainer.get();
    }

    /**
     * 判断字段是否为基础资料字段
     *
     * @param dataEntityType 实体类型
     * @param relField 字段名
     * @return boolean
     */
    private boolean isF7Field(IDataEntityType dataEntityType, String relField) {
        // Exact-name match on top-level properties only; dotted paths do not match.
        for (IDataEntityProperty property : dataEntityType.getProperties()) {
            if (property instanceof BasedataProp && relField.equals(property.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取结果的控制模式数据
     *
     * @param transferDataBo 配置项迁移数据 bo
     * @return 控制模式数据
     */
    @Override
    public List<Map<String, Object>> getControlModData(TransferDataBo transferDataBo) {
        // Collects scripts for the entity's usereg, exc and _u tables filtered by FDATAID; a table
        // that does not exist gives an empty map, which is left out.
        List<Map<String, Object>> list = new ArrayList<>();
        if (transferDataBo == null || !transferDataBo.isControlMod()
            || transferDataBo.getDataEntityType() == null) {
            return list;
        }
        // 处理 usereg 表 -> FDATAID
        Map<String, Object> useRegDataMap =
            getControlModSuffixTableData(transferDataBo, "usereg", "FDATAID");
        if (!ObjectUtils.isEmpty(useRegDataMap)) {
            list.add(useRegDataMap);
        }
        Map<String, Object> excDataMap =
            getControlModSuffixTableData(transferDataBo, "exc", "FDATAID");
        if (!ObjectUtils.isEmpty(excDataMap)) {
            list.add(excDataMap);
        }
        Map<String, Object> uDataMap =
            getControlModSuffixTableData(transferDataBo, "_u", "FDATAID");
        if (!ObjectUtils.isEmpty(uDataMap)) {
            list.add(uDataMap);
        }
        return list;
    }

    /**
     * 获取当前配置项的具有控制模式的子表数据
     *
     * @param transferDataBo 配置项迁移数据 bo
     * @param tableNameSuffix 表后缀
     * @param filterFieldName 过滤字段名
     * @return 当前子表的控制模式数据（包含ksql）
     */
    @Override
    public Map<String, Object> getControlModSuffixTableData(TransferDataBo transferDataBo, String tableNameSuffix,
        String filterFieldName) {
        if (transferDataBo == null || transferDataBo.getDataEntityType() == null) {
            return new HashMap<>(0);
        }
        // The main table is the entity's alias; alias t_a with suffix _u gives t_a_u.
        String mainTableName = transferDataBo.getDataEntityType().getAlias();
        String excTableName = mainTableName + (HRStringUtils.isEmpty(tableNameSuffix) ? "" : tableNameSuffix);
        // Spaces pad the field because it is concatenated into the where text; the same padded
        // string is also the key under which the ids are stored.
        String filterField = " " + filterFieldName + " ";
        return getTableKsqlData(transferDataBo, excTableName, filterField);
    }

    /**
     * 获取表的ksql数据
     *
     * @param transferDataBo 配置项迁移数据 bo
     * @param tableName 待处理表
     * @param filterField 过滤字段名
     * @return ksql 数据
     */
    @Override
    public Map<String, Object> getTableKsqlData(TransferDataBo transferDataBo, String tableName, String filterField) {
        // Builds an insert script for one table filtered to the current row ids; the table must
        // exist in the entity's route, or an empty map is returned.
        Map<String, Object> dataMap = new HashMap<>(8);
        if (transferDataBo == null || HRStringUtils.isEmpty(tableName)
            || transferDataBo.getDataEntityType() == null) {
            return dataMap;
        }
        MainEntityType dataEntityType = transferDataBo.getDataEntityType();
        DBRoute dbRoute = DBRoute.of(dataEntityType.getDBRouteKey());
        // 判断表是否存在
        if (DB.exitsTable(dbRoute, tableName)) {
            List<Long> curEntityDataIdList = transferDataBo.getCurEntityDataIdList();
            StringBuilder strWhere = new StringBuilder();
            // Ids 1, 2 and 3 with field " FDATAID " give the where text " FDATAID  in (1, 2, 3) ";
            // with no ids the where text stays empty.
            if (!ObjectUtils.isEmpty(curEntityDataIdList) && HRStringUtils.isNotEmpty(filterField)) {
                strWhere.append(filterField).append(" in (");
                for (int i = 0; i < curEntityDataIdList.size(); i++) {
                    Long id = curEntityDataIdList.get(i);
                    if (i != curEntityDataIdList.size() - 1) {
                        strWhere.append(id).append(", ");
                    } else {
                        strWhere.append(id);
                    }
                }
                strWhere.append(") ");
            }
            PreInsDataScriptBuilder preInsDataScriptBuilder = new PreInsDataScriptBuilder();
            List<String> columnNames = DB.getColumnNames(dbRoute, tableName);
            String ksql = preInsDataScriptBuilder
                .genInsertSQLScript(dbRoute, tableName, String.join(", ", columnNames), strWhere.toString(), null,
                    null)
                .get("sql").toString();
            dataMap.put("entityNumber", transferDataBo.getEntityNumber());
            dataMap.put("appId", dataEntityType.getAppId());
            dataMap.put("dbRouteKey", dataEntityType.getDBRouteKey());
            dataMap.put("tableName", tableName);
            dataMap.put("ksql", ksql);
            dataMap.put("controlModeField", filterField);
            // handleControlModData reads the id list back using the controlModeField value as key.
            dataMap.put(filterField, curEntityDataIdList);
        }
        return dataMap;
    }

    /**
     * 获取当前实体的版本事件、业务事件及事件数据
     *
     * @param entityNumber 时态实体编码
     * @param vidSet 版本id集合
     * @return 各事件实体数据
     */
    @Override
    public List<Map<String, Object>> queryHisRelData(String entityNumber, Set<Long> vidSet) {
        // Returns up to three blocks, each an entityNumber plus data: version events for the given
        // version ids, the business events they reference through busievent, and the events those
        // reference; an empty level ends the walk there.
        List<Map<String, Object>> retMapList = new ArrayList<>(3);
        if (ObjectUtils.isEmpty(vidSet)) {
            return retMapList;
        }
        // The event group names the three event entities of this history entity; without one
        // nothing is returned.
        DynamicObject dyEventGroup = HisModelEventDataService.getInstance().getEventGroupDyByEntity(entityNumber);
        if (dyEventGroup != null) {
            DynamicObject dyEvent = dyEventGroup.getDynamicObject("evententity");
            DynamicObject dyBsEvent = dyEventGroup.getDynamicObject("busevententity");
            DynamicObject dyVersionEvent = dyEventGroup.getDynamicObject("hisevententity");
            String eventEntityNumber = dyEvent.getString("number");
            String bussEventEntityNumber = dyBsEvent.getString("number");
            String versionEventEntityNumber = dyVersionEvent.getString("number");
            CommonServiceImpl eventServiceHelper = new CommonServiceImpl(eventEntityNumber);
            CommonServiceImpl bussEventServiceHelper = new CommonServiceImpl(bussEventEntityNumber);
            CommonServiceImpl versionEventServiceHelper = new CommonServiceImpl(versionEventEntityNumber);
            // 获取版本事件数据
            DynamicObject[] versionEventDataArr = versionEventServiceHelper.loadDynamicObjectArray(
                new QFilter[]{new QFilter("vid", "in", vidSet.toArray(new Long[0]))});
            if (ObjectUtils.isEmpty(versionEventDataArr)) {
                return retMapList;
            }
            List<Map<String, Object>> versionEventList = new ArrayList<>(16);
            Arrays.stream(versionEventDataArr)
                .forEach(dyn -> versionEventList.add(ConfItemDyObjectUtils.convertDynamicObjectToMap(dyn)));
            Map<String, Object> versionEventMap = new HashMap<>(2);
            versionEventMap.put("entityNumber", versionEventEntityNumber);
            versionEventMap.put("data", versionEventList);
            retMapList.add(versionEventMap);
            // 获取业务事件
            Set<Long> bizIds =
                Arrays.stream(versionEventDataArr).map(data -> data.getLong("busievent"))
                    .collect(Collectors.toSet());
            DynamicObject[] dyBussEvents = bussEventServiceHelper
                .loadDynamicObjectArray(new QFilter[]{new QFilter("id", "in", bizIds)});
            if (ObjectUtils.isEmpty(dyBussEvents)) {
                return retMapList;
            }
            List<Map<String, Object>> bussEventList = new ArrayList<>(16);
            Arrays.stream(dyBussEvents)
                .forEach(dyn -> bussEventList.add(ConfItemDyObjectUtils.convertDynamicObjectToMap(dyn)));
            Map<String, Object> dyBussEventMap = new HashMap<>(2);
            dyBussEventMap.put("entityNumber", bussEventEntityNumber);
            dyBussEventMap.put("data", bussEventList);
            retMapList.add(dyBussEventMap);
            // 获取业务事件对应的事件
            Set<Long> eventIdSet =
                Arrays.stream(dyBussEvents).map(data -> data.getLong("event")).collect(Collectors.toSet());
            DynamicObject[] eventDynArr = eventServiceHelper
                .loadDynamicObjectArray(new QFilter[]{new QFilter("id", "in", eventIdSet)});
            if (!ObjectUtils.isEmpty(eventDynArr)) {
                List<Map<String, Object>> eventList = new ArrayList<>(16);
                Arrays.stream(eventDynArr)
                    .forEach(dyn -> eventList.add(ConfItemDyObjectUtils.convertDynamicObjectToMap(dyn)));
                Map<String, Object> eventMap = new HashMap<>(2);
                eventMap.put("entityNumber", eventEntityNumber);
                eventMap.put("data", eventList);
                retMapList.add(eventMap);
            }
        }
        return retMapList;
    }

    private QFilter getTransferEntityDataFilter(TransferDataBo transferDataBo) {
        // No filter values mean no filter; getEntityData then skips the query for related
        // entities.
        if (ObjectUtils.isEmpty(transferDataBo.getFieldValueList())) {
            return null;
        }
        QFilter filter;
        String fieldKey = transferDataBo.getFieldKey();
        // For a history entity an id filter targets boid, so all versions of a business object are
        // selected.
        if (transferDataBo.isHisMod() && "id".equals(fieldKey)) {
            filter = new QFilter("boid", "in", transferDataBo.getFieldValueList());
        } else {
            filter = new QFilter(fieldKey, transferDataBo.getCp(), transferDataBo.getFieldValueList());
        }
        // Unless the item needs all history, only rows with datastatus 1 are kept; a history
        // entity filtered on id [5] thus gives boid in [5] and datastatus = 1.
        if (transferDataBo.isHisMod() && !transferDataBo.isNeedAllHis()) {
            filter.and(new QFilter("datastatus", "=", "1"));
        }
        return filter;
    }

    @Override
    public LinkedHashMap<String, Map<String, Object>> getHrConfItemMap(Set<String> confItemNumSet) {
        // Exports the configuration itself for the given item numbers: group nodes, items and
        // their relation rows, keyed by entity in that insertion order.
        LinkedHashMap<String, Map<String, Object>> hrConfItemEntityMap = new LinkedHashMap<>(3);
        // Empty input gives null, while no matching items gives an empty map.
        if (ObjectUtils.isEmpty(confItemNumSet)) {
            return null;
        }
        CommonServiceImpl confItemService = new CommonServiceImpl("hrdt_configitems");
        QFilter confItemEnableFilter = new QFilter("enable", "=", "1");
        DynamicObject[] confItemDynArr = confItemService.query("id, group,number",
            new QFilter[] {new QFilter("number", "in", confItemNumSet),
                confItemEnableFilter});
        if (ObjectUtils.isEmpty(confItemDynArr)) {
            return hrConfItemEntityMap;
        }
        // 配置项关联实体ids
        List<Long> relIdList = new ArrayList<>(16);
        // 配置项id
        Set<Long> confItemIdSet = new HashSet<>(16);
        // 配置项分组长编码拆分出的编码
        Set<String> longNumberSet = new HashSet<>(16);
        for (DynamicObject confItemDyn : confItemDynArr) {
            confItemIdSet.add(confItemDyn.getLong("id"));
            // Every segment of the group's longnumber is collected, so group longnumber 001.002
            // brings the tree nodes numbered 001 and 002.
            String[] longNumberArr = confItemDyn.getString("group.longnumber").split("\\.");
            longNumberSet.addAll(Arrays.stream(longNumberArr).collect(Collectors.toSet()));
        }
        CommonServiceImpl confItemRelService = new CommonServiceImpl("hrdt_relentityconf");
        // 配置项关联实体数据
        List<DynamicObject> relConfItemList =
            confItemRelService.queryOriginalList("id,configitem.id",
                new QFilter[] {new QFilter("configitem", "in", confItemIdSet)});
        // Relation rows are optional; without them the hrdt_relentityconf key is left out.
        if (!ObjectUtils.isEmpty(relConfItemList)) {
            relIdList = relConfItemList.stream().map(dyn -> dyn.getLong("id"))
                .collect(Collectors.toList());
        }

        CommonServiceImpl confTreeService = new CommonServiceImpl("hrdt_configtree");
        // Only enabled groups whose number is one of the collected segments.
        DynamicObject[] confTreeDynArr = confTreeService.query("id, number",
            new QFilter[] {new QFilter("number", "in", longNumberSet), ENABLE_FILTER});
        // 配置项分组id
        List<Long> confTreeIdList = new ArrayList<>(16);
        if (!ObjectUtils.isEmpty(confTreeDynArr)) {
            confTreeIdList = Arrays.stream(confTreeDynArr).map(dyn -> dyn.getLong("id"))
                .collect(Collectors.toList());
        }
        Map<String, Object> confItemMap = new HashMap<>(16);
        confItemMap.put("id", new ArrayList<>(confItemIdSet));

        Map<String, Object> confTreeMap = new HashMap<>(16);
        confTreeMap.put("id", confTreeIdList);
        hrConfItemEntityMap.put("hrdt_configtree", confTreeMap);
        hrConfItemEntityMap.put("hrdt_configitems", confItemMap);

        Map<String, Object> relEntityMap = new HashMap<>(16);
        if (!ObjectUtils.isEmpty(relIdList)) {
            relEntityMap.put("id", relIdList);
            hrConfItemEntityMap.put("hrdt_relentityconf", relEntityMap);
        }
        return hrConfItemEntityMap;
    }

    @Override
    public Map<String, Object> handleConfItemImportData(String exportUrl) {
        // Reads the exported JSON from a temp-file URL and imports it; an unreadable or empty file
        // returns the defaults set by initBeforeHandleConfItemData.
        LOG.info("handleConfItemImportData start,exportUrl={}", exportUrl);
        long startTime = System.currentTimeMillis();

        Map<String, Object> retMap = new HashMap<>(16);
        initBeforeHandleConfItemData(retMap);
        Map<String, Object> dataMap = getConfItemImportDataByUrl(exportUrl);
        if (ObjectUtils.isEmpty(dataMap)) {
            return retMap;
        }
        handleImportDataMap(retMap, dataMap);
        LOG.info("handleConfItemImportData end,cost={}ms", (System.currentTimeMillis() - startTime));
        return retMap;
    }

    public Map<String, Object> handleImportDataMap(Map<String, Object> retMap, Map<String, Object> dataMap) {
        // 主数据
        List<Map<String, Object>> mainDataMapList = (List<Map<String, Object>>)dataMap.get("data");
        // A copy of the main rows, indexed by id below for later lookups.
        List<Map<String, Object>> dataMapList = new ArrayList<>(10);
        mainDataMapList.forEach(dMap -> dataMapList.add(dMap));

        confItemIdDataMap = dataMapList.stream()
            .collect(Collectors.toMap(data -> data.get("id"), data -> data, (key1, key2) -> key1));
        // 初始化 confItemKeyField
        String confItemEntityNum = (String)dataMap.get("entityNumber");
        // Key fields must be loaded before delAndSaveData builds its delete filters.
        initConfItemKeyField(confItemEntityNum);
        // 校验（F7 字段、创建组织使用组织）
        validConfItemSyncData(dataMap);
        // 删除并保存同步数据
        delAndSaveData(dataMap);

        // Failures are counted per main row id, so 10 main rows with failures in 2 distinct main
        // rows, directly or through their related rows, give 8 succeeded and 2 failed.
        int successCount = mainDataMapList.size() - failConfItemIdSet.size();
        retMap.put("successCount", successCount);
        retMap.put("failedCount", failConfItemIdSet.size());
        // Any recorded failure switches code to 1 and puts the combined message in msg.
        if (!ObjectUtils.isEmpty(confItemValidFailBoMap)) {
            String failInfoMsg = assemblyConfItemFailInfo();
            retMap.put("code", 1);
            retMap.put("msg", failInfoMsg);
        }
        return retMap;
    }


    private void delAndSaveData(Map<String, Object> dataMap) {
        // 校验失败的数据id
        Set<Object> validFailDataIdSet = new HashSet<>(16);
        // Gathers every failed main and related row id; those rows are not saved.
        for (ConfItemMainValidFailBo bo : confItemValidFailBoMap.values()) {
            if (!bo.isValidSuccess()) {
                validFailDataIdSet.add(bo.getEntityDataId());
            }
            List<ConfItemRelValidFailBo> relEntityValidFailBos = bo.getRelEntityValidFailBoList();
            relEntityValidFailBos.stream().filter(reBo -> !reBo.isValidSuccess())
                .forEach(relBo -> validFailDataIdSet.add(relBo.getEntityDataId()));
        }

        // 同步关联实体到数据库
        List<Map<String, Object>> relDataMapList = (List<Map<String, Object>>)dataMap.get("relSubData");
        // Related entities are written before the main entity; each is rebuilt from its maps minus
        // failed rows, then its old rows are deleted and the new ones saved.
        for (Map<String, Object> relEntityMap : relDataMapList) {
            String relEntityNumber = (String)relEntityMap.get("entityNumber");
            List<Map<String, Object>> relEntityData = (List<Map<String, Object>>)relEntityMap.get("data");
            if (ObjectUtils.isEmpty(relEntityData)) {
                continue;
            }
            List<DynamicObject> dataDynList = new ArrayList<>(16);
            for (Map<String, Object> data : relEntityData) {
                CommonServiceImpl relEntityService = new CommonServiceImpl(relEntityNumber);
                DynamicObject curDyn = relEntityService.generateEmptyDynamicObject();
                Object dataId = data.get("id");
                // 校验不通过的数据不同步
                if (validFailDataIdSet.contains(dataId)) {
                    continue;
                }
                ConfItemDyObjectUtils.map2DynamicObject(curDyn, data);
                dataDynList.add(curDyn);
            }
            // boids of history rows, whose events are replaced by handleHisModData.
            Set<Long> curEntityBoIdSet = null;
            // 启用时态
            if (isHisModEntity(relEntityNumber)) {
                // The boid check uses the same failed-id set, which holds row ids.
                curEntityBoIdSet = dataDynList.stream()
                    .filter(dyn -> !validFailDataIdSet.contains(dyn.getLong("boid")))
                    .map(dyn -> dyn.getLong("boid")).collect(Collectors.toSet());
            }
            // 没有数据时不处理时态和控制模式数据
            if (!ObjectUtils.isEmpty(dataDynList)) {
                // 处理历史事件
                handleHisModData(relEntityMap, relEntityNumber, curEntityBoIdSet);
                // 处理控制模式数据
                handleControlModData(relEntityMap);
            }
            // 处理 Data 数据
            handleData(relEntityNumber, dataDynList, relEntityData);
        }
        // The main entity goes through the same steps as the related ones.
        List<DynamicObject> mainConfDataList = new ArrayList<>(16);
        String entityNumber = (String)dataMap.get("entityNumber");
        List<Map<String, Object>> mainDataMapList = getEntityDataList(dataMap);
        CommonServiceImpl mainEntityConfHelper = new CommonServiceImpl(entityNumber);

        Set<Long> mainEntityBoIdSet = new HashSet<>(16);
        for (Map<String, Object> mainDataMap : mainDataMapList) {
            DynamicObject curConfItemDyn = mainEntityConfHelper.generateEmptyDynamicObject();
            Object dataId = mainDataMap.get("id");
            // 校验不通过的数据不同步
            if (validFailDataIdSet.contains(dataId)) {
                continue;
            }
            ConfItemDyObjectUtils.map2DynamicObject(curConfItemDyn, mainDataMap);
            mainConfDataList.add(curConfItemDyn);
        }
        // Map form of the surviving main rows, used for the key-field delete filter.
        List<Map<String, Object>> filterMainDataList = mainDataMapList.stream()
            .filter(dMap -> !validFailDataIdSet.contains(dMap.get("id")))
            .collect(Collectors.toList());
        // 启用时态
        if (isHisModEntity(entityNumber)) {
            mainEntityBoIdSet =
                mainConfDataList.stream()
                    .filter(dyn -> !validFailDataIdSet.contains(dyn.getLong("boid")))
                    .map(dyn -> dyn.getLong("boid")).collect(Collectors.toSet());
        }
        // Runs even when no main rows survive; handleHisModData returns at once for an empty boid
        // set.
        handleHisModData(dataMap, entityNumber, mainEntityBoIdSet);
        // 处理控制模式数据
        handleControlModData(dataMap);
        // 保存主实体数据
        handleData(entityNumber, mainConfDataList, filterMainDataList);
    }

    /**
     * Builds one line per failure, separated by \r\n, from four localised templates filled by
     * MessageFormat: missing basedata and orgs outside the control view, for main rows and for
     * related rows.
     */
    private String assemblyConfItemFailInfo() {
        if (ObjectUtils.isEmpty(confItemValidFailBoMap)) {
            return null;
        }
        StringBuilder failMsg = new StringBuilder();
        // 本身实体基础资料字段不存在
        String f7ProEntityNotExists = ResManager.loadKDString(
            "配置项实体为{0}，数据id为{1}，数据标识为{2}，引用基础资料“{3}”不存在",
            "ConfigItemDomainServiceImpl_0", "hdtc-hrdt-business", new Object[] {});
        // 本身实体创建组织、使用组织控制模式错误
        String ctrBaseOrgFailMsg = ResManager.loadKDString(
            "配置项实体为{0}，数据id为{1}，数据标识为{2}，创建组织、使用组织在所属管理视图不存在，请检查",
            "ConfigItemDomainServiceImpl_2", "hdtc-hrdt-business", new Object[] {});
        // 关联实体基础资料字段不存在
        String relEntityF7ProNotExist = ResManager.loadKDString(
            "配置项实体为{0}，数据id为{1}，数据标识为{2}的关联的实体为{3}，引用基础资料“{4}”不存在",
            "ConfigItemDomainServiceImpl_1", "hdtc-hrdt-business", new Object[] {});
        // 关联实体本身创建组织、使用组织控制模式错误
        String relCtrBaseOrgFailMsg = ResManager.loadKDString(
            "配置项实体为{0}，数据id为{1}，数据标识为{2}的关联的实体为{3}的数据标识{4}，创建组织、使用组织在所属管理视图不存在，请检查",
            "ConfigItemDomainServiceImpl_3", "hdtc-hrdt-business", new Object[] {});
        // 关联数据是否分析失败报告过
        Set<Object> relEntityF7FailRepSet = new HashSet<>(16);
        // 关联数据控制模式是否分析失败报告过
        Set<Object> relEntityCtrFailRepSet = new HashSet<>(16);
        for (Map.Entry<Object, ConfItemMainValidFailBo> failEntry : confItemValidFailBoMap.entrySet()) {
            ConfItemMainValidFailBo failBo = failEntry.getValue();
            String entityNumber = failBo.getEntityNumber();
            Object confItemEntityDataId = failBo.getEntityDataId();
            String entityDataIde = failBo.getEntityDataIde();

            // 校验失败的本身实体基础资料字段不存在
            if (!failBo.isAllRelF7ProExist()) {
                // Missing field names are joined with semicolons into the last placeholder.
                failMsg.append(
                    MessageFormat.format(f7ProEntityNotExists, entityNumber, confItemEntityDataId,
                        entityDataIde,
                        String.join(";", failBo.getNotExistsF7ProSet())))
                    .append("\r\n");
            }
            // 校验失败的创建组织、使用组织控制模式错误
            if (failBo.isBuNotInCtrView()) {
                failMsg.append(
                    MessageFormat.format(ctrBaseOrgFailMsg, entityNumber, confItemEntityDataId,
                        entityDataIde)).append("\r\n");
            }
            // 校验失败的关联实体基础资料字段不存在
            List<ConfItemRelValidFailBo> relEntityValidFailBos =
                failBo.getRelEntityValidFailBoList();
            for (ConfItemRelValidFailBo relFailBo : relEntityValidFailBos) {
                Object entityDataId = relFailBo.getEntityDataId();
                String confItemNum = relFailBo.getConfItemNum();
                Object confItemDataId = relFailBo.getConfItemDataId();
                String relEntityNumber = relFailBo.getEntityNumber();
                // 校验失败的引用基础资料字段不存在
                if (!relFailBo.isAllRelF7ProExist()) {
                    // A related row already reported is skipped, which also skips its org check in
                    // this pass.
                    if (relEntityF7FailRepSet.contains(entityDataId)) {
                        continue;
                    }
                    failMsg.append(
                        MessageFormat.format(relEntityF7ProNotExist, confItemNum, confItemDataId,
                            entityDataIde, relEntityNumber,
                            String.join(";", relFailBo.getNotExistsF7ProSet())))
                        .append("\r\n");
                    relEntityF7FailRepSet.add(entityDataId);
                }
                // 校验失败的组织验证不通过
                if (relFailBo.isBuNotInCtrView()
                    && !relEntityCtrFailRepSet.contains(entityDataId)) {
                    String relEntityDataIde = relFailBo.getEntityDataIde();
                    // {0} here is the main result's entity number and {2} the main row's
                    // identifier.
                    failMsg.append(
                        MessageFormat.format(relCtrBaseOrgFailMsg, entityNumber, confItemDataId,
                            entityDataIde,
                            relEntityNumber, relEntityDataIde))
                        .append("\r\n");
                    relEntityCtrFailRepSet.add(entityDataId);
                }
            }
        }
        return failMsg.toString();
    }

    /**
     * Recreates the key-field map and sets the defaults code 0 with empty msg and dev_msg; the
     * other state fields are left as they are.
     */
    public void initBeforeHandleConfItemData(Map<String, Object> retMap) {
        confItemKeyFieldMap = new HashMap<>(16);
        retMap.put("code", 0);
        retMap.put("msg", "");
        retMap.put("dev_msg", "");
    }

    private Map<String, Object> getConfItemImportDataByUrl(String exportUrl) {
        Map<String, Object> dataMap = new HashMap<>(16);
        // Content comes from the temp-file cache; a missing entry leaves the result empty.
        TempFileCacheDownloadable.Content cacheContentFromTempContent =
            FileUtils.getCacheContentFromTempUrl(exportUrl);
        if (null != cacheContentFromTempContent) {
            // try-with-resources closes the stream; a read failure is logged and the empty map
            // returned.
            try (InputStream inputStream = cacheContentFromTempContent.getInputStream()) {
                String dataStr = FileUtils.inputStreamToString(inputStream);
                // fastjson delivers nested objects as JSONObject and JSONArray, which the later
                // casts to Map and List accept.
                dataMap = JSON.parseObject(dataStr, Map.class);
            } catch (IOException e) {
                LOG.info("inputStream.close is exception,handleConfItemImportData,exportUrl={}",
                    exportUrl);
            }
        }
        return dataMap;
    }

    /**
     * 导入数据验证
     */
    private void validConfItemSyncData(Map<String, Object> dataMap) {
        // Checks the main rows, then every related entity's rows; results go into the failure
        // fields and the booleans are only logged.
        List<Map<String, Object>> dataMapList = getEntityDataList(dataMap);
        String confItemEntity = (String)dataMap.get("entityNumber");
        // 校验主实体
        boolean validMainEntityRelF7Result =
            validEntityRelF7(dataMapList, confItemEntity, confItemEntity, true);
        LOG.info("ConfigItemDomainServiceImpl.validConfItemSyncData,validMainEntityRelF7Result={}",
            validMainEntityRelF7Result);
        // 关联数据关联实体 F7 校验
        boolean validSubEntityRelF7Result = true;
        List<Map<String, Object>> relDataMapList = (List<Map<String, Object>>)dataMap.get("relSubData");
        for (Map<String, Object> relEntityMap : relDataMapList) {
            String relEntityNumber = (String)relEntityMap.get("entityNumber");
            List<Map<String, Object>> relEntityData = (List<Map<String, Object>>)relEntityMap.get("data");
            if (ObjectUtils.isEmpty(relEntityData)) {
                continue;
            }
            validSubEntityRelF7Result =
                validEntityRelF7(relEntityData, confItemEntity, relEntityNumber, false);
            LOG.info(
                "ConfigItemDomainServiceImpl.validConfItemSyncData,relEntityNumber={},validMainEntityRelF7Result={}",
                relEntityNumber, validSubEntityRelF7Result);
        }
    }

    /**
     * 获取实体的数据 maplist
     *
     * @param dataMap 实体所有数据
     * @return 实体数据集合
     */
    private List<Map<String, Object>> getEntityDataList(Map<String, Object> dataMap) {
        // Shallow copy: the row maps themselves are shared, so changes to them reach dataMap.
        List<Map<String, Object>> dataList = (List<Map<String, Object>>)dataMap.get("data");
        List<Map<String, Object>> dataMapList = new ArrayList<>(16);
        dataList.forEach(dMap -> dataMapList.add(dMap));
        return dataMapList;
    }

    /**
     * 校验数据引用的基础资料是否存在
     *
     * @param dataMapList 数据集合
     * @param isMainEntity 是否是主实体
     * @return 校验结果
     */
    private boolean validEntityRelF7(List<Map<String, Object>> dataMapList, String confItemEntity, String entityNumber,
        boolean isMainEntity) {
        // 所有数据均校验成功才会更新
        boolean validRelF7Result = true;
        // 获取本实体所有 F7 字段
        Map<String, String> entityF7ProMap = getEntityAllRefF7ProMap(entityNumber);
        // <baseEntityNum,[id,number]>
        Map<String, Object> refF7ProFilterMap = getRefF7ProFilterMap(dataMapList, entityF7ProMap);
        // <proName, dbExistEntityDyns>
        Map<String, List<DynamicObject>> relF7ProDbDynListMap = getProF7EntityDynListMap(entityF7ProMap, refF7ProFilterMap);
        // 本实体多值基础资料字段
        Set<String> entityF7MulProSet = getCurEntityMulProSet(entityNumber);
        // 判断是否为控制模式的实体
        boolean ctrEntity = isCtrEntity(entityNumber);
        // The bo carries the entity context and the running result into handleRelF7CtrResult;
        // before it, the F7 fields, the referenced ids and numbers per base entity, and the stored
        // records per field were loaded.
        ConfItemValidEntityRelF7Bo validEntityRelF7Bo =
            new ConfItemValidEntityRelF7Bo(confItemEntity, entityNumber, isMainEntity, ctrEntity);
        // 遍历数据
        for (Map<String, Object> data : dataMapList) {
            // Reset per row; once a field fails, the false value is passed back through the bo so
            // it stays false for the rest of the row.
            validRelF7Result = true;
            Object dataId = data.get("id");
            Object curConfItemDataId = null;
            // 某条数据是否相关数据均存在
            boolean isRelF7AllExist = true;
            for (Map.Entry<String, Object> dataEntry : data.entrySet()) {
                String proName = dataEntry.getKey();
                // 判断当前字段为引用基础资料的字段（引用本次导入的配置项实体时不校验）
                if (!entityF7ProMap.containsKey(dataEntry.getKey()) || confItemEntity.equals(entityF7ProMap.get(proName))) {
                    // Non-F7 fields and fields referencing the imported item entity itself are not
                    // checked.
                    continue;
                }
                // 获取字段引用的基础资料数据
                Map<String, Object> refF7DataMap = getEntityRelF7DataMap(entityF7MulProSet, dataEntry, proName);
                if (ObjectUtils.isEmpty(refF7DataMap)) {
                    continue;
                }
                // 验证相关基础资料是否存在
                List<DynamicObject> refF7ProToDbDynList = relF7ProDbDynListMap.get(proName);
                // 引用基础资料标识
                String baseEntityNumber = entityF7ProMap.get(proName);
                // 判断被引用的实体是否含 number 字段
                boolean isHasNumberPro = isContainNumberField(baseEntityNumber);
                // 当前数据引用的基础资料数据 id
                Object newId = refF7DataMap.get("id");
                // An empty reference, with id null, 0 or blank, is not checked.
                if (newId == null || "0".equals(newId.toString())
                    || kd.hdtc.hrdbs.common.util.StringUtils.isEmpty(newId.toString())) {
                    LOG.info("validEntityRelF7,proName={},newId={},baseEntityNumber={}", proName, newId,
                        baseEntityNumber);
                    continue;
                }
                String newNumber = (String)refF7DataMap.get("number");
                LOG.info(
                    "ConfigItemDomainServiceImpl.isRelProF7Success,proName={},baseEntityNumber={},newId={},newNumber={},isEntityIsCtr={}",
                    proName, baseEntityNumber, newId, newNumber, ctrEntity);
                // 先按id比对
                isRelF7AllExist =
                    refF7ProToDbDynList.stream().anyMatch(baseEntityDyn -> newId.toString()
                        .equals(baseEntityDyn.getString("id")));
                // id不存在时使用number进行校验,并更换id
                if (!isRelF7AllExist && isHasNumberPro) {
                    // When the id is unknown, a stored record with the same number is accepted and
                    // its id written into the reference map; for a single-valued field that map is
                    // the row's own value, so the row is saved pointing at the local record.
                    for (DynamicObject baseEntityDyn : refF7ProToDbDynList) {
                        if (!HRStringUtils.isEmpty(newNumber)
                            && newNumber.equals(baseEntityDyn.getString("number"))) {
                            refF7DataMap.put("id", baseEntityDyn.get("id"));
                            isRelF7AllExist = true;
                        }
                    }
                }
                // 创建人、修改人或作废人不存在时放行，并替换为当前用户
                if (!isRelF7AllExist && ("creator".equals(proName)
                    || "modifier".equals(proName) || "disabler".equals(proName))) {
                    // creator, modifier and disabler do not fail: a missing user is replaced by
                    // the user captured when the instance was created.
                    isRelF7AllExist = true;
                    refF7DataMap.put("id", curUserId);
                }
                // 控制模式返回结果
                validEntityRelF7Bo.setValidRelF7Result(validRelF7Result);
                validRelF7Result = handleRelF7CtrResult(validEntityRelF7Bo, data, proName, isRelF7AllExist,
                    entityF7ProMap);
            }
            // A failed related row is charged to its owning main row, the first id in its
            // structLongId.
            if (!validRelF7Result) {
                curConfItemDataId = dataId;
                if (!isMainEntity) {
                    curConfItemDataId = getCurConfItemDataId(data);
                }
                failConfItemIdSet.add(curConfItemDataId);
            }
        }
        return validRelF7Result;
    }

    /**
     * 获取本实体为多值基础资料字段的集合
     *
     * @param confItemEntityNum 配置项实体标识
     * @return 当前配置项实体字段中为多值关联基础资料的字段集合
     */
    private Set<String> getCurEntityMulProSet(String confItemEntityNum) {
        // baseMulEntityPro
        Set<String> mulBaseProSet = new HashSet<>(16);
        // Names of multi-basedata fields; their values are lists of maps holding fbasedataid and
        // seq rather than single maps.
        if (HRStringUtils.isEmpty(confItemEntityNum)) {
            return mulBaseProSet;
        }
        MainEntityType dataEntityType = MetadataUtils.getMainEntityType(confItemEntityNum);
        for (IDataEntityProperty property : dataEntityType.getProperties()) {
            String propertyName = property.getName();
            if (property instanceof MulBasedataProp) {
                mulBaseProSet.add(propertyName);
            }
        }
        return mulBaseProSet;
    }

    /**
     * 获取数据中引用 F7 字段对应数据
     *
     * @param entityF7MulProSet 配置项实体关联多值基础资料字段集合(baseMulEntityPro)
     * @param dataEntry data 本实体其中一个字段对应数据
     * @param proName f7ItemName
     * @return 关联的实体数据 map
     */
    private Map<String, Object> getEntityRelF7DataMap(Set<String> entityF7MulProSet, Map.Entry<String, Object> dataEntry,
        String proName) {
        Map<String, Object> refF7DataMap = new HashMap<>(16);
        // Multi-valued fields have their fbasedataid maps merged with putAll into one new map; a
        // single-valued field returns its own map, not a copy.
        if (entityF7MulProSet.contains(proName)) {
            // 多值基础资料：[{"fbasedataid":{...},"seq":...}]
            List<Map<String, Object>> mulBaseDataMapList = (List<Map<String, Object>>)dataEntry.getValue();
            for (Map<String, Object> mulBaseDataMap : mulBaseDataMapList) {
                Map<String, Object> mulBaseData = (Map<String, Object>)mulBaseDataMap.get("fbasedataid");
                if (ObjectUtils.isEmpty(mulBaseData)) {
                    continue;
                }
                refF7DataMap.putAll(mulBaseData);
            }
        } else {
            refF7DataMap = (Map<String, Object>)dataEntry.getValue();
        }
        return refF7DataMap;
    }

    /**
     * @param validEntityRelF7Bo 校验实体基础资料数据处理后结果 bo
     * @param data 导入数据
     * @param isRelF7AllExist 当前配置项引用基础资料字段是否存在
     * @return 处理结果
     */
    private boolean handleRelF7CtrResult(ConfItemValidEntityRelF7Bo validEntityRelF7Bo,
        Map<String, Object> data, String proName, boolean isRelF7AllExist,
        Map<String, String> entityF7ProMap) {
        // Records a missing reference in the main row's result or, for a related row, in a related
        // result linked to its owning main row. If the reference exists, the entity is
        // control-mode and the field points at bos_org, the org must be a control unit in the
        // entity's control view. Returns false on either failure, otherwise the incoming result.
        Object dataId = data.get("id");
        boolean validRelF7Result = validEntityRelF7Bo.isValidRelF7Result();
        boolean isEntityIsCtr = validEntityRelF7Bo.isEntityIsCtr();
        String confItemEntity = validEntityRelF7Bo.getConfItemEntity();
        String entityNumber = validEntityRelF7Bo.getEntityNumber();
        boolean isMainEntityValid = validEntityRelF7Bo.isMainEntity();
        String f7EntityNumber = entityF7ProMap.get(proName);
        if (!isRelF7AllExist) {
            // 关联基础资料字段是否存在进行判断
            if (isMainEntityValid) {
                // 本实体校验结果保存
                ConfItemMainValidFailBo entityValidFailBo =
                    getConfItemValidFailBo(confItemEntity, dataId);
                Set<String> notExistsF7ProSet = entityValidFailBo.getNotExistsF7ProSet();
                notExistsF7ProSet.add(proName);
                entityValidFailBo.setAllRelF7ProExist(false);

                entityValidFailBo.setEntityDataIde(getEntityDataIde(data, entityNumber));
                entityValidFailBo.setValidSuccess(false);
            } else {
                Long curConfItemDataId = getCurConfItemDataId(data);
                // The owning main row, found through structLongId, supplies the identifier shown
                // in the message.
                Map<String, Object> confItemDataMap = confItemIdDataMap.get(curConfItemDataId);
                ConfItemMainValidFailBo entityValidFailBo =
                    getConfItemValidFailBo(confItemEntity, curConfItemDataId);
                List<ConfItemRelValidFailBo> relEntityValidFailBos =
                    entityValidFailBo.getRelEntityValidFailBoList();
                ConfItemRelValidFailBo relEntityValidFailBo =
                    getRelEntityValidFailBo(confItemEntity, curConfItemDataId, dataId, entityNumber);
                Set<String> notExistsF7ProSet = relEntityValidFailBo.getNotExistsF7ProSet();
                notExistsF7ProSet.add(proName);
                String relEntityDataIde = getEntityDataIde(data, entityNumber);
                relEntityValidFailBo.setEntityDataIde(relEntityDataIde);
                relEntityValidFailBo.setAllRelF7ProExist(false);
                relEntityValidFailBo.setValidSuccess(false);
                // 获取配置项数据标识
                String confItemDataIde = getEntityDataIde(confItemDataMap, confItemEntity);
                entityValidFailBo.setEntityDataIde(confItemDataIde);

                // relVsConfIdMap stops the same related result being listed twice under one main
                // result.
                Map<Object, Object> relVsConfIdMap = entityValidFailBo.getRelVsConfIdMap();
                Object confItemId = relVsConfIdMap.get(dataId);
                if (ObjectUtils.isEmpty(confItemId)) {
                    relEntityValidFailBos.add(relEntityValidFailBo);
                    relVsConfIdMap.put(dataId, curConfItemDataId);
                }
            }
            validRelF7Result = false;
        } else if (isEntityIsCtr && HRStringUtils.isNotEmpty(f7EntityNumber)
            && "bos_org".equals(f7EntityNumber)) {
            // 控制模式将验证是否属于管理视图
            Long orgId = idToLong(((Map<String, Object>)data.get(proName)).get("id"));
            Set<Long> idSet = new HashSet<>(16);
            idSet.add(orgId);
            // Control-unit check for this single org id.
            Map<Long, Boolean> entityOrgCtrInfo = getEntityOrgCtrInfo(entityNumber, idSet);
            if (!entityOrgCtrInfo.get(orgId)) {
                // 校验失败报告
                Long curConfItemDataId = getCurConfItemDataId(data);
                ConfItemMainValidFailBo entityValidFailBo;
                if (isMainEntityValid) {
                    entityValidFailBo = getConfItemValidFailBo(entityNumber, curConfItemDataId);
                    entityValidFailBo.setBuNotInCtrView(true);
                    entityValidFailBo.setEntityDataIde(getEntityDataIde(data, entityNumber));
                    entityValidFailBo.setValidSuccess(false);
                } else {
                    entityValidFailBo = getConfItemValidFailBo(confItemEntity, curConfItemDataId);
                    // 获取关联实体数据校验失败bo
                    List<ConfItemRelValidFailBo> relEntityValidFailBos =
                        entityValidFailBo.getRelEntityValidFailBoList();
                    // 关联实体校验失败bo map
                    Map<Object, Object> relVsConfIdMap = entityValidFailBo.getRelVsConfIdMap();
                    ConfItemRelValidFailBo relEntityValidFailBo =
                        getRelEntityValidFailBo(confItemEntity, curConfItemDataId, dataId, entityNumber);
                    relEntityValidFailBo.setBuNotInCtrView(true);
                    relEntityValidFailBo.setValidSuccess(false);

                    Object confItemId = relVsConfIdMap.get(dataId);
                    if (ObjectUtils.isEmpty(confItemId)) {
                        relEntityValidFailBos.add(relEntityValidFailBo);
                        relVsConfIdMap.put(dataId, curConfItemDataId);
                    }
                    // 获取配置项数据标识
                    Map<String, Object> confItemDataMap = confItemIdDataMap.get(curConfItemDataId);
                    String confItemDataIde = getEntityDataIde(confItemDataMap, confItemEntity);
                    relEntityValidFailBo.setEntityDataIde(getEntityDataIde(data, entityNumber));
                    entityValidFailBo.setEntityDataIde(confItemDataIde);
                }
                // putIfAbsent changes nothing when getConfItemValidFailBo already registered the
                // result.
                confItemValidFailBoMap.putIfAbsent(curConfItemDataId, entityValidFailBo);
                validRelF7Result = false;
            }
        }
        return validRelF7Result;
    }

    private ConfItemMainValidFailBo getConfItemValidFailBo(String confItemEntityNum, Object confItemDataId) {
        // Get or create by main row id; a created result is registered at once.
        ConfItemMainValidFailBo entityValidFailBo = confItemValidFailBoMap.get(confItemDataId);
        if (entityValidFailBo == null) {
            entityValidFailBo = new ConfItemMainValidFailBo(confItemDataId, confItemEntityNum);
            confItemValidFailBoMap.put(confItemDataId, entityValidFailBo);
        }
        return entityValidFailBo;
    }

    private ConfItemRelValidFailBo getRelEntityValidFailBo(String confItemNum, Object confItemDataId,
        Object entityDataId, String entityNumber) {
        // Get or create by related row id; the id alone is the key, across entities.
        ConfItemRelValidFailBo relEntityValidFailBo = relEntityValidFailBoMap.get(entityDataId);
        if (relEntityValidFailBo == null) {
            relEntityValidFailBo =
                new ConfItemRelValidFailBo(confItemNum, confItemDataId, entityDataId, entityNumber);
            relEntityValidFailBoMap.put(entityDataId, relEntityValidFailBo);
        }
        return relEntityValidFailBo;
    }

    private String getEntityDataIde(Map<String, Object> data, String entityNumber) {
        // Identifier for messages: name in the current language, else number when the entity has
        // that field; null for missing data.
        if (ObjectUtils.isEmpty(data)) {
            return null;
        }
        // name arrives as a map from language code to text.
        String relEntityDataIde = getLocalLangInfo((Map<String, String>)data.get("name"));
        // 如果 name 字段为空，同时数据包含 number 字段，使用字段 number 作为数据标识描述
        if (HRStringUtils.isEmpty(relEntityDataIde) && isContainNumberField(entityNumber)) {
            relEntityDataIde = (String)data.get("number");
        }
        return relEntityDataIde;
    }

    /**
     * 根据实体编码初始化 confItemKeyFieldMap 集合的值
     *
     * @param confItemNumber 配置项 number
     */
    private void initConfItemKeyField(String confItemNumber) {
        // Loads key fields of the enabled item and of each of its relation rows, stored under the
        // item number and each target entity number; a missing or disabled item leaves the map
        // empty, so handleData falls back to id or boid.
        CommonServiceImpl confItemService = new CommonServiceImpl("hrdt_configitems");
        DynamicObject confItemDyn = confItemService.queryOne("id, number,keyfields",
            new QFilter[] {new QFilter("number", "=", confItemNumber), ENABLE_FILTER});
        if (confItemDyn == null) {
            return;
        }
        long confItemPkId = confItemDyn.getLong("id");
        confItemKeyFieldMap.put(confItemDyn.getString("number"),
            confItemDyn.getString("keyfields"));
        CommonServiceImpl confItemRelEntityService =
            new CommonServiceImpl("hrdt_relentityconf");
        List<DynamicObject> configItemRelEntityDynList = confItemRelEntityService.queryOriginalList(
            "id,relentity.number,keyfields", new QFilter[] {new QFilter("configitem", "=", confItemPkId)});
        if (!ObjectUtils.isEmpty(configItemRelEntityDynList)) {
            configItemRelEntityDynList.forEach(relDyn -> confItemKeyFieldMap.put(relDyn.getString("relentity.number"),
                relDyn.getString("keyfields")));
        }
        LOG.info("initConfItemKeyField,confItemKeyFieldMap={}", SerializationUtils.toJsonString(confItemKeyFieldMap));
    }

    private void handleData(String entityNumber, List<DynamicObject> dataDynList, List<Map<String, Object>> dataMapList) {
        // Replaces stored rows with the imported ones for one entity; nothing happens when there
        // are no rows.
        List<Long> pkIdList =
            dataDynList.stream().map(entityDyn -> entityDyn.getLong("id")).collect(Collectors.toList());
        if (ObjectUtils.isEmpty(pkIdList)) {
            return;
        }
        String joinedPkIds = Joiner.on(',').join(pkIdList);
        // The script log for these ids is written before the delete and save; the empty flag
        // passed here is false, since empty lists returned above.
        saveConfSynLog(entityNumber, ObjectUtils.isEmpty(pkIdList), joinedPkIds, "data");

        CommonServiceImpl commonService = new CommonServiceImpl(entityNumber);
        QFilter delFilter = null;
        String keyFields = confItemKeyFieldMap.get(entityNumber);
        boolean isHisModEntity = isHisModEntity(entityNumber);
        boolean isIdKeyField = false;
        // Without key fields, rows are matched by id, or by boid for history entities.
        if (HRStringUtils.isEmpty(keyFields)) {
            if (isHisModEntity) {
                delFilter = new QFilter("boid", "in", pkIdList);
            } else {
                delFilter = new QFilter("id", "in", pkIdList);
            }
        } else {
            // Empty names in the comma list are dropped.
            String[] keyFieldArr = keyFields.split(",");
            Set<String> keyFieldSet = new HashSet<>(4);
            Map<String, List<Object>> keyFieldFilterMap = new HashMap<>(0);
            if (!ObjectUtils.isEmpty(keyFieldArr)) {
                Arrays.stream(keyFieldArr).filter(keyField -> HRStringUtils.isNotEmpty(keyField))
                    .forEach(keyField -> keyFieldSet.add(keyField));
                keyFieldFilterMap = getKeyFieldFilterValueMap(dataMapList, keyFieldSet);
            }
            // Key fields of exactly id make the id filter complete, so no id or boid alternative
            // is added.
            if (keyFieldFilterMap.size() == 1 && keyFieldSet.contains("id")) {
                isIdKeyField = true;
            }
            // Key-field filters are combined with and, one in filter per field; a field with no
            // values adds nothing, and if none has values delFilter stays null and nothing is
            // deleted before the save.
            if (!ObjectUtils.isEmpty(keyFieldFilterMap)) {
                for (Map.Entry<String, List<Object>> keyFieldFilterEntry : keyFieldFilterMap.entrySet()) {
                    String proName = keyFieldFilterEntry.getKey();
                    List<Object> filterValueList = keyFieldFilterEntry.getValue();
                    LOG.info("ConfigItemDomainServiceImpl.handleData,proName={},filterValueList={}", proName,
                        SerializationUtils.toJsonString(filterValueList));
                    if (ObjectUtils.isEmpty(filterValueList)) {
                        continue;
                    }
                    QFilter proFilter = new QFilter(proName, "in", filterValueList);
                    if (delFilter == null) {
                        delFilter = proFilter;
                        continue;
                    }
                    delFilter.and(proFilter);
                }
            } else {
                delFilter = new QFilter("id", "in", pkIdList);
            }
        }
        // 或过滤
        if (delFilter != null && !isIdKeyField) {
            // Rows with the same id, or boid for history entities, are replaced too; key field
            // number with rows A id 1 and B id 2 deletes where number in (A, B) or id in (1, 2).
            delFilter.or(new QFilter("id", "in", pkIdList));
            if (isHisModEntity) {
                delFilter.or(new QFilter("boid", "in", pkIdList));
            }
        }
        // 删除再保存
        entityDelAndSave(entityNumber, commonService, delFilter, dataDynList);
    }

    private void entityDelAndSave(String entityNumber, CommonServiceImpl commonService, QFilter delFilter,
        List<DynamicObject> newDataDynList) {
        // Deletes with the filter when there is one, then saves the new rows.
        LOG.info("ConfigItemDomainServiceImpl.entityDelAndSave,entityNumber={},delFilter={}", entityNumber,
            delFilter);
        long startTime = System.currentTimeMillis();
        if (!ObjectUtils.isEmpty(delFilter)) {
            commonService.deleteByFilter(new QFilter[] {delFilter});
        }
        if (!ObjectUtils.isEmpty(newDataDynList)) {
            commonService.save(newDataDynList.toArray(new DynamicObject[0]));
            LOG.info(
                "ConfigItemDomainServiceImpl.entityDelAndSave,entityNumber={},newDataDynList.size={},cost={}ms",
                entityNumber, newDataDynList.size(), (System.currentTimeMillis() - startTime));
        }
    }

    /**
     * 判断实体中是否包含编号属性字段 number
     *
     * @param entityNumber 实体编码
     * @return 是否包含
     */
    private boolean isContainNumberField(String entityNumber) {
        // Looks for a top-level property named number, whether or not it has a column.
        MainEntityType dataEntityType = MetadataUtils.getMainEntityType(entityNumber);
        return dataEntityType.getProperties().containsKey("number");
    }

    /**
     * Replays the control-table data of a control-mode entity, after logging what those tables
     * currently hold for the same ids.
     */
    private void handleControlModData(Map<String, Object> dataMap) {
        String entityNumber = (String)dataMap.get("entityNumber");
        if (!isCtrEntity(entityNumber)) {
            // 不是控制模式的实体直接返回
            return;
        }
        List<Map<String, Object>> controlDataList = (List<Map<String, Object>>)dataMap.get("controlModData");
        if (ObjectUtils.isEmpty(controlDataList)) {
            return;
        }
        List<SqlBuilder> saveSqlList = new ArrayList<>(16);
        List<DynamicObject> confSynLogDynList = new ArrayList<>(16);
        // dbRoute
        DBRoute dbRoute = null;
        PreInsDataScriptBuilder preInsDataScriptBuilder = new PreInsDataScriptBuilder();
        // 当前库中数据的删除与插入 ksql
        StringBuilder delKsqlSb = new StringBuilder();
        StringBuilder insertKsqlSb = new StringBuilder();
        // Each map describes one table; an empty script or a failed table check skips it.
        for (Map<String, Object> controlDataMap : controlDataList) {
            String dbRouteKey = controlDataMap.get("dbRouteKey").toString();
            // All statements later run on the route of the last map read.
            dbRoute = DBRoute.of(dbRouteKey);
            String dataSql = (String)controlDataMap.get("ksql");
            if (HRStringUtils.isEmpty(dataSql)) {
                continue;
            }
            // 保存脚本：按本实体的控制表以参数重建，文件中的脚本文本不直接执行
            List<SqlBuilder> tableSqlList = getControlTableSaveSqlList(entityNumber, controlDataMap, dataSql);
            if (tableSqlList.isEmpty()) {
                continue;
            }
            // Statements are collected here and executed only after the log row is saved.
            saveSqlList.addAll(tableSqlList);
            // 获取表名及过滤字段
            String tableName = (String)controlDataMap.get("tableName");
            // The padded field string is also the key of the id list, as written by
            // getTableKsqlData.
            String filterField = (String)controlDataMap.get("controlModeField");
            List<Long> filterIdValList = (List<Long>)controlDataMap.get(filterField);
            if (ObjectUtils.isEmpty(filterIdValList)) {
                continue;
            }
            // 获取当前表中对应数据的脚本
            Map<String, Object> ksql =
                getControlEntityTableKsql(dbRoute, preInsDataScriptBuilder, tableName, filterField,
                    filterIdValList);
            if (ObjectUtils.isEmpty(ksql)) {
                continue;
            }
            // 获取 sqlmap
            String tableKsql = ksql.get("sql").toString();
            if (HRStringUtils.isEmpty(tableKsql)) {
                continue;
            }
            // Current table content is split into DELETE lines and all other lines for the two log
            // columns.
            String[] bakKsqlArr = tableKsql.split("\r\n");
            for (int i = 0; i < bakKsqlArr.length; i++) {
                String sql = bakKsqlArr[i];
                if (HRStringUtils.isEmpty(sql)) {
                    continue;
                }
                if (sql.trim().startsWith("DELETE")) {
                    delKsqlSb.append(bakKsqlArr[i]).append("\r\n");
                } else {
                    insertKsqlSb.append(bakKsqlArr[i]).append("\r\n");
                }
            }
        }
        // Once the tables are processed one log row is written, even when both buffers are empty.
        MainEntityType dataEntityType = MetadataUtils.getMainEntityType(entityNumber);
        confSynLogDynList.add(assemblyConfSynLogDyn(entityNumber, dataEntityType.getAppId(),
            dataEntityType.getDBRouteKey(), delKsqlSb.toString(), insertKsqlSb.toString(),
            "controlModData"));
        if (!ObjectUtils.isEmpty(confSynLogDynList)) {
            confSynLogService.save(confSynLogDynList.toArray(new DynamicObject[0]));
        }
        for (SqlBuilder sqlBuilder : saveSqlList) {
            DB.execute(dbRoute, sqlBuilder);
        }
    }

    /**
     * 以参数重建导入文件中一张控制表的删除与插入语句：表须为本实体的控制表、过滤字段须为 FDATAID，
     * 删除按文件中的数据 id，插入的值取自文件中该表的插入语句
     *
     * @return 参数化的语句；表或过滤字段不符、无数据 id 时为空
     */
    private List<SqlBuilder> getControlTableSaveSqlList(String entityNumber, Map<String, Object> controlDataMap,
        String dataSql) {
        // Returns nothing unless the table is the entity's alias plus usereg, exc or _u, the field
        // is FDATAID and ids exist; otherwise a parameterised DELETE for the ids, then one INSERT
        // per matching line of the file.
        List<SqlBuilder> sqlList = new ArrayList<>(16);
        String tableName = (String)controlDataMap.get("tableName");
        String filterField = String.valueOf(controlDataMap.get("controlModeField"));
        String mainTableName = MetadataUtils.getMainEntityType(entityNumber).getAlias();
        List<Object> filterIdValList = (List<Object>)controlDataMap.get(filterField);
        if (CONTROL_TABLE_SUFFIXES.stream().noneMatch(suffix -> (mainTableName + suffix).equalsIgnoreCase(tableName))
            || !"FDATAID".equalsIgnoreCase(filterField.trim()) || ObjectUtils.isEmpty(filterIdValList)) {
            return sqlList;
        }
        // Ids are bound through appendIn after conversion to Long.
        sqlList.add(new SqlBuilder().append("DELETE FROM " + tableName + " WHERE ").appendIn("FDATAID",
            filterIdValList.stream().map(id -> (Object)Long.valueOf(id.toString())).collect(Collectors.toList())));
        for (String sql : dataSql.split("\r\n")) {
            Matcher insertMatcher = CONTROL_INSERT_PATTERN.matcher(sql.trim());
            // Lines for other tables, or lines not in the expected insert shape, are ignored.
            if (!insertMatcher.matches() || !tableName.equalsIgnoreCase(insertMatcher.group(1))) {
                continue;
            }
            List<Object> valueList = new ArrayList<>(16);
            Matcher valueMatcher = CONTROL_VALUE_PATTERN.matcher(insertMatcher.group(3));
            while (valueMatcher.find()) {
                // Quoted values lose their doubled quotes, numbers become BigDecimal and NULL
                // becomes null; INSERT INTO t_a_u (FID, FDATAID) VALUES (5, 7); becomes VALUES (?,
                // ?) bound to 5 and 7.
                valueList.add(valueMatcher.group(1) != null ? valueMatcher.group(1).replace("''", "'")
                    : valueMatcher.group(2) != null ? new BigDecimal(valueMatcher.group(2)) : null);
            }
            // The column list is taken from the file text, which the pattern limits to word
            // characters, commas and spaces.
            sqlList.add(new SqlBuilder().append("INSERT INTO " + tableName + " (" + insertMatcher.group(2) + ") VALUES ("
                + String.join(", ", Collections.nCopies(valueList.size(), "?")) + ")", valueList.toArray()));
        }
        return sqlList;
    }

    private Map<String, Object> getControlEntityTableKsql(DBRoute dbRoute,
        PreInsDataScriptBuilder preInsDataScriptBuilder, String tableName, String filterField,
        List<Long> filterIdValList) {
        // Current rows of the table whose filter field is in the ids, as a script under the key
        // sql.
        List<String> columnNames = DB.getColumnNames(dbRoute, tableName);
        return preInsDataScriptBuilder.genInsertSQLScript(dbRoute, tableName, String.join(",", columnNames),
            filterField + " in (" + Joiner.on(',').join(filterIdValList) + ") ", null, null);
    }

    private DynamicObject assemblyConfSynLogDyn(String entityNumber, String appId, String dbRouteKey,
        String delSql, String insertSql, String description) {
        // creator and createtime come from the values captured at construction.
        DynamicObject confSynLogDyn = confSynLogService.generateEmptyDynamicObject();
        confSynLogDyn.set("creator", curUserId);
        confSynLogDyn.set("createtime", nowDate);
        confSynLogDyn.set("confentitynumber", entityNumber);
        // Short columns keep the first 255 characters and the _tag columns the full text; a
        // 300-character script keeps 255 in delsql.
        confSynLogDyn.set("delsql",
            HRStringUtils.isNotEmpty(delSql) && delSql.length() > 255 ? delSql.substring(0, 255)
                : delSql);
        confSynLogDyn.set("delsql_tag", delSql);
        confSynLogDyn.set("insertsql",
            HRStringUtils.isNotEmpty(insertSql) && insertSql.length() > 255
                ? insertSql.substring(0, 255) : insertSql);
        confSynLogDyn.set("insertsql_tag", insertSql);
        confSynLogDyn.set("appid", appId);
        confSynLogDyn.set("dbroute", dbRouteKey);
        confSynLogDyn.set("description", description);
        return confSynLogDyn;
    }

    public void handleHisModData(Map<String, Object> dataMap, String entityNumber, Set<Long> entityBoIdSet) {
        // Runs only for history entities with surviving boids and data.
        if (!isHisModEntity(entityNumber) || ObjectUtils.isEmpty(entityBoIdSet)
            || ObjectUtils.isEmpty(dataMap)) {
            return;
        }
        // Serialised and parsed again so the value becomes a list of maps whatever list type it
        // arrived as.
        List<Map> mainHisDataList = JSON.parseArray(dataMap.get("hisModRelData").toString(), Map.class);
        if (ObjectUtils.isEmpty(mainHisDataList)) {
            return;
        }
        DynamicObject dyEventGroup = HisModelEventDataService.getInstance().getEventGroupDyByEntity(entityNumber);
        if (dyEventGroup != null) {
            DynamicObject dyEvent = dyEventGroup.getDynamicObject("evententity");
            DynamicObject dyBsEvent = dyEventGroup.getDynamicObject("busevententity");
            DynamicObject dyVersionEvent = dyEventGroup.getDynamicObject("hisevententity");
            String eventEntityNumber = dyEvent.getString("number");
            String bussEventEntityNumber = dyBsEvent.getString("number");
            String versionEventEntityNumber = dyVersionEvent.getString("number");
            LOG.info(
                    "ConfigItemDomainServiceImpl.handleHisModData,entityNumber={},eventEntityNumber={},bussEventEntityNumber={},versionEventEntityNumber={},entityBoIdSet={}",
                    entityNumber, eventEntityNumber, bussEventEntityNumber, versionEventEntityNumber,
                    SerializationUtils.toJsonString(entityBoIdSet));
            HRBaseServiceHelper eventServiceHelper = new HRBaseServiceHelper(eventEntityNumber);
            HRBaseServiceHelper bussEventServiceHelper = new HRBaseServiceHelper(bussEventEntityNumber);
            HRBaseServiceHelper versionEventServiceHelper = new HRBaseServiceHelper(versionEventEntityNumber);
            List<Map<String, Object>> allBussEventMapList = null;
            List<Map<String, Object>> allVersionEventMapList = null;
            List<Map<String, Object>> allEventMapList = null;
            // Blocks are told apart by entityNumber; a block that is neither the business nor the
            // version event entity is taken as the event block.
            for (Map dMap : mainHisDataList) {
                String hisEventEntityNumber = (String)dMap.get("entityNumber");
                if (bussEventEntityNumber.equals(hisEventEntityNumber)) {
                    allBussEventMapList = (List<Map<String, Object>>)dMap.get("data");
                } else if (versionEventEntityNumber.equals(hisEventEntityNumber)) {
                    allVersionEventMapList = (List<Map<String, Object>>)dMap.get("data");
                } else {
                    allEventMapList = (List<Map<String, Object>>)dMap.get("data");
                }
            }
            // Without business events nothing is deleted or saved.
            if (ObjectUtils.isEmpty(allBussEventMapList)) {
                return;
            }

            List<DynamicObject> bussEventDynList = new ArrayList<>(10);
            List<DynamicObject> versionEventDynList = new ArrayList<>(10);
            List<DynamicObject> eventDynList = new ArrayList<>(10);
            // 需要单独保存的事件id
            Set<Long> bussEventIdSet = new HashSet<>(16);
            List<Long> versionEventIdList = new ArrayList<>(10);
            List<Long> eventIdList = new ArrayList<>(10);
            Set<Long> eventIdSet = new HashSet<>(16);
            // 过滤生成业务事件数据
            assemblyBussEventData(entityBoIdSet, bussEventServiceHelper, allBussEventMapList, bussEventDynList,
                bussEventIdSet, eventIdSet);
            // Versions are kept when their busievent is a kept business event.
            assemblyVerAndEventData(versionEventServiceHelper, allVersionEventMapList, versionEventDynList,
                bussEventIdSet, versionEventIdList, "busievent");
            // 剔除库中已被其他业务事件引用的事件id
            hisFilterOtherBoEvent(entityBoIdSet, bussEventServiceHelper, eventIdSet);
            // Events are kept by id, after dropping the ids returned by the repository query for
            // other business events.
            assemblyVerAndEventData(eventServiceHelper, allEventMapList, eventDynList, eventIdSet, eventIdList,
                "id");
            // 记录保存的数据id
            saveConfSynLog(bussEventEntityNumber, ObjectUtils.isEmpty(bussEventIdSet),
                Joiner.on(',').join(bussEventIdSet), "hisModRelData");

            saveConfSynLog(versionEventEntityNumber, ObjectUtils.isEmpty(versionEventIdList),
                Joiner.on(',').join(versionEventIdList), "hisModRelData");

            saveConfSynLog(eventEntityNumber, ObjectUtils.isEmpty(eventIdList),
                Joiner.on(',').join(eventIdList), "hisModRelData");
            // Existing event data of the boids is deleted before the kept rows are saved.
            delHisModData(entityNumber, new ArrayList<>(entityBoIdSet));
            // 保存业务事件、版本事件及事件
            bussEventServiceHelper.save(bussEventDynList.toArray(new DynamicObject[0]));
            versionEventServiceHelper.save(versionEventDynList.toArray(new DynamicObject[0]));
            // Events may all have been dropped; save runs only when some remain.
            if (CollectionUtils.isNotEmpty(eventDynList)) {
                eventServiceHelper.save(eventDynList.toArray(new DynamicObject[0]));
            }
        }
    }

    /**
     * 从待保存的事件id中剔除库中业务事件仍引用的事件id
     *
     * @param entityBoIdSet 当前数据的 boid
     * @param bussEventServiceHelper 对应的业务事件实体服务
     * @param eventIdSet 待保存的事件id
     */
    private void hisFilterOtherBoEvent(Set<Long> entityBoIdSet, HRBaseServiceHelper bussEventServiceHelper,
                                       Set<Long> eventIdSet) {
        // A null set skips the filter; an empty one is still queried.
        if (entityBoIdSet != null) {
            DynamicObject[] dyRestEvent = HisEventEntityRepository.queryBussEventByEventIds(bussEventServiceHelper,
                    entityBoIdSet.toArray(new Long[0]), eventIdSet.toArray(new Long[0]));
            Set<Long> restEventId = Arrays.stream(dyRestEvent).map(dy -> dy.getLong("event"))
                    .collect(Collectors.toSet());
            // Event ids referenced by the returned business events leave the save set.
            eventIdSet.removeAll(restEventId);
        }
    }

    private void assemblyVerAndEventData(HRBaseServiceHelper eventServiceHelper, List<Map<String, Object>> allEventMapList,
        List<DynamicObject> eventDynList, Set<Long> eventIdSet, List<Long> retEventIdList, String eventIdField) {
        // Keeps rows whose eventIdField value, read through idToLong, is in eventIdSet, and
        // records their ids.
        if (!ObjectUtils.isEmpty(allEventMapList)) {
            for (Map<String, Object> verEventMap : allEventMapList) {
                if (eventIdSet.contains(idToLong(verEventMap.get(eventIdField)))) {
                    DynamicObject verEventDyn = eventServiceHelper.generateEmptyDynamicObject();
                    ConfItemDyObjectUtils.map2DynamicObject(verEventDyn, verEventMap);
                    eventDynList.add(verEventDyn);
                    retEventIdList.add(verEventDyn.getLong("id"));
                }
            }
        }
    }

    private void assemblyBussEventData(Set<Long> entityBoIdSet, HRBaseServiceHelper bussEventServiceHelper,
        List<Map<String, Object>> allBussEventMapList, List<DynamicObject> bussEventDynList, Set<Long> bussEventIdSet,
        Set<Long> eventIdSet) {
        if (ObjectUtils.isEmpty(allBussEventMapList)) {
            return;
        }
        for (Map<String, Object> bussEventMap : allBussEventMapList) {
            // Keeps business events of the given boids, collecting their ids and event ids for the
            // next steps.
            if (entityBoIdSet.contains(idToLong(bussEventMap.get("boid")))) {
                DynamicObject bussEventDyn = bussEventServiceHelper.generateEmptyDynamicObject();
                ConfItemDyObjectUtils.map2DynamicObject(bussEventDyn, bussEventMap);
                bussEventDynList.add(bussEventDyn);
                bussEventIdSet.add(bussEventDyn.getLong("id"));
                eventIdSet.add(bussEventDyn.getLong("event"));
            }
        }
    }

    /**
     * 删除时态实体数据及其事件数据
     *
     * @param entityNumber 对应实体
     * @param boIdList boId 集合
     */
    private void delHisModData(String entityNumber, List<Long> boIdList) {
        HisBaseBo hisBaseBo = new HisBaseBo();
        hisBaseBo.setEntityNumber(entityNumber);
        hisBaseBo.setBoIdList(boIdList);
        // Deletes the event data tied to the business object ids through HisDeleteService.
        HisDeleteService.getInstance().deleteBoEventData(hisBaseBo);
    }

    private void saveConfSynLog(String entityNumber, boolean idsEmpty, String joinedIds, String description) {
        // Writes one log row with the preset-data script for the ids, split into DELETE lines and
        // the rest; empty ids write nothing.
        if (!idsEmpty) {
            if (HRStringUtils.isEmpty(joinedIds)) {
                return;
            }
            List<DynamicObject> confSynLogDynList = new ArrayList<>(16);
            StringBuilder qFilterSb = new StringBuilder();
            qFilterSb.append(Q_FILTER_STRING).append(joinedIds).append(')');
            String presetDataSql =
                    metaDatePresetDataDomainService.getPresetDataString(entityNumber, qFilterSb.toString());
            MainEntityType dataEntityType = MetadataUtils.getMainEntityType(entityNumber);
            // Split on \n here; each kept line is rejoined with \r\n.
            String[] ksqlArr = presetDataSql.split("\n");
            StringBuilder delSqlSb = new StringBuilder();
            StringBuilder insertSqlSb = new StringBuilder();
            if (!ObjectUtils.isEmpty(ksqlArr)) {
                for (int i = 0; i < ksqlArr.length; i++) {
                    String sql = ksqlArr[i];
                    if (HRStringUtils.isEmpty(sql)) {
                        continue;
                    }
                    if (sql.trim().startsWith("DELETE")) {
                        delSqlSb.append(ksqlArr[i]).append("\r\n");
                    } else {
                        insertSqlSb.append(ksqlArr[i]).append("\r\n");
                    }
                }
            }
            confSynLogDynList.add(assemblyConfSynLogDyn(entityNumber, dataEntityType.getAppId(),
                    dataEntityType.getDBRouteKey(), delSqlSb.toString(), insertSqlSb.toString(), description));
            if (ObjectUtils.isEmpty(confSynLogDynList)) {
                return;
            }
            confSynLogService.save(confSynLogDynList.toArray(new DynamicObject[0]));
        }
    }

    /**
     * 从 structLongId 中获取所属配置项数据id
     *
     * @param relEntityDatum 关联实体数据
     * @return 配置项数据id
     */
    private long getCurConfItemDataId(Map<String, Object> relEntityDatum) {
        // First segment of structLongId: 100!200!300 gives 100, and a main row's own id gives
        // itself.
        return Long.parseLong(relEntityDatum.get("structLongId").toString().split("!")[0]);
    }

    /**
     * 获取国际化基础资料的对应语言描述值
     *
     * @param mulDataMap 国际化语言map
     * @return 当前语言的描述值
     */
    private String getLocalLangInfo(Map<String, String> mulDataMap) {
        if (mulDataMap == null) {
            return null;
        }
        // Keyed by the current language's enum name.
        return mulDataMap.get(RequestContext.get().getLang().name());
    }

    /**
     * 按引用基础资料的过滤值查询库中存在的数据
     *
     * @return <字段名, 库中数据>
     */
    private Map<String, List<DynamicObject>> getProF7EntityDynListMap(Map<String, String> allF7EntityProMap,
        Map<String, Object> refF7ProFilterMap) {
        // 存放原db实体数据，仅用做判断实体数据存在与否
        Map<String, List<DynamicObject>> refBaseEntityDynListMap = new HashMap<>(16);
        // For each F7 field, stored records of its base entity matching the collected ids or
        // numbers; every field whose base entity has a filter entry gets a list, empty when
        // nothing is stored.
        if (allF7EntityProMap == null) {
            return refBaseEntityDynListMap;
        }
        // <proName, baseEntityId>
        for (Map.Entry<String, String> proEntry : allF7EntityProMap.entrySet()) {
            String proName = proEntry.getKey();
            String baseEntityNum = proEntry.getValue();
            // Fields sharing a base entity share one filter, so each one's list covers records
            // referenced by any of them.
            Map<String, Object> fieldValueMap = (Map<String, Object>)refF7ProFilterMap.get(baseEntityNum);
            if (ObjectUtils.isEmpty(fieldValueMap)) {
                continue;
            }
            refBaseEntityDynListMap.putIfAbsent(proName, new ArrayList<>(10));
            List<Long> idList = (List<Long>)fieldValueMap.get("id");
            List<String> numberList = new ArrayList<>(10);
            Object numbObj = fieldValueMap.get("number");
            if (numbObj != null) {
                numberList = (List<String>)numbObj;
            }
            // 查询数据, 仅用于判断数据存在与否
            DynamicObject[] baseDataDynArr = loadBaseDataFromDB(baseEntityNum, idList, numberList);
            if (ObjectUtils.isEmpty(baseDataDynArr)) {
                continue;
            }
            List<DynamicObject> dataList = Arrays.stream(baseDataDynArr).collect(Collectors.toList());
            refBaseEntityDynListMap.computeIfPresent(proName, (key, val) -> dataList);
        }
        return refBaseEntityDynListMap;
    }

    /**
     * 获取当前实体引用基础资料的过滤值
     *
     * @param dataMapList 当前实体数据集合
     * @param allF7EntityProMap <fieldName, baseEntityId>
     * @return <baseEntityId, {id:[...], number:[...]}>
     */
    private Map<String, Object> getRefF7ProFilterMap(List<Map<String, Object>> dataMapList,
        Map<String, String> allF7EntityProMap) {
        // For each base entity referenced by F7 fields, the distinct ids and numbers found in any
        // row of any such field; creator with 1, 2 and modifier with 2, 3 on bos_user give
        // bos_user ids 1, 2, 3.
        LOG.info("getRefF7ProFilterMap，allF7EntityProMap={}", SerializationUtils.toJsonString(allF7EntityProMap));
        // <entityId,value>
        Map<String, Object> refBaseMap = new HashMap<>(16);
        if (allF7EntityProMap == null) {
            return refBaseMap;
        }
        for (Map.Entry<String, String> f7Entry : allF7EntityProMap.entrySet()) {
            String proName = f7Entry.getKey();
            String baseEntityId = f7Entry.getValue();
            refBaseMap.putIfAbsent(baseEntityId, new HashMap<>(16));
            Map<String, Object> fieldValueMap = (Map<String, Object>)refBaseMap.get(baseEntityId);
            fieldValueMap.putIfAbsent("id", new ArrayList<>(10));
            fieldValueMap.putIfAbsent("number", new ArrayList<>(10));
            List<Object> idList = (List<Object>)fieldValueMap.get("id");
            List<String> numberList = (List<String>)fieldValueMap.get("number");


            for (Map<String, Object> data : dataMapList) {
                // 单值为 Map，多值为 List
                Object dataValueObj = data.get(proName);
                if ("creator".equals(proName) || "modifier".equals(proName)
                    || "disabler".equals(proName)) {
                    LOG.info("----------------proName={},dataValueObj={}", proName,
                        SerializationUtils.toJsonString(dataValueObj));
                }
                // List values are multi-basedata rows whose fbasedataid map holds id and number;
                // map values are single references.
                if (!ObjectUtils.isEmpty(dataValueObj) && dataValueObj instanceof List) {
                    LOG.info("getRefF7ProFilterMap,proName={},List.dataValueObj={}", proName,
                        SerializationUtils.toJsonString(dataValueObj));
                    List<Map<String, Object>> mulBaseMapList =
                        (List<Map<String, Object>>)dataValueObj;
                    List<Map<String, Object>> mulBaseDataMapList = mulBaseMapList.stream()
                        .map(mulMap -> (Map<String, Object>)mulMap
                            .get("fbasedataid"))
                        .collect(Collectors.toList());
                    handleMulBaseDataNumList(idList, numberList, mulBaseDataMapList);
                } else if (!ObjectUtils.isEmpty(dataValueObj) && dataValueObj instanceof Map) {
                    Map<String, Object> baseEntityMap = (Map<String, Object>)dataValueObj;
                    idList.add(baseEntityMap.get("id"));
                    Object numObj = baseEntityMap.get("number");
                    if (numObj != null) {
                        numberList.add((String)numObj);
                    }
                }
            }
            // Deduplicated through sets; order is not kept.
            Set<Object> idSet = new HashSet<>(idList);
            Set<String> numberSet = new HashSet<>(numberList);
            fieldValueMap.put("id", new ArrayList<>(idSet));
            fieldValueMap.put("number", new ArrayList<>(numberSet));
            refBaseMap.put(baseEntityId, fieldValueMap);
        }
        LOG.info("getRefF7ProFilterMap,refBaseMap={}", SerializationUtils.toJsonString(refBaseMap));
        return refBaseMap;
    }

    private void handleMulBaseDataNumList(List<Object> idList, List<String> numberList,
        List<Map<String, Object>> mulBaseDataMapList) {
        // Empty fbasedataid maps are skipped; numbers are added only when present.
        for (Map<String, Object> mulDataMap : mulBaseDataMapList) {
            if (ObjectUtils.isEmpty(mulDataMap)) {
                continue;
            }
            idList.add(mulDataMap.get("id"));
            Object numObj = mulDataMap.get("number");
            if (numObj != null) {
                numberList.add((String)numObj);
            }
        }
    }

    /**
     * 获取关联字段实体id集合 map<br>
     * key => keyFieldName, value => fieldValueList
     *
     * @param dataMapList entity data 集合
     * @param keyFieldSet 配置项标识属性集合
     * @return 处理结果
     */
    @Override
    public Map<String, List<Object>> getKeyFieldFilterValueMap(List<Map<String, Object>> dataMapList,
        Set<String> keyFieldSet) {
        // Per key field, the non-null values across rows; a field without values still maps to an
        // empty list. Rows with number A and null give number -> [A].
        if (ObjectUtils.isEmpty(dataMapList) || ObjectUtils.isEmpty(keyFieldSet)) {
            return new HashMap<>(0);
        }
        Map<String, List<Object>> keyFieldFilterValueMap = new HashMap<>(16);
        for (String keyFieldPro : keyFieldSet) {
            keyFieldFilterValueMap.put(keyFieldPro,
                dataMapList.stream().filter(dataMap -> null != dataMap.get(keyFieldPro))
                    .map(dataMap -> dataMap.get(keyFieldPro)).collect(Collectors.toList()));
        }
        return keyFieldFilterValueMap;
    }

    /**
     * 获取实体所有引用 F7 的字段
     *
     * @param entityNumber 实体编码
     * @return 引用基础资料字段对应基础资料名称map <fieldName, baseEntityNum>
     */
    @Override
    public Map<String, String> getEntityAllRefF7ProMap(String entityNumber) {
        // Every IBasedataField with a column, keyed by field name; unlike getRelBaseDataEntityNum
        // it tests the IBasedataField interface.
        if (HRStringUtils.isEmpty(entityNumber)) {
            return new HashMap<>(0);
        }
        MainEntityType entityType = MetadataUtils.getMainEntityType(entityNumber);
        DataEntityPropertyCollection entityProperties = entityType.getProperties();
        // <fieldName,baseEntityId>
        Map<String, String> allF7EntityProMap = new HashMap<>(16);
        for (IDataEntityProperty property : entityProperties) {
            // 仅处理有数据库字段的基础资料属性
            if (HRStringUtils.isEmpty(property.getAlias()) || !(property instanceof IBasedataField)) {
                continue;
            }
            String proName = property.getName();
            String baseEntityId = ((IBasedataField)property).getBaseEntityId();
            allF7EntityProMap.put(proName, baseEntityId);
        }
        return allF7EntityProMap;
    }

    /**
     * 获取关联基础资料黑名单
     *
     * @return 关联基础资料黑名单
     */
    @Override
    public Set<String> getRelBaseEntityBlackList() {
        // Base entity numbers listed in hrdt_baseconfig rows numbered hrdt_configitems, read
        // through the cache; value " a, b" gives a and b after trimming.
        Set<String> retSet = new HashSet<>(16);
        CommonServiceImpl commonService = new CommonServiceImpl("hrdt_baseconfig");
        QFilter blackListNumFilter = new QFilter("number", "=", "hrdt_configitems");
        Map<Object, DynamicObject> mapFromCacheDyn = commonService.getMapFromCache("id,number,value",
            new QFilter[] {blackListNumFilter});
        if (ObjectUtils.isEmpty(mapFromCacheDyn)) {
            return retSet;
        }
        for (DynamicObject blackDyn : mapFromCacheDyn.values()) {
            String confValue = blackDyn.getString("value");
            if (HRStringUtils.isEmpty(confValue)) {
                continue;
            }
            Arrays.stream(confValue.split(",")).forEach(be -> retSet.add(be.trim()));
        }
        return retSet;
    }

    private Long idToLong(Object obj) {
        // null becomes 0, Integer is widened, String is parsed; any other value must already be a
        // Long.
        if (obj == null) {
            return 0L;
        }
        if (obj instanceof Integer) {
            return ((Integer)obj).longValue();
        } else if (obj instanceof String) {
            return Long.parseLong(obj.toString());
        }
        return (Long)obj;
    }

    /**
     * 根据实体类型进行基础数据查询
     *
     * @param entityNumber 实体
     * @param idList 主键id集合
     * @param numberList number集合
     * @return 动态对象
     */
    public DynamicObject[] loadBaseDataFromDB(String entityNumber, List<Long> idList, List<String> numberList) {
        // Queries by id, or also by number when the entity has a number column; no ids gives null
        // even when numbers exist.
        LOG.info("loadBaseDataFromDB,entityNumber={},idList={},numberList={}", entityNumber,
            SerializationUtils.toJsonString(idList), SerializationUtils.toJsonString(numberList));
        if (entityNumber == null || ObjectUtils.isEmpty(idList)) {
            return null;
        }
        String selectedProperties = "id";
        CommonServiceImpl serviceHelper = new CommonServiceImpl(entityNumber);
        BasedataEntityType dataEntityType =
            (BasedataEntityType)MetadataUtils.getMainEntityType(entityNumber);
        QFilter filter = new QFilter("id", "in", idList);
        if (entityContainsNumber(dataEntityType)) {
            selectedProperties += ",number";
            if (!ObjectUtils.isEmpty(numberList)) {
                filter.or(new QFilter("number", "in", numberList));
            }
        }
        LOG.info("loadBaseDataFromDB,filter={}", filter);
        return serviceHelper.query(selectedProperties, new QFilter[] {filter});
    }

    /**
     * 判断实体类是否包含number字段
     *
     * @param dataEntityType 基础资料实体类型
     * @return 是否包含
     */
    public boolean entityContainsNumber(BasedataEntityType dataEntityType) {
        // Requires a number property with an alias, that is a column.
        DataEntityPropertyCollection properties = dataEntityType.getProperties();
        IDataEntityProperty numberProp = properties.get("number");
        if (Objects.nonNull(numberProp) && HRStringUtils.isNotEmpty(numberProp.getAlias())) {
            return true;
        }
        return false;
    }

    /**
     * 获取组织是否为实体所属管控视图中的管控单元
     *
     * @param entityKey 需要判定的实体
     * @param orgIds 组织ids
     * @return <组织id, 是否在管控视图中>
     */
    @Override
    public Map<Long, Boolean> getEntityOrgCtrInfo(String entityKey, Set<Long> orgIds) {
        // Orgs that are control units of the entity's control view map to true, the rest to false;
        // {1, 2} with only 1 a control unit gives {1: true, 2: false}. No view or empty input
        // gives an empty map.
        Map<Long, Boolean> retMap = new HashMap<>(16);
        if (HRStringUtils.isEmpty(entityKey) || ObjectUtils.isEmpty(orgIds)) {
            return retMap;
        }
        DynamicObject ctrlView = BaseDataServiceHelper.getCtrlview(entityKey);
        if (ctrlView == null) {
            return retMap;
        }
        LOG.info("ConfigItemDomainServiceImpl.getEntityOrgCtrInfo,entityKey={},orgIds={}", entityKey,
            SerializationUtils.toJsonString(orgIds));
        Set<Long> orgIdSet = getCuOrgIds(ctrlView, new ArrayList<>(orgIds));
        orgIdSet.forEach(orgId -> retMap.put(orgId, Boolean.TRUE));
        orgIds.forEach(orgId -> retMap.putIfAbsent(orgId, Boolean.FALSE));
        return retMap;
    }

    @Override
    public boolean isCtrEntity(String entityKey) {

        Boolean ctrEntity = ctrlEntityMap.get(entityKey);
        if (ctrEntity != null) {
            return ctrEntity;
        }
        // Computed once per entity per instance.
        ctrEntity = BaseDataServiceHelper.checkBaseDataCtrl(entityKey);
        ctrlEntityMap.put(entityKey, ctrEntity);
        return ctrEntity;
    }

    private Set<Long> getCuOrgIds(DynamicObject ctrlView, List<Object> orgIds) {
        // Queries t_org_structure for the view's control units among the given org ids; the view
        // id is appended as text and the org ids bound by appendIn.
        Long viewId = (Long)ctrlView.getPkValue();
        LOG.info("ConfigItemDomainServiceImpl.getCuOrgIds,viewId={},viewName=", viewId,
            ctrlView.getString("name"));
        SqlBuilder builder = new SqlBuilder();
        // 查询视图中为管控单元的组织
        builder.append("select forgid from t_org_structure where fviewid = ").append(viewId.toString());
        builder.append(" and fisctrlunit = '1' and ");
        builder.appendIn("forgid", orgIds);
        return DB.query(DBRoute.basedata, builder, resultSet -> {
            Set<Long> result = new HashSet<>(16);
            while (resultSet.next()) {
                result.add(resultSet.getLong("forgid"));
            }
            return result;
        });
    }

    @Override
    public DynamicObjectCollection getChildrenDynamicObject(Object[] ids, BasedataEntityType entityType) {
        // Returns the given records plus all descendants by longnumber prefix, sorted by
        // longnumber descending; null when the entity has no longnumber.
        ORM orm = ORM.create();
        String numberProperty = entityType.getNumberProperty();
        if (entityType.getProperty("longnumber") == null) {
            return null;
        }
        String entityName = entityType.getName();
        String selectFields = "id,longnumber,parent.longnumber," + numberProperty + ",enable";
        // 将下级排在前面
        String orderBy = "longnumber desc";
        int dbType = entityType.getPrimaryKey().getDbType();
        // Converts the caller's ids in place to the primary key's database type.
        for (int i = 0; i < ids.length; i++) {
            ids[i] = DbTypeConverter.safeConvert(dbType, ids[i]);
        }
        // 先找出ids对应的数据
        QFilter[] filters = {new QFilter("id", "in", ids)};
        DynamicObjectCollection collection = orm.query(entityName, selectFields, filters, orderBy);
        // 再找出下级
        List<String> list = new ArrayList<>();
        for (int i = 0; i < collection.size(); i++) {
            DynamicObject dynamicObject = collection.get(i);
            if (dynamicObject.getString("longnumber") != null
                && !"".equals(dynamicObject.getString("longnumber").trim())) {
                list.add(dynamicObject.getString("longnumber"));
            }
        }
        // 找到递归父节点的字段
        ParentBasedataProp parentProp = null;
        DataEntityPropertyCollection props = entityType.getProperties();
        Iterator iterator = props.iterator();
        while (iterator.hasNext()) {
            IDataEntityProperty prop = (IDataEntityProperty)iterator.next();
            // The first parent-basedata property of the main entity supplies the longnumber
            // delimiter; without one it is a dot.
            if ((prop.getParent() instanceof MainEntityType) && (prop instanceof ParentBasedataProp)) {
                parentProp = (ParentBasedataProp)prop;
                break;
            }
        }
        // 默认设置longnumber分隔符为.
        String longNumberDLM = ".";

        if (parentProp != null) {
            longNumberDLM = parentProp.getLongNumberDLM();
        }
        // 先将传入的ids的记录都取出来
        QFilter baseQfilter = new QFilter("id", "in", ids);
        // 超过1000条时不再查询下级
        if (ids.length > 1000) {
            // More than 1000 ids returns only the given records.
            return collection;
        }
        // Longnumber 01 with delimiter dot adds longnumber like 01.%, matching 01.02 and 01.02.03.
        for (int i = 0; i < list.size(); i++) {
            // 再将传入的长编码对应的下级节点也取出来
            baseQfilter.or(new QFilter("longnumber", "like", list.get(i) + longNumberDLM + "%"));
        }
        return list.isEmpty() ? collection
            : orm.query(entityName, selectFields, new QFilter[] {baseQfilter}, orderBy);
    }

    /**
     * 删除ricc中的配置项分组
     *
     * @param idList 分组id集合
     */
    @Override
    public JSONObject delSysConfigTrees(List<Long> idList) {
        // Removes groups in ricc; the remote result is returned as is, and an exception becomes a
        // result holding msg.
        JSONObject result = new JSONObject();
        try {
            LOG.info("delSysConfigTrees,idList={}", SerializationUtils.toJsonString(idList));
            result = (JSONObject)HRMServiceHelper.invokeBizService("imsc", "ricc",
                "configItemService", "delConfigTrees", new Object[] {idList});
            if (HRStringUtils.equals(result.getString("success"), "true")) {
                return result;
            }
            return result;
        } catch (Exception e) {
            LOG.error("delSysConfigTrees error:", e);
            result.put("msg", e.getMessage());
            return result;
        }
    }

    /**
     * 配置项分组删除，根据同步的id结果，以及功能删除的id结果，进行提示弹框设置
     *
     * @param delDataMap 全部需要删除的数据
     * @param curOperationResult 当前功能删除操作结果
     * @param operateName 操作名称
     * @param syncDelSysGroupFailMap 调用ricc后，相对核心库删除失败信息
     * @return formShowParameter
     */
    @Override
    public FormShowParameter getDelConfGroupFormShowParameter(Map<Long, Object> delDataMap,
        OperationResult curOperationResult, String operateName, Map<Long, Object> syncDelSysGroupFailMap) {
        // Builds the modal operation result form: locally deleted ids minus ricc failures, where
        // notExistRecords counts as deleted, plus the error texts and a title with counts.
        List<Object> successPkIds = curOperationResult.getSuccessPkIds(); // 操作成功的id
        int totalBillCount = curOperationResult.getBillCount(); // 操作的总条数

        // Local failures keyed by primary key, taken from the validate errors.
        Map<Long, OperateErrorInfo> curResultFailMap = new HashMap<>(16); // 当前数据库删除失败结果
        if (curOperationResult.getValidateResult() != null
            && curOperationResult.getValidateResult().getValidateErrors() != null) {
            for (ValidateResult res : curOperationResult.getValidateResult().getValidateErrors()) {
                List<OperateErrorInfo> errorInfos = res.getAllErrorInfo();
                if (CollectionUtils.isNotEmpty(errorInfos)) {
                    for (OperateErrorInfo info : errorInfos) {
                        curResultFailMap.put(Long.parseLong(info.getPkValue().toString()), info);
                    }
                }
            }
        }
        // 统计核心库删除失败的数据
        for (Map.Entry<Long, Object> sysGroupFailEntry : syncDelSysGroupFailMap.entrySet()) {
            Map<String, String> errMsgInfoMap = (Map<String, String>)sysGroupFailEntry.getValue();
            String errorCode = errMsgInfoMap.get("errorCode");
            if ("notExistRecords".equals(errorCode)) {
                // 核心库中不存在记录的，视为删除成功
                continue;
            }
            // A ricc failure other than notExistRecords turns a local success into a failure; with
            // 5 groups, 4 deleted locally and one of them failing in ricc, 3 succeed and 2 fail.
            successPkIds = successPkIds.stream().filter(pk -> !sysGroupFailEntry.getKey().toString().equals(pk.toString()))
                .collect(Collectors.toList());
        }
        StringBuilder failMsgSb = new StringBuilder();
        for (Map.Entry<Long, Object> dataEntry : delDataMap.entrySet()) {
            Long pkId = dataEntry.getKey();
            // Each group reports its ricc error when only ricc failed, otherwise its local error.
            Object sysDelSysGroupObj = syncDelSysGroupFailMap.get(pkId);
            OperateErrorInfo curOperateErrorInfo = curResultFailMap.get(pkId);
            // 核心库删除失败而本地删除成功的数据
            if (sysDelSysGroupObj != null && curOperateErrorInfo == null) {
                Map<String, String> sysSyncFailMsgMap = (Map<String, String>)sysDelSysGroupObj;
                String errorCode = sysSyncFailMsgMap.get("errorCode");
                if ("notExistRecords".equals(errorCode)) {
                    continue;
                }
                String sysSyncErrorMsg = sysSyncFailMsgMap.get("errorMsg");
                failMsgSb.append(sysSyncErrorMsg).append("\r\n");
            } else if (curOperateErrorInfo != null) {
                // 功能删除失败的数据信息
                String curOpErrMsg = curOperateErrorInfo.getMessage();
                failMsgSb.append(curOpErrMsg).append("\r\n");
            }
        }
        FormShowParameter parameters = new FormShowParameter();
        parameters.getOpenStyle().setShowType(ShowType.Modal);
        parameters.setFormId("bos_operationresult");
        parameters.setShowTitle(false);
        parameters.setCustomParam("operateName", operateName);// 操作名称
        parameters.setCustomParam("errorMsg", failMsgSb.toString());
        int successCount = successPkIds.size();
        // Failures are the total minus successes; the title with a failure count is used only when
        // there are some.
        int validError = totalBillCount - successCount;
        String title;
        if (validError > 0) {
            title = String.format(ResManager.loadKDString("共%1$s条分组，%2$s成功%3$s条，失败%4$s条",
                "ConfigItemDomainServiceImpl_4", "hdtc-hrdt-formplugin", new Object[] {}), totalBillCount,
                StringUtils.isBlank(operateName) ? "" : operateName, successCount, validError);
        } else {
            title = String.format(ResManager.loadKDString("共%1$s条分组，%2$s成功%3$s条", "ConfigItemDomainServiceImpl_5",
                "hdtc-hrdt-formplugin", new Object[] {}), totalBillCount,
                StringUtils.isBlank(operateName) ? "" : operateName, successCount);
        }

        parameters.setCustomParam("title", title);
        return parameters;
    }

    /**
     * 查询未同步到ricc的配置项
     *
     * @return not syncConfigNumber
     */
    @Override
    public Set<Long> queryNotSyncConfigNumber() {
        // Enabled item ids that have no enabled ricc item with the same id in the items' groups.
        QFilter configItemFilter = new QFilter("enable", "=", "1");
        DynamicObject[] configItemDynArr =
            configItemEntityService.query("id,number,group", new QFilter[] {configItemFilter});
        Set<Long> configItemIds = Arrays.asList(configItemDynArr).stream().map(a -> a.getLong("id"))
            .collect(Collectors.toSet());

        List<Long> groupIdList = new ArrayList<>(configItemDynArr.length);
        for (DynamicObject object : configItemDynArr) {
            groupIdList.add(object.getLong("group.id"));
        }

        QFilter ricConfigFilter = new QFilter("group", "in", groupIdList);
        CommonServiceImpl helper = new CommonServiceImpl("ricc_configitems");
        String fields = "id,number,name,group";
        QFilter[] filters = new QFilter[] {configItemFilter, ricConfigFilter};
        DynamicObject[] dynamicObjects = helper.query(fields, filters);
        Set<Long> ricConfigIds = Arrays.asList(dynamicObjects).stream().map(a -> a.getLong("id"))
            .collect(Collectors.toSet());
        // Compares item ids with ricc item ids; syncConfigItem sends each item's id to ricc.
        configItemIds.removeAll(ricConfigIds);
        return configItemIds;
    }

    /**
     * 查询启用的非预置配置项数量
     *
     * @return extendNum
     */
    @Override
    public int queryExtendConfigNumber() {
        QFilter enableFilter = new QFilter("enable", "=", "1");
        // issyspreset 0 marks custom items, so this counts enabled custom items.
        QFilter sysPresetsFilter = new QFilter("issyspreset", "=", '0');
        DynamicObject[] configItemDynArr =
            configItemEntityService.query("id,number", new QFilter[] {enableFilter, sysPresetsFilter});
        return configItemDynArr.length;
    }

    /**
     * 查询启用的预置配置项数量
     *
     * @return presetNum
     */
    @Override
    public int queryPresetConfigNumber() {
        QFilter enableFilter = new QFilter("enable", "=", "1");
        // Same count for enabled preset items.
        QFilter sysPresetsFilter = new QFilter("issyspreset", "=", '1');
        DynamicObject[] configItemDynArr =
            configItemEntityService.query("id,number", new QFilter[] {enableFilter, sysPresetsFilter});
        return configItemDynArr.length;
    }
}
