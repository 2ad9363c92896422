/*
 * Assembles an entity's metadata into a MetadataBo. Basic fields come from the runtime type cache.
 * On request, it adds runtime items and attachment panels from the designer metadata. For
 * extensions whose isv is not ISV_KINGDEE, it can also record the field keys and attachment keys
 * of the nearest ancestor whose isv is ISV_KINGDEE. getMetaInfoByNumber drives the recursive
 * handleStandardFields walk up the parent chain and the addAttachmentPanelAps filter. Separate
 * methods wrap simple bos_formmeta and bos_devportal_bizapp queries and check whether entity
 * numbers exist.
 */
package kd.hdtc.hrdt.business.domain.ext.impl;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.business.domain.metadata.impl.context.DesignMetadataParser;
import kd.hdtc.hrdbs.business.domain.metadata.impl.util.MetadataUtils;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdt.business.common.model.MetadataBo;
import kd.hdtc.hrdt.business.common.utils.platform.HRDTMetadataUtils;
import kd.hdtc.hrdt.business.common.utils.platform.ISVServiceUtils;
import kd.hdtc.hrdt.business.domain.ext.IMetadataDomainService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 服务扩展接口
 * <p>
 * 元数据服务
 * </p>
 *
 */
public class MetadataDomainServiceImpl implements IMetadataDomainService {

    /**
     * Class logger; getMetaInfoByNumber logs each requested number and each point where it gives
     * up with null.
     */
    private static final Log logger = LogFactory.getLog(MetadataDomainServiceImpl.class);

    /**
     * 获取元数据时，是否要获取继承的字段变量
     */
    @Override
    public MetadataBo getMetaInfoByNumber(String number, boolean getEntityItems,
                                          boolean isSupportStandardField) {
        logger.info("MetadataDomainServiceImpl getMetaInfoByNumber {}", number);
        // Returns null when the number has no cached main entity type; no other lookup is tried.
        MainEntityType mainType = EntityMetadataCache.getDataEntityType(number);
        if (mainType == null) {
            logger.info("MetadataDomainServiceImpl getMetaInfoByNumber can not find MainEntityType {}", number);
            return null;
        }
        // These fields come from the cached type alone, so with getEntityItems false no runtime or
        // designer metadata is read.
        MetadataBo bo = new MetadataBo();
        bo.setNumber(number);
        bo.setName(mainType.getDisplayName());
        bo.setAlias(mainType.getAlias());
        bo.setInheritPath(mainType.getInheritPath());
        bo.setAppId(mainType.getAppId());
        bo.setDbRouteKey(mainType.getDBRouteKey());
        bo.setVersion(mainType.getVersion());
        bo.setMainType(mainType);
        if (getEntityItems) {
            // Resolves the entity's metadata id from its name, then reads the runtime metadata. If
            // that read finds nothing, the whole result is null, even though the basic fields were
            // already filled.
            EntityMetadata entityMetadata = (EntityMetadata) MetadataDao.readRuntimeMeta(
                    MetadataDao.getIdByNumber(mainType.getName(), MetaCategory.Entity), MetaCategory.Entity);
            if (entityMetadata == null) {
                logger.info("MetadataDomainServiceImpl getMetaInfoByNumber can not find EntityMetadata {}", number);
                return null;
            }
            bo.setParentId(entityMetadata.getParentId());

            String isv = entityMetadata.getIsv();
            // An empty isv is treated as ISV_KINGDEE, so entities with no vendor never enter the
            // standard-field lookup below.
            if (HRStringUtils.equals(isv, "")) {
                isv = ISVServiceUtils.ISV_KINGDEE;
            }
            bo.setIsv(isv);
            List<EntityItem<?>> items = entityMetadata.getItems();
            // The items property is left unset when the entity has no items.
            if (CollectionUtils.isNotEmpty(items)) {
                bo.setItems(items);
            }
            List<Map<String, Object>> attachmentItems = new ArrayList<>();
            // Attachment panels are read from the entity's own designer metadata. attachmentItems
            // is set on the bo even when it is empty.
            Map<String, Object> sourceMetaData = HRDTMetadataUtils.getDesignerMetadata(mainType.getName());
            addAttachmentPanelAps(sourceMetaData, attachmentItems);
            bo.setAttachmentItems(attachmentItems);
            // Standard fields are looked up only when the caller asks for them and the entity's
            // isv is not ISV_KINGDEE.
            if (isSupportStandardField && !HRStringUtils.equals(isv, ISVServiceUtils.ISV_KINGDEE)) {
                handleStandardFields(entityMetadata.getParentId(), bo);
            }
        }
        return bo;
    }

