package kd.hdtc.hrdt.business.domain.ext;

import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

/**
 * @description: 人员实体配置 持久层接口
 **/
public interface IPersonEntityConfigEntityService extends IBaseEntityService {
}
