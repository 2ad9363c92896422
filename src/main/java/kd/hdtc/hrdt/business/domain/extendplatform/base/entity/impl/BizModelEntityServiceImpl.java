/*
 * Binds the base entity service to the entity name hrdt_bizmodelconfig through the superclass
 * constructor and adds no methods of its own.
 */
package kd.hdtc.hrdt.business.domain.extendplatform.base.entity.impl;

import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;
import kd.hdtc.hrdt.business.domain.extendplatform.base.entity.IBizModelEntityService;

public class BizModelEntityServiceImpl extends AbstractBaseEntityService
    implements IBizModelEntityService {
  public BizModelEntityServiceImpl() {
    super("hrdt_bizmodelconfig");
  }
}
