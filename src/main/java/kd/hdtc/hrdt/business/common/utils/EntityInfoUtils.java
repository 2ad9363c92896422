/*
 * Finds which person info template an entity inherits from, by comparing the entity's inheritance
 * path with the form ids of the templates listed in HRPITplEnum.
 */
package kd.hdtc.hrdt.business.common.utils;

import java.util.Arrays;
import java.util.List;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdt.common.enums.HRPITplEnum;

/**
 * 实体信息工具类
 */
public class EntityInfoUtils {

    private EntityInfoUtils() {
    }

    /**
     * 获取人员信息实体继承的模板类型
     *
     * @param entityNumber 实体标识
     * @return 模板类型编码 {@link HRPITplEnum#getNumber()}，未继承人员信息模板时为空串
     */
    public static String getHrpiEntityInhRelationType(String entityNumber) {
        MainEntityType entityType = StringUtils.isEmpty(entityNumber) ? null : EntityMetadataCache.getDataEntityType(entityNumber);
        String inheritPath = entityType == null ? null : entityType.getInheritPath();
        if (StringUtils.isEmpty(inheritPath)) {
            return "";
        }

        List<String> parentIdList = Arrays.asList(inheritPath.split(","));
        // Templates are checked in enum declaration order, and the first whose form id appears in
        // the comma-separated path wins. A template with no form id is skipped, and each template
        // id is looked up again on every call.
        for (HRPITplEnum tpl : HRPITplEnum.values()) {
            String tplId = MetadataDao.getIdByNumber(tpl.getTplNumber(), MetaCategory.Form);
            if (StringUtils.isNotEmpty(tplId) && parentIdList.contains(tplId)) {
                return tpl.getNumber();
            }
        }
        return "";
    }
}
