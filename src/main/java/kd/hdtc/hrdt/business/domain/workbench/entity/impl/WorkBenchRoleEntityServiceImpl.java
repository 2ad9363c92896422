/*
 * Binds the shared base entity service to hrdt_workbenchrole, the roles the role domain service
 * lists as enabled and ordered by number.
 */
package kd.hdtc.hrdt.business.domain.workbench.entity.impl;

import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;
import kd.hdtc.hrdt.business.domain.workbench.entity.IWorkBenchRoleEntityService;

/**
 * 功能名称：  工作台角色基础表服务实现
 */
public class WorkBenchRoleEntityServiceImpl extends AbstractBaseEntityService implements IWorkBenchRoleEntityService {
    public WorkBenchRoleEntityServiceImpl() {
        super("hrdt_workbenchrole");
    }
}
