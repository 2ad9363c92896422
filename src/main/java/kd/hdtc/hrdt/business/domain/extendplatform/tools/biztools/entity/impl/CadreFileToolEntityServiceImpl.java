/*
 * Entity service bound to hrdt_cadrefiletool that stamps one effective status onto a batch of
 * records and saves them together.
 */
package kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools.entity.impl;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;
import kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools.entity.ICadreFileToolEntityService;

/**
 * 干部档案工具实体服务
 *
 */
public class CadreFileToolEntityServiceImpl extends AbstractBaseEntityService implements ICadreFileToolEntityService {

    public CadreFileToolEntityServiceImpl() {
        super("hrdt_cadrefiletool");
    }

    @Override
    public void batchChangeEffectStatus(DynamicObject[] dys, String effectStatus) {
        // A null array or null element throws here, before the save, so this call persists
        // nothing.
        Arrays.stream(dys).forEach(dy -> dy.set("effectivestatus", effectStatus));
        this.save(dys);
    }
}
