/*
 * Entity service bound to the hrdt_personmassmg entity; it adds no behaviour, passing only that
 * entity key to the inherited base service.
 */
package kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools.entity.impl;

import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;
import kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools.entity.IPersonMassMaintenanceEntityService;

public class PersonMassMaintenanceEntityServiceImpl extends AbstractBaseEntityService implements IPersonMassMaintenanceEntityService {
    public PersonMassMaintenanceEntityServiceImpl() {
        super("hrdt_personmassmg");
    }
}
