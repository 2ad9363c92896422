/*
 * Builds extra table configurations from a main table's configuration and merges them into the
 * shared list of table configurations. The list is given in the constructor. parseMainMetaData
 * looks for multilingual text fields and multi-select base data fields, and hands each kind to its
 * own decoder over the same list. addMetaData gathers the foreign-key fields, any extra fields and
 * the fields of the chosen kind. getMetaData then wraps them in a new configuration through
 * overridable name, alias, display-name and index hooks. addMetaDataConfig either adds that
 * configuration or merges it into an existing entry with the same alias and app.
 */
package kd.hdtc.hrdt.business.domain.file.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.PKFieldProp;
import kd.bos.orm.util.CollectionUtils;

public class MultiTableDecodeBo extends MainTableDecodeBo {

    /**
     * The list is kept by reference, so every decoder built on it adds to and merges into the same
     * collection.
     */
    public MultiTableDecodeBo(List<MetaDataConfigBo> metaDataConfigBos) {
        metaList = metaDataConfigBos;
    }

    /**
     * 增加子表模型数据
     * @param mainMetaConfig  主表MetaDataConfigBo
     */
    public void addMetaData(MetaDataConfigBo mainMetaConfig) {
        // The sample property picks which fields are copied: those whose class is MuliLangTextProp
        // or a subclass of it.
        List<IDataEntityProperty> list = addProp(mainMetaConfig, new MuliLangTextProp());
        // When nothing was gathered, no configuration is built and the shared list is left
        // unchanged.
        if (!CollectionUtils.isEmpty(list)) {
            MetaDataConfigBo metaDataConfigBo = getMetaData(mainMetaConfig, list);
            addMetaDataConfig(metaDataConfigBo, metaList, null);
        }
    }

    /**
     * 根据主表字段中的多语言文本字段和多选基础资料字段生成子模型
     */
    public void parseMainMetaData(MetaDataConfigBo metaDataConfigBo) {
        // Both checks run independently, so a main table with both kinds of field yields two
        // configurations in the same list.
        if (isContainMulTab(metaDataConfigBo, new MuliLangTextProp(), true)) {
            new MultilingualDecodeBo(metaList).addMetaData(metaDataConfigBo);
        }
        if (isContainMulTab(metaDataConfigBo, new MulBasedataProp(), false)) {
            new MultiBaseDataDecodeBo(metaList).addMetaData(metaDataConfigBo);
        }
    }


    /**
     * 增加MetaDataConfigBo,若包含则合并
     */
    public static void addMetaDataConfig(MetaDataConfigBo metaDataConfigBo, List<MetaDataConfigBo> list,
        String tableGroup) {
        if (metaDataConfigBo == null) {
            return;
        }
        // The merge key is the upper-cased alias, or the name when the alias is empty, plus the
        // app id. The app id must be non-null, because it is trimmed here.
        String alias = MultiTableDecodeBo.getAlias(metaDataConfigBo);
        String appId =  metaDataConfigBo.getAppId().trim().toUpperCase(Locale.ROOT);
        Optional<MetaDataConfigBo> optional = getOptionalMeta(alias, appId, list);
        if (optional.isPresent()) {
            MetaDataConfigBo existing = optional.get();
            // On a match the existing entry stays in the list and takes on the incoming properties
            // and primary keys. The incoming object is dropped, and its tableGroup is not applied.
            existing.setPropList(metaDataConfigBo.getPropList());
            existing.addPKList(metaDataConfigBo.getPkList());
        } else {
            // Only a newly added entry gets the table group and an initialised primary-key list.
            metaDataConfigBo.setTableGroup(tableGroup);
            metaDataConfigBo.initPKList();
            list.add(metaDataConfigBo);
        }
    }
    
   

    /**
     * 根据业务模型标识获取生成的业务模型DTO对象
     */
    private static Optional<MetaDataConfigBo> getOptionalMeta(String alias, String appId, List<MetaDataConfigBo> list) {
        // Entries are matched by their own alias field without a fallback to the name, so an entry
        // with an empty alias is never found. findAny returns an arbitrary entry if several match.
        return list.stream()
            .filter(Objects::nonNull)
            .filter(arg -> alias.equalsIgnoreCase(arg.getAlias()) && appId.equalsIgnoreCase(arg.getAppId()))
            .findAny();
    }

    /**
     * 获取模型或者实体属性标识
     */
    public static <T> String getAlias(T meta) {
        return MultiTableDecodeBo.getCode(meta);
    }
    
   
    /**
     * 增加查询表的关联条件
     */
    protected void addReference(MetaDataConfigBo mainMetaConfig, MetaDataConfigBo metaDataConfigBo) {
        // Only one foreign-key alias is used: the first non-null one found.
        Optional<String> optional = super.getFKProp(mainMetaConfig).stream().filter(Objects::nonNull).map(IMetadata::getAlias).findAny();
        // "blank" is the default table alias, so a configuration whose subclass leaves
        // getTableAlias unchanged gets no join condition.
        if (!"blank".equalsIgnoreCase(metaDataConfigBo.getAlias()) && optional.isPresent()) {
            Map<String, String> referenceMap = metaDataConfigBo.getReferenceMap();
            String alias = MultiTableDecodeBo.getAlias(metaDataConfigBo);
            String mainAlias = MultiTableDecodeBo.getAlias(mainMetaConfig);
            String appId = mainMetaConfig.getAppId();
            String fkAlias = optional.get();
            // The key joins the child alias and the foreign-key alias, and the value adds the main
            // app id and main alias in front. For example, child "T_L", key "FID", app "hr" and
            // main "T" give "T_L.FID" mapped to "hr.T.FID", each passed through upperCase.
            referenceMap.put(upperCase(alias + "." + fkAlias), upperCase(appId + "." + mainAlias + "." + fkAlias));
        }
    }


