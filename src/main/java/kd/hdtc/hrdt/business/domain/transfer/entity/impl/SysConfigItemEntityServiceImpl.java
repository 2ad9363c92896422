/*
 * Binds the shared base entity service to the ricc_configitems entity and exposes it through
 * ICommonEntityService.
 */
package kd.hdtc.hrdt.business.domain.transfer.entity.impl;

import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;
import kd.hdtc.hrdt.business.domain.common.entity.ICommonEntityService;

public class SysConfigItemEntityServiceImpl extends AbstractBaseEntityService implements ICommonEntityService {
    public SysConfigItemEntityServiceImpl() {
        super("ricc_configitems");
    }
}
