/*
 * Generic entity service bound to whatever entity number its constructor receives, with all
 * behaviour inherited from AbstractBaseEntityService.
 */
package kd.hdtc.hrdt.business.domain.common.entity.impl;

import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;
import kd.hdtc.hrdt.business.domain.common.entity.ICommonEntityService;

public class CommonServiceImpl extends AbstractBaseEntityService implements ICommonEntityService {
    public CommonServiceImpl(String number) {
        super(number);
    }
}
