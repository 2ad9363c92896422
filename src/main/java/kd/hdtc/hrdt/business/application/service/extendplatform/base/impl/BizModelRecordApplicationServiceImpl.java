/*
 * Builds zip downloads from business-model execution records, where each record's entry rows hold
 * a JSON result that is parsed into metadata items (entity numbers) and data items (entity number
 * plus row ids, optionally entry-level ids). The export path writes metadata files plus
 * preset-data SQL files under each entity's application folder and compresses them as
 * datamodel.zip. The rollback path produces delete SQL instead, grouped into one metadata file and
 * one data file per application, and compresses them as rollback.zip. Both paths start from
 * getJsonById, share the filter and file-naming helpers, and show a tip instead of a file when
 * nothing was parsed.
 */
package kd.hdtc.hrdt.business.application.service.extendplatform.base.impl;

import com.google.common.base.Joiner;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.ConvertUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdt.business.application.service.extendplatform.base.IBizModelRecordApplicationService;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.domain.ext.IMetadataDomainService;
import kd.hdtc.hrdt.business.domain.extendplatform.base.entity.IBizModelRecordEntityService;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultBo;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultDataBo;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultDynBo;
import kd.hdtc.hrdt.business.domain.file.IFilePackageDomainService;
import kd.hdtc.hrdt.business.domain.file.IMetaDataPresetDataDomainService;
import kd.hdtc.hrdt.common.util.HRDyObjectUtils;

public class BizModelRecordApplicationServiceImpl implements IBizModelRecordApplicationService {

    /**
     * Fields loaded for each record; of these, only entryentity.result is read below, as big text
     * holding the tool's JSON output.
     */
    private static final String QUERY_FIELD =
            "bizmodel,entryentity.result,entryentity.ability,entryentity.result_tag,entryentity.objectid,entryentity.operator,entryentity.operatetime";

    //私有字段
    private static final Log LOG = LogFactory.getLog(BizModelRecordApplicationServiceImpl.class);

    //接口服务
    IBizModelRecordEntityService iBizModelRecordEntityService = ServiceFactory.getService(IBizModelRecordEntityService.class);
    IMetaDataPresetDataDomainService metaDataPresetDataDomainService = ServiceFactory.createInstance(IMetaDataPresetDataDomainService.class);
    IFilePackageDomainService iFilePackageDomainService = ServiceFactory.getService(IFilePackageDomainService.class);
    IMetadataDomainService iMetadataDomainService = ServiceFactory.getService(IMetadataDomainService.class);

    /**
     * Row filter prefix, joined with the comma-separated ids: ids 1 and 2 give "fid in (1,2)".
     * Entry filters put the entry primary-key alias in front of ENTRY_Q_FILTER_STRING in the same
     * way.
     */
    private static final String Q_FILTER_STRING = "fid in (";
    private static final String ENTRY_Q_FILTER_STRING = " in (";
    /**
     * Export files go to <app>/preinsdata/<name>.sql; rollback files go to
     * <app>/metadata/<app>_metadata_delete.sql and <app>/preinsdata/<app>_preinsdata_delete.sql.
     */
    private static final String ZIP_NAME = "datamodel.zip";
    private static final String ROLL_BACK_ZIP_NAME = "rollback.zip";
    private static final String PRE_INS_DATA_PATH = "/preinsdata/";
    private static final String META_DATA_PATH = "/metadata/";
    private static final String ROLLBACK_NAME_SUFFIX = "_delete";
    private static final String META_DATA_SUFFIX = "_metadata";
    private static final String PRE_DATA_SUFFIX = "_preinsdata";
    private static final String SUFFIX_SQL = ".sql";

