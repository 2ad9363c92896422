package kd.hdtc.hrdt.business.domain.extendplatform.tools.commontools.entity;

import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

/**
 * 模型工具领域实体服务接口，处理增加字段工具和新增数据工具的相关方法
 *
 *
 */
public interface IBizModelToolEntityService extends IBaseEntityService {
}
