/*
 * Binds the shared base entity service to hrdt_tooldetail, the tool entries the tool domain
 * service loads by id or by the enable filter.
 */
package kd.hdtc.hrdt.business.domain.workbench.entity.impl;

import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;
import kd.hdtc.hrdt.business.domain.workbench.entity.IToolDetailEntityService;

/**
 * 功能名称：  工具详细基础表服务实现
 */
public class ToolDetailEntityServiceImpl extends AbstractBaseEntityService implements IToolDetailEntityService {
    public ToolDetailEntityServiceImpl() {
        super("hrdt_tooldetail");
    }
}