    @Override
    public boolean downloadRecordByIds(List<Object> ids, IFormView view) {
        //构建元数据及数据
        List<ToolResultDynBo> metaList = new ArrayList<>(10);
        List<ToolResultDataBo> dataList = new ArrayList<>(10);
        this.getJsonById(ids, metaList, dataList);
        // Stops only when both parsed lists are empty: it shows the tip, sets page cache key
        // datanumber to "0", and returns true without building a zip.
        if (CollectionUtils.isEmpty(dataList) && CollectionUtils.isEmpty(metaList)) {
            view.showTipNotification(ResManager.loadKDString("没有数据可下载", "BizModelRecordDomainServiceImpl_0", "hdtc-hrdbs-business", new Object[0]));
            view.getPageCache().put("datanumber", "0");
            return true;
        }
        //按表名查询数据
        //元数据导出
        List<ToolResultDynBo> dealMetaList = distinctMetaData(metaList);
        List<String> entityNumberList = dealMetaList.stream().map(ToolResultDynBo::getNumber).distinct().collect(Collectors.toList());
        List<String> metaPathList = metaDataPresetDataDomainService.downloadMeteFileByNumbers(entityNumberList);
        //数据导出
        Map<String, Integer> indexMap = new HashMap<>(16);
        dataList.forEach(it -> {
            MainEntityType entityType = MetadataServiceHelper.getDataEntityType(it.getNumber());
            StringBuilder sb = new StringBuilder();
            sb.append(Q_FILTER_STRING).append(Joiner.on(',').join(it.getIds())).append(')');
            String metePreInsDataString = "";
            List<ToolResultDataBo> subDataList = it.getSubDataList();
            // With entry-level items, per-entry filters are passed so that only the listed entry
            // rows are used; otherwise only the row filter is passed.
            if (CollectionUtils.isNotEmpty(subDataList)) {
                metePreInsDataString = metaDataPresetDataDomainService.getPresetDataStringOnlyEntry(it.getNumber(), sb.toString(),
                        buildEntryFilter(entityType, subDataList));
            } else {
                metePreInsDataString = metaDataPresetDataDomainService.getPresetDataString(it.getNumber(), sb.toString());
            }
            // An empty result writes no file and only logs a warning, so the archive may hold
            // metadata files alone.
            if (StringUtils.isNotEmpty(metePreInsDataString)) {
                metaPathList.add(iFilePackageDomainService.createFileByString(metePreInsDataString,
                        entityType.getBizAppNumber() + PRE_INS_DATA_PATH + getFileName(it.getNumber(), indexMap) + SUFFIX_SQL));
            } else {
                LOG.warn("has no data to export,number:{}", it.getNumber());
            }

        });
        // Metadata files and data files go into one archive, in the order they were added to the
        // list.
        return iFilePackageDomainService.compress(metaPathList, ZIP_NAME, view);
    }

