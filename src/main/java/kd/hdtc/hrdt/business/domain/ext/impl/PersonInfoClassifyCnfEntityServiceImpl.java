/*
 * Reads info classification configurations from the hspm_infoclassifycnf entity, returning seven
 * fields for each record whose sourcekey is in a given list.
 */
package kd.hdtc.hrdt.business.domain.ext.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;
import kd.hdtc.hrdt.business.domain.ext.IPersonInfoClassifyCnfEntityService;

/**
 * 服务扩展接口
 * <p>
 * 人员信息分类配置（信息批量维护）
 * </p>
 *
 */
public class PersonInfoClassifyCnfEntityServiceImpl extends AbstractBaseEntityService implements IPersonInfoClassifyCnfEntityService {

    public PersonInfoClassifyCnfEntityServiceImpl() {
        super("hspm_infoclassifycnf");
    }

    /**
     * Columns returned by the source key query, joined with commas into one select string.
     */
    private static final String SELECT_COMMON_FIELDS = String.join(",",
            "id",
            "name",
            "formkey",
            "querykey",
            "listkey",
            "tabkey",
            "sourcekey"
    );

    /**
     * 根据来源实体标识查询信息分类配置
     */
    @Override
    public DynamicObjectCollection queryOriginalDataBySourceKey(List<String> sourceKeyList) {
        // Matches any record whose sourcekey is one of the listed keys, and returns raw rows
        // rather than loaded objects.
        QFilter sourceKeyFilter = new QFilter("sourcekey", QCP.in, sourceKeyList);
        return hrBaseServiceHelper.queryOriginalCollection(SELECT_COMMON_FIELDS, new QFilter[]{sourceKeyFilter});
    }
}
