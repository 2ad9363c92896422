/*
 * Entity service bound to the hrdt_mulpersonfiletool entity; all its operations come from the
 * inherited base service, with only the entity key supplied here.
 */
package kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools.entity.impl;

import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;
import kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools.entity.IMulPersonFileToolEntityService;

public class MulPersonFileToolEntityServiceImpl extends AbstractBaseEntityService implements IMulPersonFileToolEntityService {

    public MulPersonFileToolEntityServiceImpl() {
        super("hrdt_mulpersonfiletool");
    }
}