    @Override
    public boolean downloadRollbackStrByIds(List<Object> ids, IFormView view) {
        //构建元数据及数据
        List<ToolResultDynBo> metaList = new ArrayList<>(10);
        List<ToolResultDataBo> dataList = new ArrayList<>(10);
        this.getJsonById(ids, metaList, dataList);
        if (CollectionUtils.isEmpty(dataList) && CollectionUtils.isEmpty(metaList)) {
            view.showTipNotification(ResManager.loadKDString("没有数据可下载", "BizModelRecordDomainServiceImpl_0", "hdtc-hrdbs-business", new Object[0]));
            return true;
        }
        //增加任务表的删除
        dataList.add(new ToolResultDataBo("hrdt_bizmodelrecord", ids));
        //按表名查询数据
        //元数据导出 拿到表对应的应用编码
        List<ToolResultDynBo> dealMetaList = distinctMetaData(metaList);
        List<String> entityNumberList = dealMetaList.stream().map(ToolResultDynBo::getNumber).distinct().collect(Collectors.toList());
        // Form metadata rows for these entity numbers supply bizappid, which the next query
        // resolves to application numbers. Each number then names the folder and the file for that
        // application's metadata rollback.
        DynamicObject[] metas = iMetadataDomainService.getBosFormMetaByEntityNumbers(entityNumberList);
        Set<String> bizAppIds = Arrays.stream(metas).map(it -> it.getString("bizappid")).collect(Collectors.toSet());
        DynamicObject[] bizApps = iMetadataDomainService.getBosFormBizAppNumberByBizAppIds(bizAppIds);
        Map<String, String> bizAppMap = Arrays.stream(bizApps).collect(Collectors.toMap(it -> it.getString("id"), it -> it.getString("number")));
        List<String> rollbackPathList = new ArrayList<>(10);
        //这里存的是应用编码和sql
        Map<String, List<String>> bizAppAndSqlResultMap = Maps.newHashMapWithExpectedSize(bizAppIds.size());
        // Each metadata row adds one headed SQL block under its application number. For example,
        // entity abc in app xy gives a block headed t_abc_metadata_delete.sql inside
        // xy/metadata/xy_metadata_delete.sql.
        Arrays.stream(metas).forEach(it -> {
            String metaRollbackContentString =
                    metaDataPresetDataDomainService.getMetaRollbackContentString(it.getString("number"), it.getString("id"));
            String tableStr = "t_" + it.getString("number") + META_DATA_SUFFIX + ROLLBACK_NAME_SUFFIX + SUFFIX_SQL;
            List<String> sqlResultList =
                    bizAppAndSqlResultMap.computeIfAbsent(bizAppMap.get(it.getString("bizappid")), k -> new ArrayList<>());
            sqlResultList.add(sqlResultStr(tableStr, metaRollbackContentString));
        });
        //对应应用的回滚sql写入path中
        for (Map.Entry<String, List<String>> rollbackSqlMap : bizAppAndSqlResultMap.entrySet()) {
            List<String> sqlList = rollbackSqlMap.getValue();
            rollbackPathList.add(iFilePackageDomainService.createFileByString(sqlResultStr(sqlList),
                    rollbackSqlMap.getKey() + META_DATA_PATH + rollbackSqlMap.getKey() + META_DATA_SUFFIX + ROLLBACK_NAME_SUFFIX + SUFFIX_SQL));
        }
        //数据导出
        Map<String, Integer> indexMap = new HashMap<>(16);
        //这里存的是应用编码和sql
        Map<String, List<String>> bizAppAndDataResultMap = Maps.newHashMapWithExpectedSize(dataList.size());
        // Follows the export loop but groups delete SQL by the entity's own application number. If
        // the same entity appears twice, the second block header carries the getFileName suffix,
        // as in t_abc_<n>_preinsdata_delete.sql.
        dataList.forEach(it -> {
            MainEntityType entityType = MetadataServiceHelper.getDataEntityType(it.getNumber());
            StringBuilder sb = new StringBuilder();
            sb.append(Q_FILTER_STRING).append(Joiner.on(',').join(it.getIds())).append(')');
            String metePreInsDataString = "";
            List<ToolResultDataBo> subDataList = it.getSubDataList();
            if (CollectionUtils.isNotEmpty(it.getSubDataList())) {
                //分录条件转map
                Map<String, String> entryQFilter = buildEntryFilter(entityType, subDataList);
                metePreInsDataString =
                        metaDataPresetDataDomainService.getPresetDataRollbackStringOnlyEntry(it.getNumber(), sb.toString(), entryQFilter);
            } else {
                metePreInsDataString = metaDataPresetDataDomainService.getPresetDataRollbackString(it.getNumber(), sb.toString());
            }
            String tableStr = "t_" + getFileName(it.getNumber(), indexMap) + PRE_DATA_SUFFIX + ROLLBACK_NAME_SUFFIX + SUFFIX_SQL;
            List<String> sqlResultList =
                    bizAppAndDataResultMap.computeIfAbsent(entityType.getBizAppNumber(), k -> new ArrayList<>());
            sqlResultList.add(sqlResultStr(tableStr, metePreInsDataString));
        });
        // Data rollback files are added after every metadata rollback file. Across applications,
        // the order follows HashMap iteration.
        for (Map.Entry<String, List<String>> rollbackDataMap : bizAppAndDataResultMap.entrySet()) {
            List<String> sqlList = rollbackDataMap.getValue();
            rollbackPathList.add(iFilePackageDomainService.createFileByString(sqlResultStr(sqlList),
                    rollbackDataMap.getKey() + PRE_INS_DATA_PATH + rollbackDataMap.getKey() + PRE_DATA_SUFFIX + ROLLBACK_NAME_SUFFIX + SUFFIX_SQL));
        }
        return iFilePackageDomainService.compress(rollbackPathList, ROLL_BACK_ZIP_NAME, view);
    }

