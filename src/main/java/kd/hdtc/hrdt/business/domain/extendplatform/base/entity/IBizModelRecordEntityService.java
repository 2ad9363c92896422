package kd.hdtc.hrdt.business.domain.extendplatform.base.entity;

import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

/**
 * 业务模型工具执行记录实体服务接口
 */
public interface IBizModelRecordEntityService extends IBaseEntityService {
}
