/*
 * Finds enabled bos_formmeta records whose inheritpath contains any of the given entity ids and
 * returns only their number column.
 */
package kd.hdtc.hrdt.business.domain.ext.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdt.business.domain.ext.IBosFormMetaEntityService;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * bos_formmeta元数据服务
 *
 */
public class BosFormMetaEntityServiceImpl extends AbstractBaseEntityService implements IBosFormMetaEntityService {
    private static final String INHERITPATH = "inheritpath";

    public BosFormMetaEntityServiceImpl() {
        super("bos_formmeta");
    }

    @Override
    public DynamicObject[] getFormMetaByEntityIdList(List<String> entityIdList) {
        // Drops empty ids in place, so the caller's list is changed and must be mutable. An empty
        // list, or one holding only empty ids, returns an empty array with no query.
        entityIdList.removeIf(id -> HRStringUtils.isEmpty(id));
        if (CollectionUtils.isEmpty(entityIdList)) {
            return new DynamicObject[0];
        }
        QFilter enableQFilter = new QFilter("enabled", QCP.equals, "1");
        // Builds one substring match per id and chains them with OR. For example, ids a and b give
        // inheritpath like %a% or like %b%. The chain is then ANDed with the enabled filter.
        QFilter qFilter= new QFilter(INHERITPATH, QCP.like, "%" + entityIdList.get(0) +"%");
        for (int i = 1; i< entityIdList.size(); i++) {
            qFilter.or(new QFilter(INHERITPATH, QCP.like, "%" + entityIdList.get(i) +"%"));
        }
        return hrBaseServiceHelper.query("number", enableQFilter.and(qFilter).toArray());
    }
}
