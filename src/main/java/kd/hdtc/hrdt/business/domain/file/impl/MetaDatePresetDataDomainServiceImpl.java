/*
 * Generates SQL scripts that copy or remove the preset data rows of a data entity: it reads the
 * current rows from the database and turns each one into DELETE and INSERT statements, and it can
 * also export form metadata files. The public script methods first build an ordered list of table
 * configs from the entity metadata (the main table, then extension tables, then entries). They
 * then query each table in that order and append statements to one StringBuilder. The field
 * pkDataMap is the shared state: key values collected while scripting earlier tables become the
 * where clauses of later tables. Because of this, the config order matters, and every build clears
 * the map first.
 */
package kd.hdtc.hrdt.business.domain.file.impl;

import com.google.common.base.Joiner;

import java.io.File;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.devportal.util.DevportalUtil;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.VarcharProp;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.domain.ext.IMetadataDomainService;
import kd.hdtc.hrdt.business.domain.file.IMetaDataPresetDataDomainService;
import kd.hdtc.hrdt.business.domain.file.model.MetaDataConfigBo;
import kd.hdtc.hrdt.business.domain.file.model.MultiEntryDecodeBo;
import kd.hdtc.hrdt.business.domain.file.model.MultiTableDecodeBo;

import org.apache.commons.lang3.StringUtils;

/**
 * Keeps per-call state in pkDataMap, so one instance produces a single script at a time. Each
 * public script method resets that state when it builds its configs.
 */
public class MetaDatePresetDataDomainServiceImpl implements IMetaDataPresetDataDomainService {
    /**
     * Resolved once when the instance is created, and used only to look up forms and apps for the
     * metadata export.
     */
    IMetadataDomainService iMetadataDomainService = ServiceFactory.getService(IMetadataDomainService.class);
    /**
     * Written into INSERT statements in place of the real org column values, so that scripts do
     * not carry source-environment org ids.
     */
    private static final long DEFAULT_ORG_ID = Long.parseLong("100000");
    /**
     * Replaces the creator and modifier column values in generated INSERTs.
     */
    private static final long DEFAULT_USERID = Long.parseLong("1");
    /**
     * Both the value forced onto fdisablerid and the marker used to decide whether an SQL NULL
     * integer stays null.
     */
    private static final long DEFAULT_VALUE_ZERO = Long.parseLong("0");
    /**
     * Keys have the form "APPID.TABLE.PKCOLUMN" in upper case. Values are the key values already
     * formatted for SQL, with string keys single-quoted. appendRowDeleteSql fills the map, and
     * getRefWhere and getExtendTableWhere read it.
     */
    private Map<String, List<Object>> pkDataMap = new HashMap<>();
    private static final String[] PRE_DEFAULT_USER_STR = {"fcreatorid", "fmodifierid"};
    private static final String[] PRE_DEFAULT_ORG_STR = {"fcreateorgid", "forgid", "fuseorgid"};
    /**
     * Forced into every non-null fIsSysPreset string value of an INSERT.
     */
    private static final String IS_SYS_PRESET = "1";
    /**
     * Also serves as the "no filter" result of the where builders, which makes the caller skip a
     * table.
     */
    private static final String KEY_EMPTY = "";
    private static final String WHERE_STRING = " where ";
    /**
     * Source-type argument passed to every form metadata export.
     */
    private static final String SOURCE_TYPE = "EXPORT_PAGE";
    /**
     * Subfolder under each app-number directory where the exported metadata files are listed.
     */
    private static final String META_PATH = "/metadata/";