    /**
     * result字段json解析支持
     *
     * @param recordIds
     * @param metaList
     * @param dataList
     */
    private void getJsonById(List<Object> recordIds, List<ToolResultDynBo> metaList, List<ToolResultDataBo> dataList) {
        // Queries all requested records in one call. Each entry's result text is parsed twice,
        // once for data items and once for metadata items, and both lists are appended in record
        // and entry order.
        DynamicObject[] records =
                iBizModelRecordEntityService.query(QUERY_FIELD, new QFilter("id", "in", recordIds).toArray());
        for (DynamicObject record : records) {
            DynamicObjectCollection entryCollect = record.getDynamicObjectCollection("entryentity");
            entryCollect.forEach(it -> {
                dataList.addAll(ToolResultBo.analysisJsonToData(HRDyObjectUtils.getBigText(it, "result")));
                metaList.addAll(ToolResultBo.analysisJsonToMeta(HRDyObjectUtils.getBigText(it, "result")));
            });

        }
    }

    /**
     * Puts a dashed header that names tableStr, then a newline, in front of the SQL. Nothing is
     * added after the content, so in a joined file the next header follows straight after the
     * previous content.
     */
    private String sqlResultStr(String tableStr, String sqlContent) {
        StringBuilder stringBuilder = new StringBuilder("--------------------------------------------- ");
        stringBuilder.append(tableStr);
        stringBuilder.append(" ---------------------------------------------").append("\n");
        stringBuilder.append(sqlContent);
        return stringBuilder.toString();
    }

    /**
     * Joins blocks with no separator and keeps list order.
     */
    private String sqlResultStr(List<String> sqlList) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String sqlResult : sqlList) {
            stringBuilder.append(sqlResult);
        }
        return stringBuilder.toString();
    }

    /**
     * Keeps one item per entity number: the merge function returns v2, so the last item seen wins.
     * The output follows the map's value order, not the input order. A null or empty list is
     * returned unchanged.
     */
    private List<ToolResultDynBo> distinctMetaData(List<ToolResultDynBo> metaList) {
        if (CollectionUtils.isNotEmpty(metaList)) {
            Map<String, ToolResultDynBo> map =
                    metaList.stream().collect(Collectors.toMap(ToolResultDynBo::getNumber, kk -> kk, (v1, v2) -> v2));
            return new ArrayList<>(map.values());
        }
        return metaList;
    }

    /**
     * 同名表生成不同文件名[表名_序号]
     *
     * @param number
     * @param indexMap
     * @return
     */
    private String getFileName(String number, Map<String, Integer> indexMap) {
        // A number not yet seen is returned as it is, and a count is stored. A repeat returns
        // number_count using the stored count and then raises it: with 1 stored, "abc" gives
        // "abc_1" and the count becomes 2.
        Integer usedCount = indexMap.get(number);
        if (usedCount != null) {
            StringBuilder stringBuilder = new StringBuilder();
            indexMap.put(number, ConvertUtils.toInt(usedCount) + 1);
            return stringBuilder.append(number).append('_').append(usedCount).toString();
        }
        indexMap.put(number, ConvertUtils.toInt(usedCount) + 1);
        return number;
    }

    /**
     * 构造分录过滤条件
     *
     * @param subDataList
     * @return
     */
    private Map<String, String> buildEntryFilter(MainEntityType entityType, List<ToolResultDataBo> subDataList) {
        // Maps each entry number to a filter of the form "<pk alias> in (ids)": if the alias were
        // id, ids 5 and 6 would give "id in (5,6)". Numbers that are not an EntryProp of the
        // entity are skipped, and a repeated entry number keeps the last filter.
        Map<String, String> filters = new HashMap<>(subDataList.size());
        for (ToolResultDataBo bo : subDataList) {
            String entryNumber = bo.getNumber();
            DynamicProperty type = entityType.getProperty(entryNumber);
            if (type != null && type instanceof EntryProp) {
                EntryProp entryType = (EntryProp) type;
                // The filter column is the database alias of the entry's own primary key, read
                // from the entry collection's item type rather than from the main entity.
                String entryId = entryType.getDynamicCollectionItemPropertyType().getPrimaryKey().getAlias();
                StringBuilder sb = new StringBuilder();
                sb.append(entryId).append(ENTRY_Q_FILTER_STRING).append(Joiner.on(',').join(bo.getIds()))
                        .append(')');
                filters.put(entryNumber, sb.toString());
            }
        }
        return filters;
    }
}
