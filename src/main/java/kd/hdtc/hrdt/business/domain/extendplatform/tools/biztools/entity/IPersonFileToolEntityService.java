package kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools.entity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

/**
 * 人员档案工具
 *
 */
public interface IPersonFileToolEntityService extends IBaseEntityService {

    /**
     * 批量更改生效状态
     *
     * @param dys          动态对象数组
     * @param effectStatus 生效状态
     */
    void batchChangeEffectStatus(DynamicObject[] dys, String effectStatus);
}
