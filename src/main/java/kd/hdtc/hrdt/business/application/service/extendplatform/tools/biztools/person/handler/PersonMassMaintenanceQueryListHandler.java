/*
 * Builds the parts of a query-list page model used for mass maintenance of person information: a
 * template info map, plugin descriptors and list column descriptors taken from an entity's
 * metadata. The constructor stores the list number, name and entity id, then loads three settings
 * from the base config domain service. The business unit, copy list number and plugin list each
 * fall back to a constant when their setting is empty. Columns are built from an entity's fields,
 * minus a fixed exclusion set and any field that is not stored in the database.
 */
package kd.hdtc.hrdt.business.application.service.extendplatform.tools.biztools.person.handler;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.id.ID;
import kd.bos.list.SeqColumnType;
import kd.bos.metadata.model.plugin.AbstractModelOperater;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.domain.common.entity.handler.ExtAppInfoHandler;
import kd.hdtc.hrdt.business.domain.config.IHRDTBaseConfigDomainService;

/**
 * 人员信息表单里，批量维护简单列表页构造器
 */
public class PersonMassMaintenanceQueryListHandler {
    private final IHRDTBaseConfigDomainService ihrdtBaseConfigDomainService =
        ServiceFactory.getService(IHRDTBaseConfigDomainService.class);
    /**
     * Placeholder only; the constructor replaces it with the config query result before any getter
     * reads it.
     */
    Map<String, String> params = Maps.newHashMapWithExpectedSize(4);
    /**
     * 列表所属业务单元默认值
     */
    private static final String HSPM_INFO_CLASSIFY_QUERY_LIST_BIZ_UNIT_ID = "3AFH/LKOBE6L";
    /**
     * 人力通用简单列表 默认编码
     */
    private static final String HSPM_INFO_CLASSIFY_COPY_LIST_NUMBER = "hspm_massmglist_ext";
    /**
     * 简单列表 默认插件
     */
    private static final String HSPM_INFO_CLASSIFY_QUERY_LIST_PLUGINS = "kd.hr.hbp.formplugin.web.newhismodel.HisCommonListPlugin;kd.sdk.hr.hspm.formplugin.infoclassify.ext.InfoClassifyExtListPlugin";
    /**
     * 列表元数据编码
     */
    private String metaDataNumber;
    /**
     * 列表元数据名称
     */
    private String metaDataName;
    /**
     * 实体编码
     */
    private String entityId;
    /**
     * 业务单元
     */
    public String bizUnitId;

    /**
     * 业务表忽略属性
     */
    private final Set<String> excludeColumns = new HashSet<>(Arrays.asList("boid", "iscurrentversion", "datastatus",
        "ismodify", "sourcevid", "hisversion", "initstatus", "initbatch", "initdatasource", "creator", "createtime",
        "modifytime", "modifier", "description", "changedescription", "person", "issingle",
        "firstbsed", "changebsed", "bred", "brled", "brfd", "bsed", "bsled"));

    /**
     * 列表 构建器
     *
     */
    public PersonMassMaintenanceQueryListHandler(String listNumber, String sourceMetaDataName,
        String entityId) {
        this.metaDataNumber = listNumber;
        this.metaDataName = sourceMetaDataName;
        this.entityId = entityId;
        // Must run before getUnit, which reads params; with the order swapped, getUnit would read
        // the empty placeholder map and always return the default unit.
        initParams();
        this.bizUnitId = getUnit();
    }

    /**
     * 构造列表模版信息
     *
     * @return 页面模版
     */
    public Map<String, Object> buildTplInfo() {
        Map<String, Object> param = new HashMap<>(16);
        param.put("bizappid", getCurrentAppId());
        // Stores the enum constant's name as a string, not the enum itself.
        param.put("modelType", AbstractModelOperater.OBJECT_TYPE.QueryListModel.name());
        param.put("id", this.metaDataNumber);
        param.put("name", this.metaDataName);
        param.put("entityId", this.entityId);
        return param;
    }

    /**
     * 获取当前业务应用id
     * 
     * @return appid
     */
    public String getCurrentAppId() {
        return ExtAppInfoHandler.getExtAppId("hspm");
    }

    public String getMetaDataNumber() {
        return metaDataNumber;
    }

    public String getMetaDataName() {
        return metaDataName;
    }

