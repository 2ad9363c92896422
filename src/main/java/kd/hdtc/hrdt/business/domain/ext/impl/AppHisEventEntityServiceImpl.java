/*
 * Binds the generic entity service inherited from AbstractBaseEntityService to the
 * hrcs_appdefaultevent entity and adds no methods of its own.
 */
package kd.hdtc.hrdt.business.domain.ext.impl;

import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;
import kd.hdtc.hrdt.business.domain.ext.IAppHisEventEntityService;

/**
 * 服务扩展接口
 * <p>
 * 异动事件
 * </p>
 *
 */
public class AppHisEventEntityServiceImpl extends AbstractBaseEntityService implements IAppHisEventEntityService {

    public AppHisEventEntityServiceImpl() {
        super("hrcs_appdefaultevent");
    }
}
