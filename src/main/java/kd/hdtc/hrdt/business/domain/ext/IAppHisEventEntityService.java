package kd.hdtc.hrdt.business.domain.ext;

import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

/**
 * 应用历史事件持久层接口
 *
 */
public interface IAppHisEventEntityService extends IBaseEntityService {
}
