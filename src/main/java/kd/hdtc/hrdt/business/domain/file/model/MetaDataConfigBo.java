/*
 * Mutable description of one table decoded from entity metadata: upper-cased name, alias and app
 * id, display name, DB route key, optional table group and where clause, column properties,
 * primary keys, index names and references to other tables. It is built either from a
 * MainEntityType, which fills the primary-key and property lists at once, or from plain values,
 * after which callers fill the lists through the add methods. Every property adder skips null
 * entries and any property whose alias already appears in the target list, compared without case.
 */
package kd.hdtc.hrdt.business.domain.file.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.PKFieldProp;
import kd.bos.util.StringUtils;

public class MetaDataConfigBo {

    public MetaDataConfigBo(MainEntityType mainEntityType, String tableGroup) {
        this.name = upperCase(mainEntityType.getName());
        this.alias = upperCase(mainEntityType.getAlias());
        this.appId = upperCase(mainEntityType.getAppId());
        this.displayName = mainEntityType.getDisplayName();

        // Assigned directly, not through setTableGroup, so the alias gets no group suffix at
        // construction.
        this.tableGroup = tableGroup;
        //设置主键
        this.setPkList(mainEntityType);
        //设置属性
        this.setInitPropList(new ArrayList<>(mainEntityType.getProperties()));
        //设置路由DB
        this.dbRouteKey = mainEntityType.getDBRouteKey();
    }

    public MetaDataConfigBo(String name, String alias, String appId, LocaleString displayName, String dbRouteKey) {
        this.name = upperCase(name);
        this.alias = upperCase(alias);
        this.appId = upperCase(appId);
        this.displayName = displayName;
        this.dbRouteKey = dbRouteKey;
    }

    /**
     * 存储关联的表信息
     */
    Map<String, String> referenceMap = new HashMap<>();

    private String name;
    private String alias;
    private String appId;

    /**
     * 表所属组，设置时追加到表别名后
     */
    private String tableGroup;

    /**
     * 路由DB标识
     */
    private String dbRouteKey;
    /**
     * Index column names in insertion order; addIndex keeps them unique by exact, case-sensitive
     * match and drops empty names.
     */
    private List<String> indexList = new ArrayList<>();
    private String where;


    private static final String APPEND_SPLIT = "_";
    private LocaleString displayName;


    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    public String getTableGroup() {
        return tableGroup;
    }

    public void setTableGroup(String tableGroup) {
        this.tableGroup = tableGroup;
        // Appends "_" plus the group unless the alias already ends that way, so repeated calls
        // don't stack: alias T_A with group G becomes T_A_G and stays so on a second call. An
        // empty group only stores the field.
        if (StringUtils.isNotEmpty(tableGroup) && !alias.endsWith(APPEND_SPLIT + tableGroup)) {
            alias = alias + APPEND_SPLIT + tableGroup;
        }
    }

    private List<IDataEntityProperty> propList = new ArrayList<>();
    private List<IDataEntityProperty> pkList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public Map<String, String> getReferenceMap() {
        return referenceMap;
    }

    public void setReferenceMap(Map<String, String> referenceMap) {
        this.referenceMap = referenceMap;
    }

    public String getAppId() {
        return appId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAlias(String alias) {
        // Unlike the constructors, stores the value as given, without trimming or upper-casing.
        this.alias = alias;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public LocaleString getDisplayName() {
        return displayName;
    }

    public void setDisplayName(LocaleString displayName) {
        this.displayName = displayName;
    }

    public List<IDataEntityProperty> getPropList() {
        return propList;
    }

    public List<String> getIndexList() {
        return indexList;
    }

    public void addIndex(String name) {
        if (StringUtils.isEmpty(name)) {
            return;
        }
        if (!indexList.contains(name)) {
            indexList.add(name);
        }
    }

    public void addIndex(List<String> list) {
        for (String str : list) {
            addIndex(str);
        }
    }

    private <T extends IDataEntityProperty> void setInitPropList(List<T> propList) {
        // Candidates are checked against the list as it stood before this call, so two inputs
        // sharing an alias are both added; addProp(List) checks after each add and keeps only the
        // first.
        List<IDataEntityProperty> list =
            propList.stream().filter(arg -> !isContains(arg, this.propList)).collect(Collectors.toList());
        this.propList.addAll(list);
    }

    public <T extends IDataEntityProperty> void setPropList(List<T> propList) {
        List<IDataEntityProperty> list =
            propList.stream().filter(arg -> !isContains(arg, this.propList)).collect(Collectors.toList());
        this.propList.addAll(list);
    }

    private <T extends IDataEntityProperty> boolean isContains(IDataEntityProperty iDataEntityProperty,
        List<T> listProp) {
        if (iDataEntityProperty == null) {
            // Null counts as already present, which keeps nulls out of every list that uses this
            // check.
            return true;
        }
        // List entries with an empty alias are never matched, so a candidate without an alias is
        // added every time; aliases are compared ignoring case.
        return listProp.stream().filter(Objects::nonNull).filter(arg -> StringUtils.isNotEmpty(arg.getAlias()))
            .anyMatch(arg -> arg.getAlias().equalsIgnoreCase(iDataEntityProperty.getAlias()));
    }

    public List<IDataEntityProperty> getPkList() {
        return pkList;
    }

    private void setPkList(MainEntityType mainEntityType) {
        if (mainEntityType == null) {
            return;
        }
        mainEntityType.getAllFields();
        // Takes only PKFieldProp properties flagged as primary key, then adds each unless its
        // alias is already in pkList.
        List<IDataEntityProperty> list =
            mainEntityType.getProperties().stream().filter(Objects::nonNull).filter(arg -> arg instanceof PKFieldProp)
                .map(arg -> ((PKFieldProp)arg)).filter(PKFieldProp::isPrimaryKey).collect(Collectors.toList());
        for (IDataEntityProperty property : list) {
            if (isContains(property, pkList)) {
                continue;
            }
            pkList.add(property);
        }

    }

    public void initPKList() {
        // Same selection as at construction but drawn from propList, so keys can be derived after
        // properties were added through the add methods.
        List<IDataEntityProperty> list =
            propList.stream().filter(Objects::nonNull).filter(arg -> arg instanceof PKFieldProp)
                .map(arg -> ((PKFieldProp)arg)).filter(PKFieldProp::isPrimaryKey).collect(Collectors.toList());
        for (IDataEntityProperty property : list) {
            if (isContains(property, pkList)) {
                continue;
            }
            pkList.add(property);
        }
    }

    public void addPKList(PKFieldProp pkFieldProp) {
        if (!isContains(pkFieldProp, pkList)) {
            pkList.add(pkFieldProp);
        }
    }

    public <T extends IDataEntityProperty> void addPKList(List<T> pkFieldPropList) {

        for (T t : pkFieldPropList) {
            if (isContains(t, pkList)) {
                continue;
            }
            pkList.add(t);
        }
    }

    public void addProp(IDataEntityProperty property) {
        if (!isContains(property, propList)) {
            propList.add(property);
        }
    }

    public void addProp(List<IDataEntityProperty> list) {
        for (IDataEntityProperty property : list) {
            if (!isContains(property, propList)) {
                propList.add(property);
            }
        }
    }

    private String upperCase(String str) {
        // Same rule as the decoder's upperCase: null becomes empty, otherwise trimmed and
        // upper-cased with the root locale.
        return str == null ? "" : str.trim().toUpperCase(Locale.ROOT);
    }

    public String getDbRouteKey() {
        return dbRouteKey;
    }
}
