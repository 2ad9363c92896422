/*
 * Decodes each multi-select base-data property of a main table into its own child table config.
 * For every such property returned by getMultiTableProp, it builds the column list: a long default
 * key, the inherited columns, then the referenced-id column. It then creates a config named after
 * the property with a composed display name, links it to the main table, indexes the foreign-key
 * and referenced-id columns, and registers it in metaList.
 */
package kd.hdtc.hrdt.business.domain.file.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;

public class MultiBaseDataDecodeBo extends MultiTableDecodeBo {

    public MultiBaseDataDecodeBo(List<MetaDataConfigBo> metaDataConfigBos) {
        super(metaDataConfigBos);
    }

    /**
     * 处理多选基础资料数据
     *
     * @param mainMetaConfig
     */
    @Override
    public void addMetaData(MetaDataConfigBo mainMetaConfig) {
        List<MulBasedataProp> mulBaseDataPropList = getMultiTableProp(mainMetaConfig, new MulBasedataProp());
        for (MulBasedataProp mulBasedataProp : mulBaseDataPropList) {
            List<IDataEntityProperty> list = addProp(mainMetaConfig, mulBasedataProp);
            MetaDataConfigBo metaDataConfigBo = this.getMetaDataConfig(mainMetaConfig, list, mulBasedataProp);
            //添加索引
            addIndex(mainMetaConfig, metaDataConfigBo, mulBasedataProp);
            addMetaDataConfig(metaDataConfigBo, metaList, null);
        }

    }

    /**
     * 获取实例
     *
     * @param mainMetaData
     * @param list
     * @param mulBasedataProp
     * @return
     */
    private MetaDataConfigBo getMetaDataConfig(MetaDataConfigBo mainMetaData, List<IDataEntityProperty> list,
        MulBasedataProp mulBasedataProp) {
        MetaDataConfigBo metaDataConfigBo = super.getMetaData(mainMetaData, list);
        metaDataConfigBo.setDisplayName(getTableDisplayName(mulBasedataProp, mainMetaData));
        // The alias is taken from the property as given, not upper-cased, while the name below is
        // upper-cased.
        metaDataConfigBo.setAlias(mulBasedataProp.getAlias());
        metaDataConfigBo.setName(this.upperCase(mulBasedataProp.getName()));
        addReference(mainMetaData, metaDataConfigBo);
        return metaDataConfigBo;
    }

    /**
     * 添加表字段
     *
     * @param mainMetaData
     * @param prop
     * @param <T>
     * @return
     */
    @Override
    protected <T extends IDataEntityProperty> List<IDataEntityProperty> addProp(MetaDataConfigBo mainMetaData, T prop) {
        List<IDataEntityProperty> list = new ArrayList<>();
        list.add(super.getDefaultPkProperty(new LongProp()));
        list.addAll(super.addProp(mainMetaData, prop));
        // The property holding the referenced record's id becomes the last column; its alias is
        // also indexed in addIndex.
        list.add(((MulBasedataProp)prop).getRefIdProp());
        return list;
    }

    /**
     * 添加索引
     *
     * @param mainMetaData
     * @param metaDataConfigBo
     */
    private void addIndex(MetaDataConfigBo mainMetaData, MetaDataConfigBo metaDataConfigBo,
        MulBasedataProp mulBasedataProp) {

        // Index names are the main table's key aliases upper-cased, taken from clones made with no
        // rename, followed by the referenced-id alias; e.g. key alias fid and ref id alias
        // fbasedataid give [FID, FBASEDATAID].
        List<String> pkNameList = super.getFKProp(mainMetaData).stream().filter(Objects::nonNull)
            .map(arg -> upperCase(arg.getAlias())).collect(Collectors.toList());
        pkNameList.add(super.upperCase(mulBasedataProp.getRefIdProp().getAlias()));
        metaDataConfigBo.addIndex(pkNameList);
    }

    /**
     * 显示名称
     *
     * @param mulBasedataProp
     * @param mainMetaData
     * @return
     */
    private LocaleString getTableDisplayName(MulBasedataProp mulBasedataProp, MetaDataConfigBo mainMetaData) {
        // Only the Simplified Chinese value is set: the main table's zh_CN name, then the
        // property's display name formatted through toString, inside the localized multi-select
        // base-data pattern.
        String name = String.format(
            ResManager.loadKDString("%1$s%2$s多选基础资料", "MultiBaseDataDecodeBo_1", "hdtc-hrdbs-business"),
            mainMetaData.getDisplayName().getLocaleValue_zh_CN(), mulBasedataProp.getDisplayName());
        LocaleString localeString = new LocaleString();
        localeString.setLocaleValue_zh_CN(name);
        return localeString;
    }
}
