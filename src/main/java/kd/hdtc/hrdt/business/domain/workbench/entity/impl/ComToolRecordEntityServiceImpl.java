/*
 * Binds the shared base entity service to hrdt_comtoolrecord, where the tool domain service keeps
 * per user, role and tool usage counts.
 */
package kd.hdtc.hrdt.business.domain.workbench.entity.impl;

import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;
import kd.hdtc.hrdt.business.domain.workbench.entity.IComToolRecordEntityService;

/**
 * 功能名称：  常用工具记录表服务实现
 */
public class ComToolRecordEntityServiceImpl extends AbstractBaseEntityService implements IComToolRecordEntityService {
    public ComToolRecordEntityServiceImpl() {
        super("hrdt_comtoolrecord");
    }
}
