/*
 * Binds the shared base entity service to hrdt_workitem, the items the work item set domain
 * service loads by id in one batch.
 */
package kd.hdtc.hrdt.business.domain.workbench.entity.impl;

import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;
import kd.hdtc.hrdt.business.domain.workbench.entity.IWorkItemEntityService;

/**
 * 功能名称：  工作项基础表服务实现
 */
public class WorkItemEntityServiceImpl extends AbstractBaseEntityService implements IWorkItemEntityService {
    public WorkItemEntityServiceImpl() {
        super("hrdt_workitem");
    }
}
