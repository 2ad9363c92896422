package kd.hdtc.hrdt.business.domain.extendplatform.base.entity;

import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

/**
 * 业务模型类型实体服务接口
 */
public interface IBizModelTypeEntityService extends IBaseEntityService {
}
