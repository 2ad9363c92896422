/*
 * Binds the base entity service to the entity name hrdt_bizmodeltype through the superclass
 * constructor and adds no methods of its own.
 */
package kd.hdtc.hrdt.business.domain.extendplatform.base.entity.impl;

import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;
import kd.hdtc.hrdt.business.domain.extendplatform.base.entity.IBizModelTypeEntityService;

public class BizModelTypeEntityServiceImpl extends AbstractBaseEntityService
    implements IBizModelTypeEntityService {
  public BizModelTypeEntityServiceImpl() {
    super("hrdt_bizmodeltype");
  }
}