    private String getUnit() {
        // A missing or empty setting falls back to the default business unit constant.
        String param = params.get("hspm_info_classify_query_list_biz_unit_id");
        return StringUtils.isEmpty(param) ? HSPM_INFO_CLASSIFY_QUERY_LIST_BIZ_UNIT_ID : param;
    }

    /**
     * 获取简单元列表 配置项id
     * 
     * @return list页面id
     */
    public String getCopyQueryListNumber() {
        // A missing or empty setting falls back to the default list number constant.
        String param = params.get("hspm_info_classify_copy_list_number");
        return StringUtils.isEmpty(param) ? HSPM_INFO_CLASSIFY_COPY_LIST_NUMBER : param;
    }

    /**
     * 构造插件
     * 
     * @return 简单列表插件
     */
    public List<Map<String, Object>> buildPlugins() {
        String param = params.get("hspm_info_classify_query_list_plugins");
        List<Map<String, Object>> plugins = new ArrayList<>(4);
        param = StringUtils.isEmpty(param) ? HSPM_INFO_CLASSIFY_QUERY_LIST_PLUGINS : param;
        // With the default value this yields two class names, so two plugin maps are returned.
        String[] paramArr = param.split(";");
        for (String pluginClass : paramArr) {
            // Guava's ImmutableMap rejects null values, so getCurrentAppId must not return null
            // here or the build throws.
            Map<String, Object> plugin = ImmutableMap.<String, Object>builder()
                .put("FPK", "")
                .put("_Type_", "Plugin")
                .put("Description", "plugin")
                .put("ClassName", pluginClass)
                .put("Enabled", Boolean.TRUE)
                .put("BizAppId", getCurrentAppId())
                .build();
            plugins.add(plugin);
        }
        return plugins;
    }

    /**
     * 构建新增/copy列表 列
     *
     * @return 列表列
     */
    public List<Map<String, Object>> buildNewDataColumns(String number) {
        // The number argument is the entity number whose fields become the columns, not the list
        // number.
        MainEntityType mainType = EntityMetadataCache.getDataEntityType(number);
        final Map<String, IDataEntityProperty> allFields = mainType.getAllFields();
        List<Map<String, Object>> nodes = new ArrayList<>(4);
        // Starts at 1 and advances only for kept fields, so Index and Key stay contiguous: for
        // fields boid, name, age, boid is skipped, name gets 1 and listcolumnapext1, and age gets
        // 2.
        int index = 1;
        if (CollectionUtils.isNotEmpty(allFields)) {
            for (Map.Entry<String, IDataEntityProperty> prop : allFields.entrySet()) {
                if (excludeColumns.contains(prop.getKey())) {
                    continue;
                }
                IDataEntityProperty pp = prop.getValue();
                // Fields with no database column are left out, since a list column needs a stored
                // value to show.
                if (pp.isDbIgnore()) {
                    continue;
                }
                // A linked map keeps the properties in insertion order in the serialized column
                // node.
                Map<String, Object> listNodeMap = Maps.newLinkedHashMap();
                listNodeMap.put("ParentId", "gridview");
                listNodeMap.put("_Type_", "ListColumnAp");
                listNodeMap.put("Name", pp.getDisplayName().getLocaleValue());
                listNodeMap.put("Order", "NotOrder");
                listNodeMap.put("SeqColumnType", SeqColumnType.NotSeq.name());
                listNodeMap.put("Index", index);
                listNodeMap.put("ListFieldId", pp.getName());
                listNodeMap.put("ColumnOrderAndFilter", Boolean.TRUE);
                // A new id is generated on every call, so building the columns twice gives
                // different Ids.
                listNodeMap.put("Id", ID.genStringId());
                listNodeMap.put("Key", "listcolumnapext" + index);
                nodes.add(listNodeMap);
                index++;
            }
        }
        return nodes;
    }

    /**
     * 初始化配置参数
     */
    private void initParams() {
        // The three setting numbers here are the same keys that getUnit, getCopyQueryListNumber
        // and buildPlugins look up.
        params = ihrdtBaseConfigDomainService.queryBaseConfigValueByNumberList(
            Arrays.asList("hspm_info_classify_query_list_biz_unit_id", "hspm_info_classify_copy_list_number",
                "hspm_info_classify_query_list_plugins"));
    }
}
