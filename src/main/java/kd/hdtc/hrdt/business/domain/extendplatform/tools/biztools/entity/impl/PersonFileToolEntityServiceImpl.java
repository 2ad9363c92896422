/*
 * Entity service bound to hrdt_personfiletool; its one extra operation sets the same effective
 * status on every given record, then saves the batch in one call.
 */
package kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools.entity.impl;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;
import kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools.entity.IPersonFileToolEntityService;

/**
 * 人员档案工具实体服务
 *
 */
public class PersonFileToolEntityServiceImpl extends AbstractBaseEntityService implements IPersonFileToolEntityService {

    public PersonFileToolEntityServiceImpl() {
        super("hrdt_personfiletool");
    }

    @Override
    public void batchChangeEffectStatus(DynamicObject[] dys, String effectStatus) {
        // Every record is changed in memory before the single save, so a null array or element
        // fails before any write.
        Arrays.stream(dys).forEach(dy -> dy.set("effectivestatus", effectStatus));
        this.save(dys);
    }
}