    /**
     * Walks up the parent chain from parentId until it reaches metadata whose isv is ISV_KINGDEE.
     * It records that ancestor's item keys as standard fields and its attachment panel keys as
     * standard attachment numbers. For example, with the chain C→B→A where only A has isv
     * ISV_KINGDEE, a call with B's id recurses with A's id and reads A. An empty parentId ends the
     * walk with nothing set.
     */
    private void handleStandardFields(String parentId, MetadataBo bo) {
        if (HRStringUtils.isNotEmpty(parentId)) {
            EntityMetadata parentEntityMetadata = (EntityMetadata) MetadataDao.readRuntimeMeta(parentId,
                    MetaCategory.Entity);
            String isv = parentEntityMetadata.getIsv();
            String id = parentEntityMetadata.getParentId();
            if (HRStringUtils.equals(isv, ISVServiceUtils.ISV_KINGDEE)) {
                List<EntityItem<?>> parentItems = parentEntityMetadata.getItems();
                List<String> standardFieldList = Lists.newArrayList();
                parentItems.forEach(item -> standardFieldList.add(item.getKey()));
                bo.setStandardFields(standardFieldList);

                // Designer metadata is loaded in the current request's language. Only elements
                // whose _Type_ is AttachmentPanelAp and whose Key is non-null contribute a key.
                Map<String, Object> sourceMetaData = MetadataDao.loadDesignerMetadata(parentId,
                        RequestContext.get().getLang().toString());
                DesignMetadataParser sourceDesignMetadataParser = new DesignMetadataParser(sourceMetaData);
                List<Map<String, Object>> sourceFormData = sourceDesignMetadataParser.getFormMetadata();
                List<String> standardAttachmentNumberList = sourceFormData.stream().filter(info->
                        String.valueOf(info.get("_Type_")).equals("AttachmentPanelAp")).map(info->
                        info.get("Key")).filter(Objects::nonNull).map(info-> (String) info).collect(
                                Collectors.toList());
                bo.setStandardAttachmentNumbers(standardAttachmentNumberList);
            } else {
                handleStandardFields(id,  bo);
            }
        }
    }

    /**
     * Appends every designer form element whose _Type_ is AttachmentPanelAp to the caller's list,
     * as full attribute maps; elements of other types are skipped.
     */
    private void addAttachmentPanelAps(Map<String, Object> sourceMetaData,
            List<Map<String, Object>> attachmentItems) {
        DesignMetadataParser sourceDesignMetadataParser = new DesignMetadataParser(sourceMetaData);
        List<Map<String, Object>> sourceFormData = sourceDesignMetadataParser.getFormMetadata();
        List<Map<String, Object>> attachments = sourceFormData.stream().filter(info->
                                String.valueOf(info.get("_Type_")).equals("AttachmentPanelAp"))
                .collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(attachments)) {
            attachmentItems.addAll(attachments);
        }
    }

    /**
     * 根据实体编码查询表单元数据的编码及所属应用
     */
    @Override
    public DynamicObject[] getBosFormMetaByEntityNumbers(List<String> entityNumber) {
        // Builds a fresh helper per call. The returned rows carry only number and bizappid for the
        // entity numbers in the list.
        HRBaseServiceHelper metaHelper = new HRBaseServiceHelper("bos_formmeta");
        QFilter numberFilter = new QFilter("number", "in", entityNumber);
        return metaHelper.query("number,bizappid", numberFilter.toArray());
    }

    /**
     * 根据标准应用的id查询详情
     */
    @Override
    public DynamicObject[] getBosFormBizAppNumberByBizAppIds(Set<String> ids) {
        // Rows carry only the number column. EntityForbidEntityServiceImpl takes the first row as
        // the app reference.
        HRBaseServiceHelper metaHelper = new HRBaseServiceHelper("bos_devportal_bizapp");
        QFilter idFilter = new QFilter("id", "in", ids);
        return metaHelper.query("number", idFilter.toArray());
    }

    @Override
    public Map<String, Boolean> isExistMetaData(Collection<String> numbers) {
        // Null or empty input returns null rather than an empty map.
        if (CollectionUtils.isEmpty(numbers)) {
            return null;
        }
        Map<String, Boolean> result = new HashMap<>(numbers.size());
        for (String number : numbers) {
            // Each number maps to the result of MetadataUtils.checkNumber. Duplicate numbers
            // collapse into a single key.
            result.put(number, MetadataUtils.checkNumber(number) ? Boolean.TRUE : Boolean.FALSE);
        }
        return result;
    }
}
