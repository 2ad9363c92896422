/*
 * Binds the shared base entity service to hrdt_wbrolerecord, where the role domain service stores
 * each user's current workbench role, found by the user field.
 */
package kd.hdtc.hrdt.business.domain.workbench.entity.impl;

import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;
import kd.hdtc.hrdt.business.domain.workbench.entity.IWorkBenchRoleRecordEntityService;

/**
 * 功能名称：工作台角色切换记录服务接口实现
 */
public class WorkBenchRoleRecordEntityServiceImpl extends AbstractBaseEntityService
        implements IWorkBenchRoleRecordEntityService {

    public WorkBenchRoleRecordEntityServiceImpl() {
        super("hrdt_wbrolerecord");
    }
}
