/*
 * Binds the base entity service to the entity name hrdt_bizmodelrecord through the superclass
 * constructor and adds no methods of its own.
 */
package kd.hdtc.hrdt.business.domain.extendplatform.base.entity.impl;

import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;
import kd.hdtc.hrdt.business.domain.extendplatform.base.entity.IBizModelRecordEntityService;

public class BizModelRecordEntityServiceImpl extends AbstractBaseEntityService
    implements IBizModelRecordEntityService {
  public BizModelRecordEntityServiceImpl() {
    super("hrdt_bizmodelrecord");
  }
}
