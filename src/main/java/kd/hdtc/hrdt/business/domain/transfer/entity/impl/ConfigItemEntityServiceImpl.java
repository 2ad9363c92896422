/*
 * Binds the shared base entity service to the hrdt_configitems entity by passing that name to the
 * superclass constructor.
 */
package kd.hdtc.hrdt.business.domain.transfer.entity.impl;

import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;
import kd.hdtc.hrdt.business.domain.transfer.entity.IConfigItemEntityService;

public class ConfigItemEntityServiceImpl extends AbstractBaseEntityService implements IConfigItemEntityService {
    public ConfigItemEntityServiceImpl() {
        super("hrdt_configitems");
    }
}
