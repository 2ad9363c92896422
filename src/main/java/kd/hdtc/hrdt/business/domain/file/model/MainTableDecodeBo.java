/*
 * Base for decoders that turn entity metadata held in MetaDataConfigBo into table descriptions. It
 * checks whether a table holds properties of a given collection kind. It derives foreign-key
 * columns for child tables by cloning the parent's primary keys. It also supplies upper-casing and
 * the localized foreign-key label that subclasses use as a column name. Decoded configs collect in
 * metaList, which subclasses append to and pass to nested decoders.
 */
package kd.hdtc.hrdt.business.domain.file.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.property.PKFieldProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdbs.common.util.StringUtils;

public class MainTableDecodeBo {

    private static final Log LOGGER = LogFactory.getLog(MainTableDecodeBo.class);
    protected static final String STR_EMP = "";

    /**
     * 元数据对象集合
     */
    protected List<MetaDataConfigBo> metaList = new ArrayList<>();

    /**
     * 查询该实例是否包含集合性质的表
     *
     * @param metaDataConfigBo 元数据对象
     * @param sampleProp
     * @param aliasNotEmpty
     * @return
     */
    public <T extends IDataEntityProperty> boolean isContainMulTab(MetaDataConfigBo metaDataConfigBo, T sampleProp,
        boolean aliasNotEmpty) {
        List<IDataEntityProperty> list = metaDataConfigBo.getPropList();
        if (sampleProp == null || CollectionUtils.isEmpty(list)) {
            return false;
        }
        // The match uses the runtime class of the sample, so subclasses count too: a new EntryProp
        // sample also matches SubEntryProp properties, while a SubEntryProp sample matches only
        // sub-entries and their subclasses.
        Class checkClass = sampleProp.getClass();
        for (IDataEntityProperty property : list) {
            if (aliasNotEmpty && StringUtils.isEmpty(property.getAlias())) {
                continue;
            }
            if (checkClass.isAssignableFrom(property.getClass())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获的主键列表
     *
     * @param metaDataConfigBo
     * @param changeName
     * @return
     */
    protected List<PKFieldProp> getFKProp(MetaDataConfigBo metaDataConfigBo, String changeName) {
        // Keeps only PKFieldProp entries flagged as primary key and returns clones, so the
        // parent's key objects are not altered here; each clone is unflagged and, when changeName
        // is non-empty, renamed to it trimmed, which lets it act as a plain foreign-key column in
        // a child table.
        return metaDataConfigBo.getPkList().stream().filter(Objects::nonNull)
            .filter(arg -> arg instanceof PKFieldProp).map(arg -> ((PKFieldProp)arg))
            .filter(PKFieldProp::isPrimaryKey).map(arg -> clonePkProp(arg, changeName))
            .collect(Collectors.toList());
    }

    /**
     * 获的主键列表
     *
     * @param metaDataConfigBo
     * @return
     */
    protected List<PKFieldProp> getFKProp(MetaDataConfigBo metaDataConfigBo) {
        return getFKProp(metaDataConfigBo, STR_EMP);
    }

    /**
     * 复制一个主键，避免修改原主键
     *
     * @param pkFieldProp
     * @param changeName
     * @return
     */
    protected PKFieldProp clonePkProp(PKFieldProp pkFieldProp, String changeName) {
        if (pkFieldProp == null) {
            return null;
        }
        try {
            PKFieldProp newProp = (PKFieldProp)pkFieldProp.clone();
            newProp.setPrimaryKey(false);
            if (StringUtils.isNotEmpty(changeName)) {
                newProp.setName(changeName.trim());
            }
            return newProp;
        } catch (CloneNotSupportedException e) {
            LOGGER.warn("clone pkFieldProp error", e);
        }
        // Reached only when cloning fails: the original is returned unchanged, still flagged as
        // primary key and keeping its own name.
        return pkFieldProp;
    }

    protected String upperCase(String str) {
        // Null becomes the empty string; otherwise the value is trimmed and upper-cased with the
        // root locale, so the result does not depend on the default locale.
        return str == null ? STR_EMP : str.trim().toUpperCase(Locale.ROOT);
    }

    protected String getPkInfo() {
        return ResManager.loadKDString("外键", "MainTableDecodeBo_0", "hdtc-hrdbs-business");
    }

}
