/*
 * Thin wrappers over platform metadata services for creating, saving and loading form metadata,
 * and for listing the entity types behind a form number. Saving goes through one shared
 * DesignerData instance, and loaded designer metadata is tagged before it is returned.
 */
package kd.hdtc.hrdt.business.common.utils.platform;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.designer.dao.DesignerData;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.QueryEntityType;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.hdtc.hrdbs.business.domain.metadata.impl.util.MetadataUtils;

/**
 * 业务模块扩展元数据
 *
 */
public class HRDTMetadataUtils {

    /**
     * One instance serves every call to save.
     */
    public static final DesignerData DESIGNER_DATA = new DesignerData();

    /**
     * 创建元数据实体
     *
     * @param parameters 参数（元数据基本信息）
     * @return Map<String, Object>
     */
    public static Map<String, Object> createBlankModel(Map<String, Object> parameters) {
        return MetadataUtils.createBlankModel(parameters);
    }

    /**
     * 保存元数据
     *
     * @param content 内容
     * @return Map<String, Object>
     */
    public static Map<String, Object> save(Map<String, Object> content) {
        return DESIGNER_DATA.save(content, true);
    }

    /**
     * 获取元数据
     *
     * @param number 编号
     * @return Map<String, Object>
     */
    public static Map<String, Object> getDesignerMetadata(String number) {
        // The number is resolved in the Form category, and the metadata is loaded in the language
        // of the current request.
        String id = MetadataDao.getIdByNumber(number, MetaCategory.Form);
        Map<String, Object> designerMetadata =
            MetadataDao.loadDesignerMetadata(id, RequestContext.get().getLang().toString());
        // When nothing is loaded the null is returned as is, without the subSystem and isv
        // entries.
        if (designerMetadata != null) {
            designerMetadata.put("subSystem", 1);
            designerMetadata.put("isv", ISVServiceUtils.ISV_KINGDEE);
        }
        return designerMetadata;
    }

    /**
     * 获取实体类型列表，查询实体返回主实体及所有关联实体
     *
     * @param number 编号
     * @return List<MainEntityType>
     */
    public static List<MainEntityType> getEntityTypeList(String number) {
        List<MainEntityType> entityTypeList = new ArrayList<>();
        MainEntityType mainType = EntityMetadataCache.getDataEntityType(number);
        // A query entity is expanded to its main entity followed by all its joined entities; any
        // other type gives a one-element list.
        if (mainType instanceof QueryEntityType) {
            QueryEntityType queryType = (QueryEntityType)mainType;
            entityTypeList.add(queryType.getMainEntityType());
            entityTypeList.addAll(queryType.getAllJoinEntityType());
        } else {
            entityTypeList.add(mainType);
        }
        return entityTypeList;
    }
}
