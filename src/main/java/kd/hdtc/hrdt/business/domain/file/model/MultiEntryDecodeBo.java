/*
 * Decodes entry collections of a main table into child table configs, then descends further. Each
 * entry property whose item type has a non-empty alias gets columns from that item type plus the
 * main table's keys cloned as foreign keys. A config named after the item type is created, linked
 * to the main table and added to metaList. The new table's own collection properties are then
 * parsed, and any sub-entries go to a MultiSubEntryDecodeBo sharing the same metaList. A filter
 * variant keeps only entries that have a where clause in a given map.
 */
package kd.hdtc.hrdt.business.domain.file.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.util.StringUtils;
import kd.hdtc.hrdbs.common.util.CollectionUtils;

public class MultiEntryDecodeBo extends MultiTableDecodeBo {


    public MultiEntryDecodeBo(List<MetaDataConfigBo> metaDataConfigs) {
        super(metaDataConfigs);
    }

    /**
     * 解析分录表
     *
     * @param metaDataConfig
     */
    @Override
    public void addMetaData(MetaDataConfigBo metaDataConfig) {
        addEntryMeta(metaDataConfig, new EntryProp());
    }

    /**
     * Entries are picked by their entry property name as key in entryQFilter.
     */
    public void addMetaDataOnlyWithFilter(MetaDataConfigBo metaDataConfig, Map<String, String> entryQFilter) {
        addEntryMetaWithFilter(metaDataConfig, new EntryProp(), entryQFilter);
    }

    protected <T extends EntryProp> void addEntryMeta(MetaDataConfigBo mainMetaData, T sampleProp) {
        List<EntryProp> entryPropList = super.getMultiTableProp(mainMetaData, sampleProp);
        for (EntryProp entryProp : entryPropList) {
            String tableName = entryProp.getDynamicCollectionItemPropertyType().getAlias();
            // Entries whose item type has no alias are skipped entirely, together with anything
            // nested below them.
            if (StringUtils.isEmpty(tableName)) {
                continue;
            }
            List<IDataEntityProperty> list = addProp(mainMetaData, entryProp);
            MetaDataConfigBo metaDataConfig = getMetaDataConfig(mainMetaData, list, entryProp);
            //为该表设置参照表
            addReference(mainMetaData, metaDataConfig);
            super.addReference(mainMetaData, metaDataConfig);
            addMetaDataConfig(metaDataConfig, metaList, null);
            //解析子表元数据
            super.parseMainMetaData(metaDataConfig);
            //主表下的第一级子分录下是否包含子分录
            if (isContainMulTab(metaDataConfig, new SubEntryProp(), false)) {
                new MultiSubEntryDecodeBo(this.metaList).addMetaData(metaDataConfig);
            }
        }
    }

    protected <T extends EntryProp> void addEntryMetaWithFilter(MetaDataConfigBo mainMetaData, T sampleProp,
        Map<String, String> entryQFilter) {
        List<EntryProp> entryPropList = super.getMultiTableProp(mainMetaData, sampleProp);
        for (EntryProp entryProp : entryPropList) {
            String tableName = entryProp.getDynamicCollectionItemPropertyType().getAlias();
            if (StringUtils.isEmpty(tableName)) {
                continue;
            }
            List<IDataEntityProperty> list = addProp(mainMetaData, entryProp);
            MetaDataConfigBo metaDataConfig = getMetaDataConfig(mainMetaData, list, entryProp);
            //过滤没有给过滤条件的表格
            if (CollectionUtils.isNotEmpty(entryQFilter)) {
                String where = entryQFilter.get(entryProp.getName());
                if (!StringUtils.isNotEmpty(where)) {
                    continue;
                } else {
                    metaDataConfig.setWhere(where);
                }
            }
            //为该表设置参照表
            addReference(mainMetaData, metaDataConfig);
            super.addReference(mainMetaData, metaDataConfig);
            addMetaDataConfig(metaDataConfig, metaList, null);
            //解析子表元数据
            super.parseMainMetaData(metaDataConfig);
            //主表下的第一级子分录下是否包含子分录
            if (isContainMulTab(metaDataConfig, new SubEntryProp(), false)) {
                // The parent's entryQFilter is not passed down; the sub-entry pass receives null
                // as its filter map.
                new MultiSubEntryDecodeBo(this.metaList).addMetaDataOnlyWithFilter(metaDataConfig, null);
            }
        }
    }

    private MetaDataConfigBo getMetaDataConfig(MetaDataConfigBo mainMetaData, List<IDataEntityProperty> list,
        EntryProp entryProp) {
        MetaDataConfigBo metaDataConfig = super.getMetaData(mainMetaData, list);
        metaDataConfig.setDisplayName(entryProp.getDisplayName());
        // Alias and name come from the entry's item type and are upper-cased, while the display
        // name comes from the entry property itself.
        metaDataConfig.setAlias(super.upperCase(entryProp.getDynamicCollectionItemPropertyType().getAlias()));
        metaDataConfig.setName(super.upperCase(entryProp.getDynamicCollectionItemPropertyType().getName()));
        return metaDataConfig;
    }

    @Override
    protected void addIndex(MetaDataConfigBo mainMeta, MetaDataConfigBo metaDataConfig) {
        // The aliases of the main table's primary keys, upper-cased, become the index names of the
        // child table.
        List<String> pkNameList = super.getFKProp(mainMeta).stream().filter(Objects::nonNull)
            .map(arg -> upperCase(arg.getAlias())).collect(Collectors.toList());
        metaDataConfig.addIndex(pkNameList);
    }

    @Override
    protected <T extends IDataEntityProperty> List<IDataEntityProperty> addProp(MetaDataConfigBo mainMetaData, T arg) {
        List<IDataEntityProperty> list = new ArrayList<>();
        list.addAll(((EntryProp)arg).getDynamicCollectionItemPropertyType().getProperties());
        // Foreign-key clones take the localized label from getPkInfo as their name while keeping
        // their aliases; the combined list is then passed through distinctByKey keyed on getName.
        list.addAll(getFKProp(mainMetaData, getPkInfo()));
        return list.stream().filter(distinctByKey(IMetadata::getName)).collect(Collectors.toList());
    }

}
