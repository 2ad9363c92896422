package kd.hdtc.hrdt.business.domain.extendplatform.base.entity;

import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

/**
 * 业务能力实体服务接口
 */
public interface IBizModelAbilityEntityService extends IBaseEntityService {
}