    /**
     * 获取模型或者实体的编码
     */
    public static <T> String getCode(T object) {
        // Any other type, and null, yields the empty string.
        if (!(object instanceof MainEntityType) && !(object instanceof MetaDataConfigBo)) {
            return "";
        }
        String alias;
        String name;
        if (object instanceof MainEntityType) {
            alias = ((MainEntityType) object).getAlias();
            name = ((MainEntityType) object).getName();
        } else {
            alias = ((MetaDataConfigBo) object).getAlias();
            name = ((MetaDataConfigBo) object).getName();
        }
        // The alias wins over the name, for example alias " emp " gives "EMP". The name is used
        // only when the alias is null or empty.
        if (StringUtils.isNotEmpty(alias)) {
            return alias.trim().toUpperCase(Locale.ROOT);
        } else if (StringUtils.isNotEmpty(name)) {
            return name.trim().toUpperCase(Locale.ROOT);
        } else {
            return "";
        }
    }


    /**
     * 获取MetaDataConfigBo对象
     */
    protected <T extends IDataEntityProperty> MetaDataConfigBo getMetaData(MetaDataConfigBo mainMeta, List<T> list) {
        // Name, alias and display name come from the hooks, so a subclass decides how the child
        // table is identified.
        String name = getTableName(mainMeta);
        String alias = getTableAlias(mainMeta);
        String appId = mainMeta.getAppId();
        LocaleString displayName = getTableDisplayName(mainMeta);
        MetaDataConfigBo metaDataConfigBo = new MetaDataConfigBo(name, alias, appId, displayName, mainMeta.getDbRouteKey());
        metaDataConfigBo.setPropList(list);
        // Runs after setPropList, so overrides of addIndex see the new configuration with its
        // properties already set.
        addIndex(mainMeta, metaDataConfigBo);
        return metaDataConfigBo;
    }


    /**
     * 获取属性
     */
    protected <T extends IDataEntityProperty> List<IDataEntityProperty> addProp(MetaDataConfigBo metaDataConfigBo, T prop) {
        // A null sample gives an empty list, which addMetaData treats as "nothing to add".
        if (prop == null) {
            return new ArrayList<>(16);
        }
        // The order is fixed: foreign-key fields, then custom fields, then fields of the sample's
        // kind. The foreign-key list is copied into a new ArrayList, so the additions don't touch
        // it.
        List<IDataEntityProperty> list = new ArrayList<>(super.getFKProp(metaDataConfigBo, getPkInfo()));
        // 个性化定制字段
        List<IDataEntityProperty> otherProp = getOtherProp(metaDataConfigBo);
        if (otherProp != null) {
            list.addAll(otherProp);
        }
        list.addAll(getMultiTableProp(metaDataConfigBo, prop));
        return list;
    }
    
   

    /**
     * 获取多表属性
     */
    protected <T extends IDataEntityProperty> List<T> getMultiTableProp(MetaDataConfigBo metaDataConfigBo, T sampleProp) {
        // Null input gives an empty list instead of an exception.
        if (metaDataConfigBo == null || sampleProp == null) {
            return new ArrayList<>();
        }
        // 按名称去重，取与给定属性同类型的字段
        return metaDataConfigBo.getPropList().stream().filter(Objects::nonNull).filter(arg -> sampleProp.getClass().isAssignableFrom(arg.getClass()))
            .map(arg -> (T) arg)
            .filter(distinctByKey(IMetadata::getName))
            .collect(Collectors.toList());
    }


    /**
     * 获取表或者实体显示名称
     */
    protected LocaleString getTableDisplayName(MetaDataConfigBo metaDataConfigBo) {
        // Default hook: an empty display name. Subclasses override this.
        return new LocaleString();
    }

    /**
     * 获取表或者实体标识
     */
    protected String getTableAlias(MetaDataConfigBo metaDataConfigBo) {
        // Default hook. Returning "blank" also turns off addReference for this configuration.
        return "blank";
    }

    /**
     * 获取表名称
     */
    protected String getTableName(MetaDataConfigBo mainMetaData) {
        // Default hook returning the placeholder table name "blank".
        return "blank";
    }

    /**
     * 增加索引
     */
    protected void addIndex(MetaDataConfigBo mainMetaConfig, MetaDataConfigBo metaDataConfigBo) {

    }


    /**
     * 获取默认的主键属性
     */
    protected PKFieldProp getDefaultPkProperty(PKFieldProp pkFieldProp) {
        // A null argument falls back to a new LongProp. Whatever the type, the field gets alias
        // FPKID and is marked as the primary key.
        if (pkFieldProp == null) {
            pkFieldProp = new LongProp();
        }
        pkFieldProp.setAlias("FPKID");
        pkFieldProp.setName(ResManager.loadKDString("主键","MultiTableDecodeBo_0","hdtc-hrdt-business",new Object[0]));
        pkFieldProp.setPrimaryKey(true);
        return pkFieldProp;
    }


    /**
     * 增加个性化定制字段
     */
    protected List<IDataEntityProperty> getOtherProp(MetaDataConfigBo metaDataConfigBo) {
        return new ArrayList<>();
    }



    /**
     * 字段去重的核心方法
     */
    protected static <T> Predicate<T> distinctByKey(Function<? super T, ?> keyExtractor) {
        // Each call makes its own map, so a predicate must serve only one stream. The first
        // element seen for a key passes, and later ones with an equal key are dropped. A null key
        // throws NullPointerException, because ConcurrentHashMap rejects null keys.
        Map<Object, Boolean> seen = new ConcurrentHashMap<>(16);
        return  arg -> seen.putIfAbsent(keyExtractor.apply(arg), Boolean.TRUE) == null;
    }
}
