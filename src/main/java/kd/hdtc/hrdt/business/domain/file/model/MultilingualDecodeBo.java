/*
 * Builds the language table for a main table's multilingual text fields. Its table name and alias
 * both use the main alias with "_L" appended. The table has a string primary key, a locale column,
 * the foreign-key fields and the main table's multilingual text fields. It is indexed on the
 * foreign keys and the locale, and joined back to the main table through addReference.
 */
package kd.hdtc.hrdt.business.domain.file.model;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.property.VarcharProp;

public class MultilingualDecodeBo extends MultiTableDecodeBo {

    public MultilingualDecodeBo(List<MetaDataConfigBo> metaDataConfigBos) {
        super(metaDataConfigBos);
    }

    @Override
    protected String getTableAlias(MetaDataConfigBo mainMetaData) {
        // Table alias and name share the same form: main alias "T_EMP" becomes the result of
        // upperCase("T_EMP_L").
        return super.upperCase(mainMetaData.getAlias() + "_L");
    }

    @Override
    protected String getTableName(MetaDataConfigBo mainMetaData) {
        return super.upperCase(mainMetaData.getAlias() + "_L");
    }

    @Override
    protected void addIndex(MetaDataConfigBo mainMetaData, MetaDataConfigBo metaDataConfigBo) {
        // One index covers all the foreign-key aliases and a second covers the locale column. The
        // join condition is added last, after the indexes.
        List<String> pkList = super.getFKProp(mainMetaData).stream().filter(Objects::nonNull).map(arg -> super.upperCase(arg.getAlias())).filter(Objects::nonNull).collect(Collectors.toList());
        metaDataConfigBo.addIndex(pkList);
        metaDataConfigBo.addIndex("FLOCALEID");
        super.addReference(mainMetaData, metaDataConfigBo);
    }

    @Override
    protected LocaleString getTableDisplayName(MetaDataConfigBo mainMetaData) {
        LocaleString localeString = new LocaleString();
        String info = ResManager.loadKDString("%1$s多语言表", "MultilingualDecodeBo_1", "hdtc-hrdt-business", new Object[0]);
        // Only the zh_CN value is set. It is the localised template filled in with the main
        // table's display name.
        localeString.setLocaleValue_zh_CN(String.format(Locale.ROOT, info, mainMetaData.getDisplayName().getLocaleValue()));
        return localeString;
    }

    @Override
    protected List<IDataEntityProperty> getOtherProp(MetaDataConfigBo mainMetaData) {
        // The base hook returns a fresh list, so adding to it here changes nothing shared.
        List<IDataEntityProperty> list = super.getOtherProp(mainMetaData);
        TextProp property = new TextProp();
        property.setAlias("FLOCALEID");
        property.setName(ResManager.loadKDString("语言", "MultilingualDecodeBo_2", "hdtc-hrdt-business", new Object[0]));
        property.setMaxLenth(10);
        list.add(property);
        // The primary key here is a VarcharProp rather than the default LongProp, still with alias
        // FPKID.
        list.add(super.getDefaultPkProperty(new VarcharProp()));
        return list;
    }
}
