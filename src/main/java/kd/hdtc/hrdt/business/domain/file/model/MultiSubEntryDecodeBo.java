/*
 * Reuses the entry walk of MultiEntryDecodeBo one level down, passing a SubEntryProp sample to
 * both entry points, so sub-entry properties go through the same column, reference, filter and
 * nesting steps.
 */
package kd.hdtc.hrdt.business.domain.file.model;

import java.util.List;
import java.util.Map;

import kd.bos.entity.property.SubEntryProp;

public class MultiSubEntryDecodeBo extends MultiEntryDecodeBo {


    public MultiSubEntryDecodeBo(List<MetaDataConfigBo> metaDataConfigs) {
        super(metaDataConfigs);
    }

    /**
     * 子分录
     *
     * @param mainMetaData 主表meta
     */
    @Override
    public void addMetaData(MetaDataConfigBo mainMetaData) {
        super.addEntryMeta(mainMetaData, new SubEntryProp());
    }

    @Override
    public void addMetaDataOnlyWithFilter(MetaDataConfigBo metaDataConfig, Map<String, String> entryQFilter) {
        addEntryMetaWithFilter(metaDataConfig, new SubEntryProp(), entryQFilter);
    }
}
