/*
 * Loads a full bos_entityobject record by its number. It builds a fresh HRBaseServiceHelper on
 * each call instead of extending the base entity service.
 */
package kd.hdtc.hrdt.business.domain.ext.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdt.business.domain.ext.ICommonBosDomainService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 服务扩展接口
 * <p>
 * 通用的Bos Domain Service接口
 * </p>
 *
 */
public class CommonBosDomainServiceImpl implements ICommonBosDomainService {

    /**
     * 通过number查询到实体元数据对象
     */
    @Override
    public DynamicObject getEntityObjectByNumber(String number) {
        // A new helper per call keeps the class without state. The filter matches number exactly.
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("bos_entityobject");
        QFilter filter = new QFilter("number", QCP.equals, number);
        return hrBaseServiceHelper.loadDynamicObject(filter);
    }
}
