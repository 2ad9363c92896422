/*
 * Binds the base entity service to the entity name hrdt_bizmodelability through the superclass
 * constructor and adds no methods of its own.
 */
package kd.hdtc.hrdt.business.domain.extendplatform.base.entity.impl;

import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;
import kd.hdtc.hrdt.business.domain.extendplatform.base.entity.IBizModelAbilityEntityService;

public class BizModelAbilityEntityServiceImpl extends AbstractBaseEntityService
    implements IBizModelAbilityEntityService {
  public BizModelAbilityEntityServiceImpl() {
    super("hrdt_bizmodelability");
  }
}
