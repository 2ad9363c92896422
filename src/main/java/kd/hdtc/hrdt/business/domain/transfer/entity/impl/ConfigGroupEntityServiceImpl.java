/*
 * Binds the base entity service to the hrdt_configtree entity and adds a check for system-preset
 * tree nodes.
 */
package kd.hdtc.hrdt.business.domain.transfer.entity.impl;

import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;
import kd.hdtc.hrdt.business.domain.transfer.entity.IConfigGroupEntityService;

public class ConfigGroupEntityServiceImpl extends AbstractBaseEntityService implements IConfigGroupEntityService {
    public ConfigGroupEntityServiceImpl() {
        super("hrdt_configtree");
    }

    /**
     * Returns true only when a row exists whose id equals the argument and whose issyspreset field
     * is "1".
     */
    public boolean isSysPresetNode(Long id) {
        QFilter filter = new QFilter("issyspreset", "=", "1");
        filter.and(new QFilter("id", "=", id));
        return isExists(filter);
    }
}
