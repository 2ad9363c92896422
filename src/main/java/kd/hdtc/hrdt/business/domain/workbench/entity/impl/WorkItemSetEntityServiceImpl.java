/*
 * Binds the shared base entity service to hrdt_workitemset and exposes filter-based array loading
 * by delegating to the inherited helper.
 */
package kd.hdtc.hrdt.business.domain.workbench.entity.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;
import kd.hdtc.hrdt.business.domain.workbench.entity.IWorkItemSetEntityService;

/**
 * 功能名称：  工作项集基础表服务实现
 */
public class WorkItemSetEntityServiceImpl extends AbstractBaseEntityService implements IWorkItemSetEntityService {
    public WorkItemSetEntityServiceImpl() {
        super("hrdt_workitemset");
    }

    @Override
    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        // Delegates straight to the inherited helper; no field list or ordering is applied here.
        return hrBaseServiceHelper.loadDynamicObjectArray(filters);
    }
}