    /**
     * 拼装数据实体元数据所有获取sql语句
     *
     * @param entityNumber 1.实体
     * @param qFilter 2.过滤条件
     * @return 返回sql
     */
    @Override
    public String getPresetDataString(String entityNumber, String qFilter) {
        // Returns null when the entity number is unknown; this is handled below the same way as an
        // empty list.
        List<MetaDataConfigBo> metaList = this.buildMetaConfigBoList(entityNumber, qFilter);
        if (CollectionUtils.isEmpty(metaList)) {
            return KEY_EMPTY;
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Must run in list order: scripting a table records its keys, and the where clauses of the
        // following extension and entry tables depend on those keys.
        for (MetaDataConfigBo dataConfig : metaList) {
            appendSql(dataConfig, stringBuilder);
        }
        return stringBuilder.toString();
    }


    /**
     * 拼装数据实体元数据所有获取sql语句
     *
     * @param entityNumber 1.实体
     * @param qFilter 2.过滤条件
     * @param entryQFilter 3.明细过滤条件
     * @return 返回sql
     */
    @Override
    public String getPresetDataStringOnlyEntry(String entityNumber, String qFilter, Map<String, String> entryQFilter) {
        // Falls back to the full entity config list when entryQFilter is null or empty.
        List<MetaDataConfigBo> metaList = this.buildMetaConfigBoListOnlyEntry(entityNumber, qFilter, entryQFilter);
        if (CollectionUtils.isEmpty(metaList)) {
            return KEY_EMPTY;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (MetaDataConfigBo dataConfig : metaList) {
            appendSql(dataConfig, stringBuilder);
        }
        return stringBuilder.toString();
    }

    @Override
    public List<String> downloadMeteFileByNumbers(List<String> entityNumber) {
        // Returns null rather than an empty list for empty input.
        if (CollectionUtils.isEmpty(entityNumber)) {
            return null;
        }
        DynamicObject[] bosEntities = iMetadataDomainService
            .getBosFormMetaByEntityNumbers(entityNumber);
        // Collects each distinct app id so that its app number is looked up once.
        Set<String> ids = Arrays.stream(bosEntities)
            .map(it -> it.getString("bizappid"))
            .collect(Collectors.toSet());
        DynamicObject[] bizApps = iMetadataDomainService.getBosFormBizAppNumberByBizAppIds(ids);
        // Maps app id to app number. Collectors.toMap throws IllegalStateException if the lookup
        // returns the same id twice.
        Map<String, String> bizAppMap = Arrays.stream(bizApps)
            .collect(Collectors.toMap(it -> it.getString("id"),
                it -> it.getString("number"))
            );

        List<String> filePathList = new ArrayList<>(entityNumber.size());
        //生成单据元数据
        Arrays.stream(bosEntities).forEach(it -> {
            StringBuilder formExportPath = new StringBuilder();
            formExportPath.append(bizAppMap.get(it.getString("bizappid")));
            DevportalUtil.expFormMetadata(it.getString("id"), formExportPath.toString(),
                SOURCE_TYPE);
        });
        //生成单据元数据地址
        for (Map.Entry<String, String> entry : bizAppMap.entrySet()) {
            StringBuilder exportPath = new StringBuilder();
            exportPath.append(entry.getValue()).append(META_PATH);
            File file = new File(exportPath.toString());
            if (file.exists()) {
                // File.list returns null when the path is not a readable directory; the exists
                // check above covers only a missing path.
                String[] list = file.list();
                String exportPathString = exportPath.toString();
                Arrays.stream(list).forEach(it -> {
                    StringBuilder stringBuilder = new StringBuilder();
                    filePathList.add(stringBuilder.append(exportPathString).append(it).toString());
                });
            }
        }
        return filePathList;
    }


    /**
     * 拼装数据实体元数据所有回退sql语句
     *
     * @param entityNumber 1.实体
     * @param qFilter 2.过滤条件
     * @return 返回sql
     */
    @Override
    public String getPresetDataRollbackString(String entityNumber, String qFilter) {
        // Produces DELETE statements only, but it still queries each table so that it deletes just
        // the rows that exist now and collects the keys needed for child tables.
        List<MetaDataConfigBo> metaList = this.buildMetaConfigBoList(entityNumber, qFilter);
        if (CollectionUtils.isEmpty(metaList)) {
            return KEY_EMPTY;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (MetaDataConfigBo dataConfig : metaList) {
            appendDeleteSql(dataConfig, stringBuilder);
        }
        return stringBuilder.toString();
    }


    /**
     * 拼装数据实体元数据所有回退sql语句
     *
     * @param entityNumber 1.实体
     * @param qFilter 2.过滤条件
     * @param entryQFilter 3.明细过滤条件
     * @return 返回sql
     */
    @Override
    public String getPresetDataRollbackStringOnlyEntry(String entityNumber, String qFilter,
                                                       Map<String, String> entryQFilter) {
        // Uses the same config rules as getPresetDataStringOnlyEntry, with deletes only.
        List<MetaDataConfigBo> metaList = this.buildMetaConfigBoListOnlyEntry(entityNumber, qFilter,
            entryQFilter);
        if (CollectionUtils.isEmpty(metaList)) {
            return KEY_EMPTY;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (MetaDataConfigBo dataConfig : metaList) {
            appendDeleteSql(dataConfig, stringBuilder);
        }
        return stringBuilder.toString();
    }

    /**
     * 拼装数据实体元数据回退发布元数据sql语句
     *
     * @param entityNumber 1.实体编码
     * @param entityId     2.立即页面id
     * @return 返回sql
     */
    @Override
    public String getMetaRollbackContentString(String entityNumber, String entityId) {
        // Form and design tables are keyed by the form id, while the entity-info tables below are
        // keyed by the entity number. Both values are concatenated into the quoted literals as
        // given.
        StringBuilder stringBuilder = new StringBuilder();
        // T_META_BIZUNITRELFORM
        stringBuilder.append("DELETE FROM T_META_BIZUNITRELFORM WHERE FFORMID = '").append(entityId).append("';\n");
        // T_META_FORMDESIGN
        stringBuilder.append("DELETE FROM T_META_FORMDESIGN WHERE FID = '").append(entityId).append("';\n");
        // T_META_FORMDESIGN_L
        stringBuilder.append("DELETE FROM T_META_FORMDESIGN_L WHERE FID = '").append(entityId).append("';\n");
        // T_META_ENTITYDESIGN
        stringBuilder.append("DELETE FROM T_META_ENTITYDESIGN WHERE FID = '").append(entityId).append("';\n");
        // T_META_ENTITYDESIGN_L
        stringBuilder.append("DELETE FROM T_META_ENTITYDESIGN_L WHERE FID = '").append(entityId).append("';\n");
        //  T_META_FORM
        stringBuilder.append("DELETE FROM T_META_FORM WHERE FID = '").append(entityId).append("';\n");
        // T_META_ENTITY
        stringBuilder.append("DELETE FROM T_META_ENTITY WHERE FID = '").append(entityId).append("';\n");
        // T_META_ENTITYINFO
        stringBuilder.append("DELETE FROM T_META_ENTITYINFO WHERE FID = '").append(entityNumber).append("';\n");
        // T_META_MAINENTITYINFO
        stringBuilder.append("DELETE FROM T_META_MAINENTITYINFO WHERE FID = '").append(entityNumber).append("';\n");
        // T_META_MAINENTITYINFO_L
        stringBuilder.append("DELETE FROM T_META_MAINENTITYINFO_L WHERE FID = '").append(entityNumber).append("';\n");
        // Adds a blank line so the block stays separate when scripts are concatenated.
        stringBuilder.append("\n");
        return stringBuilder.toString();
    }

    /**
     * 构建配置
     *
     * @param entityNumber 1.实体
     * @param qFilter      2.过滤条件
     * @return 构建配置
     */
    private List<MetaDataConfigBo> buildMetaConfigBoListOnlyEntry(String entityNumber, String qFilter,
                                                                  Map<String, String> entryQFilter) {
        // Clears keys from an earlier call so they cannot leak into this call's where clauses.
        pkDataMap.clear();
        if (CollectionUtils.isEmpty(entryQFilter)) {
            return buildMetaConfigBoList(entityNumber, qFilter);
        }
        MainEntityType entityType = MetadataServiceHelper.getDataEntityType(entityNumber);
        if (null == entityType) {
            return null;
        }
        List<MetaDataConfigBo> metaList = new ArrayList<>(16);
        // Only the main config carries the caller's filter; every other config derives its filter
        // from collected keys.
        MetaDataConfigBo metaDataConfigBo = new MetaDataConfigBo(entityType, null);
        metaDataConfigBo.setWhere(qFilter);
        MultiTableDecodeBo.addMetaDataConfig(metaDataConfigBo, metaList, null);
        MultiTableDecodeBo multiTableDecodeBo = new MultiTableDecodeBo(metaList);
        // The parse adds the extension-table configs to metaList after the main config.
        multiTableDecodeBo.parseMainMetaData(metaDataConfigBo);
        // Main and extension configs are discarded here, so this path scripts only the entry
        // configs added below.
        metaList.clear();
        // Entry configs are added only when this check on EntryProp passes; otherwise the result
        // is an empty list and the caller returns "".
        if (multiTableDecodeBo.isContainMulTab(metaDataConfigBo, new EntryProp(), false)) {
            new MultiEntryDecodeBo(metaList).addMetaDataOnlyWithFilter(metaDataConfigBo, entryQFilter);
        }
        return metaList;
    }

    /**
     * 构建配置
     *
     * @param entityNumber 1.实体
     * @param qFilter      2.过滤条件
     * @return 构建配置
     */
    private List<MetaDataConfigBo> buildMetaConfigBoList(String entityNumber, String qFilter) {
        pkDataMap.clear();
        MainEntityType entityType = MetadataServiceHelper.getDataEntityType(entityNumber);
        if (null == entityType) {
            return null;
        }
        List<MetaDataConfigBo> metaList = new ArrayList<>(16);
        MetaDataConfigBo metaDataConfigBo = new MetaDataConfigBo(entityType, null);
        metaDataConfigBo.setWhere(qFilter);
        // The order built here is main config first, extension tables from the parse next, then
        // entries. This order is what lets each later table find its parent's keys in pkDataMap.
        MultiTableDecodeBo.addMetaDataConfig(metaDataConfigBo, metaList, null);
        MultiTableDecodeBo multiTableDecodeBo = new MultiTableDecodeBo(metaList);
        multiTableDecodeBo.parseMainMetaData(metaDataConfigBo);
        if (multiTableDecodeBo.isContainMulTab(metaDataConfigBo, new EntryProp(), false)) {
            new MultiEntryDecodeBo(metaList).addMetaData(metaDataConfigBo);
        }
        return metaList;
    }

    /**
     * append查询语句
     *
     * @param metaDataConfigBo 配置
     * @param stringBuilder    sql
     */
    private void appendSql(MetaDataConfigBo metaDataConfigBo, StringBuilder stringBuilder) {
        String where = getWhere(metaDataConfigBo);
        String alias = metaDataConfigBo.getAlias();
        // An empty where means there is neither an explicit filter nor collected parent keys. The
        // table is skipped instead of being dumped in full.
        if (alias == null || alias.length() == 0 || KEY_EMPTY.equals(where)) {
            return;
        }
        // getWhere already starts with " where ", so this reads e.g. "select fid,fnumber from
        // t_main  where fid = 1".
        String sql = "select " + getFieldKey(metaDataConfigBo) + " from " + alias + " " + where;
        DB.query(DBRoute.of(metaDataConfigBo.getDbRouteKey()), sql, resultSet -> {
            ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
            // The DELETE for a row comes before its INSERT, so running the script replaces
            // existing rows instead of failing on duplicate keys. The delete step also records the
            // row key in pkDataMap.
            while (resultSet.next()) {
                // 添加删除字段
                appendRowDeleteSql(stringBuilder, resultSetMetaData, metaDataConfigBo, resultSet);
                // 添加插入字段
                appendInsertSql(resultSet, resultSetMetaData, stringBuilder, metaDataConfigBo);
            }
            // The query callback's return value is not used; results go only into stringBuilder
            // and pkDataMap.
            return KEY_EMPTY;
        });
    }

    /**
     * append删除语句
     *
     * @param metaDataConfigBo 配置
     * @param stringBuilder    sql
     */
    private void appendDeleteSql(MetaDataConfigBo metaDataConfigBo, StringBuilder stringBuilder) {
        String where = getWhere(metaDataConfigBo);
        String alias = metaDataConfigBo.getAlias();
        if (alias == null || alias.length() == 0 || KEY_EMPTY.equals(where)) {
            return;
        }
        // The full column list is still selected, although only the key column is read from each
        // row.
        String sql = "select " + getFieldKey(metaDataConfigBo) + " from " + alias + " " + where;
        DB.query(DBRoute.of(metaDataConfigBo.getDbRouteKey()), sql, resultSet -> {
            ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
            while (resultSet.next()) {
                // 添加删除字段
                appendRowDeleteSql(stringBuilder, resultSetMetaData, metaDataConfigBo, resultSet);
            }
            return KEY_EMPTY;
        });
    }

    /**
     * 获取where字段
     *
     * @param metaDataConfigBo 元数据配置
     * @return 返回where字段
     */
    private String getWhere(MetaDataConfigBo metaDataConfigBo) {
        // An explicit filter always wins. Without one, configs with no table group use reference
        // keys, and those with a table group use the main table's keys.
        String where = metaDataConfigBo.getWhere();
        if (StringUtils.isNotEmpty(where)) {
            // Joins to " where " plus the filter text, for example " where fid = 1".
            return StringUtils.join(new String[]{WHERE_STRING, where});
        }
        if (StringUtils.isEmpty(metaDataConfigBo.getTableGroup())) {
            return getRefWhere(metaDataConfigBo);
        } else {
            return getExtendTableWhere(metaDataConfigBo);
        }
    }

    /**
     * 获取主页面过滤条件
     *
     * @param metaDataConfigBo 元数据
     * @return 返回过滤条件
     */
    private String getRefWhere(MetaDataConfigBo metaDataConfigBo) {
        // Builds an IN condition for each reference whose target table has already been scripted.
        // For example, an entry with key "x.t_entry.fparentid" and value "app.t_main.fid", with
        // [1001,1002] collected under "APP.T_MAIN.FID", yields " where fparentid in(1001,1002) ".
        StringBuilder stringBuilder = new StringBuilder();
        Map<String, String> refMap = metaDataConfigBo.getReferenceMap();
        // 是否添加标识
        boolean isAppendFlag = false;
        for (Map.Entry<String, String> entry : refMap.entrySet()) {
            // Upper-cased so it matches the key format written by appendRowDeleteSql.
            String value = entry.getValue().toUpperCase(Locale.ROOT);
            String key = entry.getKey();
            // Keys without a dot carry no column name, so they are skipped.
            if (StringUtils.isEmpty(value) || !key.contains(".")) {
                continue;
            }
            List<Object> list = pkDataMap.get(value);
            if (CollectionUtils.isEmpty(list)) {
                continue;
            }
            String field = key.substring(key.lastIndexOf('.') + 1);
            // The first condition opens the clause; each further reference is joined with " and ".
            if (stringBuilder.length() == 0) {
                stringBuilder.append(WHERE_STRING);
            } else {
                stringBuilder.append(" and ");
            }
            // 合并字段
            String joined = Joiner.on(",").join(list);
            stringBuilder.append(field).append(" in(").append(joined).append(") ");
            isAppendFlag = true;
        }
        // No usable reference means no filter, so the caller skips this table.
        if (!isAppendFlag) {
            return KEY_EMPTY;
        }
        return stringBuilder.toString();
    }

    /**
     * 获取拓展表过滤条件
     *
     * @param metaDataConfigBo 配置
     * @return 返回where条件
     */
    private String getExtendTableWhere(MetaDataConfigBo metaDataConfigBo) {
        // Extension tables are named as the base table plus "_" plus the group. For alias
        // "t_main_a" and group "a", the alias is cut at the first "_a" to give "t_main", and the
        // lookup key becomes "APPID.T_MAIN.<PK>".
        String tableGroup = "_" + metaDataConfigBo.getTableGroup();
        String tableName = metaDataConfigBo.getAlias();
        if (StringUtils.isNotEmpty(tableName) && tableName.contains(tableGroup)) {
            tableName = tableName.substring(0, tableName.indexOf(tableGroup));
        }
        // Without a key column, the key lookup is impossible and the table is skipped.
        if (CollectionUtils.isEmpty(metaDataConfigBo.getPkList())) {
            return KEY_EMPTY;
        }
        String pkField = metaDataConfigBo.getPkList().get(0).getAlias();
        String key = (metaDataConfigBo.getAppId() + "." + tableName + "."
            + metaDataConfigBo.getPkList().get(0).getAlias()).toUpperCase(Locale.ROOT);
        List<Object> list = pkDataMap.get(key);
        if (CollectionUtils.isEmpty(list)) {
            return KEY_EMPTY;
        }
        // Extension rows share the main table's key values, so its own key column is matched
        // against the keys collected for the base table.
        return WHERE_STRING + pkField + " in(" + Joiner.on(",").join(list) + ")";
    }

    /**
     * 拼装字段查询sql
     *
     * @param metaDataConfigBo 元数据
     * @return 返回sql
     */
    private String getFieldKey(MetaDataConfigBo metaDataConfigBo) {
        // Selects each remaining property's column once, in lower case. distinct drops repeats
        // when several properties map to the same column.
        List<String> fieldNameList = metaDataConfigBo.getPropList().stream().filter(Objects::nonNull)
            .filter(arg -> !isIgnoreField(metaDataConfigBo, arg, metaDataConfigBo.getTableGroup()))
            .map(arg -> arg.getAlias().toLowerCase(Locale.ROOT)).distinct().collect(Collectors.toList());
        return String.join(",", fieldNameList);
    }

    /**
     * 忽略字段
     *
     * @param config     元数据配置
     * @param property   元数据属性
     * @param tableGroup 数据连接
     * @return 返回忽略字段
     */
    private boolean isIgnoreField(MetaDataConfigBo config, IDataEntityProperty property, String tableGroup) {
        // A property that is null or has no alias has no column, so it is always ignored.
        if (property != null && !StringUtils.isEmpty(property.getAlias())) {
            // Multi-language text properties marked dbIgnore are selected only from the language
            // tables, whose alias ends with "_L".
            boolean mulCondition = property.isDbIgnore()
                && property instanceof MuliLangTextProp
                && !config.getAlias().endsWith("_L");
            if (mulCondition) {
                return true;
            }

            // Multi-basedata properties are never part of the selected columns.
            if (property instanceof MulBasedataProp) {
                return true;
            }

            // A property is dropped when its name matches, case-insensitively, the ref-id property
            // name of any complex property of this config.
            List<DynamicComplexProperty> list = config.getPropList().stream().filter(arg ->
                arg instanceof DynamicComplexProperty).map(arg -> (DynamicComplexProperty) arg).collect(
                Collectors.toList());
            if (list.stream().anyMatch(arg -> property.getName().equalsIgnoreCase(arg.getRefIdPropName()))) {
                return true;
            }
            // Finally, only properties in the same table group as the config are kept; two null
            // groups count as equal.
            return !isStrEquals(tableGroup, property.getTableGroup());
        }

        return true;
    }

    /**
     * 字符串判断是否相等
     *
     * @param str 1.字符串
     * @param arg 2.字符串
     * @return 返回结果
     */
    private boolean isStrEquals(String str, String arg) {
        // Null-safe and case-insensitive: null equals only null, and "A" equals "a".
        if (str == null) {
            return arg == null;
        }

        return str.equalsIgnoreCase(arg);
    }

    /**
     * 拼装删除sql
     *
     * @param stringBuilder     sql拼接stringBuilder
     * @param resultSetMetaData 结果集property
     * @param metaDataConfigBo  配置
     * @param resultSet         结果集
     * @throws SQLException sql异常
     */
    private void appendRowDeleteSql(StringBuilder stringBuilder, ResultSetMetaData resultSetMetaData,
                                    MetaDataConfigBo metaDataConfigBo, ResultSet resultSet) throws SQLException {
        // Only the first key property is used; a table without one gets no DELETE and records no
        // keys.
        List<IDataEntityProperty> list = metaDataConfigBo.getPkList();
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        String pkName = list.get(0).getAlias();
        int count = resultSetMetaData.getColumnCount();
        Object value = null;
        // Scans every column and takes the value of the one named like the key, ignoring case. If
        // the key is not in the select list, the row produces no DELETE.
        for (int i = 1; i <= count; i++) {
            if (pkName.equalsIgnoreCase(resultSetMetaData.getColumnName(i))) {
                value = resultSet.getObject(i);
            }
        }
        if (value == null) {
            return;
        }
        // Produces e.g. "DELETE FROM T_MAIN WHERE fid =1001;" for a numeric key, or "DELETE FROM
        // T_MAIN WHERE fid = 'abc';" for a varchar key.
        stringBuilder.append("DELETE FROM ").append(metaDataConfigBo.getAlias().toUpperCase(Locale.ROOT))
            .append(" WHERE ");
        stringBuilder.append(pkName.toLowerCase(Locale.ROOT)).append(" =");
        // Built from this config's own alias, so the main table's rows fill "APP.T_MAIN.FID" for
        // the extension and entry configs that follow.
        String key = (metaDataConfigBo.getAppId() + "." + metaDataConfigBo.getAlias() + "." + pkName)
            .toUpperCase(Locale.ROOT);
        List<Object> pkValueList = pkDataMap.get(key);
        if (CollectionUtils.isEmpty(pkValueList)) {
            pkValueList = new ArrayList<>();
        }
        // String keys are stored trimmed and quoted for later IN lists, while the DELETE itself
        // uses the untrimmed value.
        if (list.get(0) instanceof VarcharProp) {
            pkValueList.add("'" + value.toString().trim() + "'");
            stringBuilder.append(" '").append(value).append("';\n");
        } else {
            pkValueList.add(value);
            stringBuilder.append(value).append(";\n");
        }
        // Stored back because a new list is created when the key has no entry yet.
        pkDataMap.put(key, pkValueList);
    }

    /**
     * 拼装插入sql语句
     *
     * @param resultSet         结果集
     * @param resultSetMetaData 结果集数据property
     * @param stringBuilder     拼装sql
     * @param metaDataConfigBo  元数据配置
     * @throws SQLException sql
     */
    private void appendInsertSql(ResultSet resultSet, ResultSetMetaData resultSetMetaData, StringBuilder stringBuilder,
                                 MetaDataConfigBo metaDataConfigBo) throws SQLException {

        // Column names come from the result set in select order, and appendInsertValues writes the
        // values in the same order. For example, "INSERT INTO t_main(fid,fnumber) VALUES(1001,
        // 'A01');".
        stringBuilder.append("INSERT INTO ").append(metaDataConfigBo.getAlias()).append('(');

        int size = resultSetMetaData.getColumnCount();
        for (int i = 1; i <= size; i++) {
            String columnName = resultSetMetaData.getColumnName(i);
            if (i == size) {
                stringBuilder.append(columnName).append(')');
            } else {
                stringBuilder.append(columnName).append(',');
            }
        }

        stringBuilder.append(" VALUES(");
        // appendInsertValues closes the statement after the last value.
        appendInsertValues(resultSet, resultSetMetaData, stringBuilder);
    }

    private void appendInsertValues(ResultSet rs, ResultSetMetaData rsmd,
                                    StringBuilder insertSql) throws SQLException {
        int size = rsmd.getColumnCount();
        for (int i = 1; i <= size; i++) {
            int columnType = rsmd.getColumnType(i);
            // NUMERIC columns with a scale are treated as DECIMAL, so fractions are not lost
            // through getLong.
            if (columnType == Types.NUMERIC && rsmd.getScale(i) > 0) {
                columnType = Types.DECIMAL;
            }
            String columnName = rsmd.getColumnName(i);
            switch (columnType) {
                case Types.NVARCHAR:
                case Types.CHAR:
                case Types.VARCHAR:
                    appendStringValue(rs, insertSql, i, size, columnName);
                    break;
                case Types.BIGINT:
                case Types.NUMERIC:
                case Types.INTEGER:
                case Types.SMALLINT:
                    // Integer columns go through the defaults: creator and modifier become 1, the
                    // org columns become 100000, and fdisablerid becomes 0.
                    long columnValue = getDefaultFieldValue(columnName, rs.getLong(i));
                    // 空值且未被默认值替换时保留null
                    Object columnLong = rs.wasNull() && columnValue == DEFAULT_VALUE_ZERO ? null : columnValue;
                    if (i == size) {
                        insertSql.append(columnLong).append(");\n");
                    } else {
                        insertSql.append(columnLong).append(',');
                    }
                    break;
                case Types.DECIMAL:
                    BigDecimal columnValueDecimal = rs.getBigDecimal(i);
                    // Normalizes the text form, so 12.5000 becomes "12.5" and 1E+2 becomes "100".
                    // An SQL NULL is written as the bare word null.
                    String columnDecimal = columnValueDecimal == null ? null : columnValueDecimal.stripTrailingZeros().toPlainString();
                    if (i == size) {
                        insertSql.append(columnDecimal).append(");\n");
                    } else {
                        insertSql.append(columnDecimal).append(',');
                    }
                    break;
                case Types.DATE:
                case Types.TIMESTAMP:
                    if (i == size) {
                        Object timeVal = rs.getTimestamp(i);
                        if (timeVal != null) {
                            String tmpVal = timeVal.toString();
                            // Timestamp.toString always has a fractional part after the seconds.
                            // Cutting at the last '.' leaves "yyyy-mm-dd hh:mm:ss", which is
                            // wrapped in the JDBC escape {ts'...'}.
                            tmpVal = tmpVal.substring(0, tmpVal.lastIndexOf('.'));
                            insertSql.append("{ts'").append(tmpVal).append("'});\n");
                        } else {
                            insertSql.append(timeVal).append(");\n ");
                        }
                    } else {
                        Object timeVal = rs.getTimestamp(i);
                        if (timeVal != null) {
                            String tmpVal = timeVal.toString();
                            tmpVal = tmpVal.substring(0, tmpVal.lastIndexOf('.'));
                            insertSql.append("{ts'").append(tmpVal).append("'},");
                        } else {
                            insertSql.append(timeVal).append(',');
                        }
                    }
                    break;
                // All other column types are written as quoted string literals.
                default:
                    appendStringValue(rs, insertSql, i, size, columnName);
                    break;
            }
        }
    }

    /**
     * User defaults are applied first, then org defaults. The two name sets do not overlap, so at
     * most one rule changes a given column.
     */
    private long getDefaultFieldValue(String columnName, long columnValue) {
        long columnVal = getBaseDefaultUserId(columnName, columnValue);
        columnVal = getBaseDefaultOrgId(columnName, columnVal);
        return columnVal;
    }

    private long getBaseDefaultUserId(String columnName, long value) {
        long columnVal = value;
        // The fdisablerid check does not depend on i, so it gives the same result on each pass
        // through the loop.
        for (int i = 0; i < PRE_DEFAULT_USER_STR.length; i++) {
            if (columnName.equalsIgnoreCase(PRE_DEFAULT_USER_STR[i])) {
                columnVal = DEFAULT_USERID;
            } else if (columnName.equalsIgnoreCase("fdisablerid")) {
                columnVal = DEFAULT_VALUE_ZERO;
                // 启用禁用人为0的情况
            }
        }
        return columnVal;
    }

    private long getBaseDefaultOrgId(String columnName, long value) {
        long columnVal = value;
        for (int i = 0; i < PRE_DEFAULT_ORG_STR.length; i++) {
            // Matches any of the three org column names, ignoring case.
            if (columnName.equalsIgnoreCase(PRE_DEFAULT_ORG_STR[i])) {
                columnVal = DEFAULT_ORG_ID;
            }
        }
        return columnVal;
    }

    private void appendStringValue(ResultSet rs, StringBuilder insertSql, int i, int size,
                                   String columnName) throws SQLException {
        // The last column closes the values list and the statement, while earlier columns end with
        // a comma.
        if (i == size) {
            // An SQL NULL is written as null before the fIsSysPreset override, so a null flag
            // stays null.
            if (rs.getString(i) == null) {
                insertSql.append("null").append(");\n ");
            } else {
                // Single quotes are doubled, so O'Neil becomes 'O''Neil'. Empty or blank values
                // are written as a single space.
                String columnValue = getIsSysPreset(columnName, rs.getString(i));
                if (columnValue != null && columnValue.contains("'")) {
                    columnValue = columnValue.replace("'", "''");
                } else if (StringUtils.isBlank(columnValue)) {
                    columnValue = " ";
                }
                insertSql.append(" '").append(columnValue).append("');\n");
            }
        } else {
            if (rs.getString(i) == null) {
                insertSql.append("null,");
            } else {
                // Same escaping and blank handling as the last-column branch above.
                String columnValue = getIsSysPreset(columnName, rs.getString(i));
                if (columnValue != null && columnValue.contains("'")) {
                    columnValue = columnValue.replace("'", "''");
                } else if (StringUtils.isBlank(columnValue)) {
                    columnValue = " ";
                }
                insertSql.append(" '").append(columnValue).append("',");
            }
        }
    }

    /**
     * Any non-null value of the fIsSysPreset column, matched case-insensitively, becomes "1";
     * other columns pass through unchanged.
     */
    private String getIsSysPreset(String columnName, String value) {
        String columnVal = value;
        if (columnName.equalsIgnoreCase("fIsSysPreset")) {
            columnVal = IS_SYS_PRESET;
        }
        return columnVal;
    }
}
