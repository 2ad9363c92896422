package kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools.entity;

import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

/**
 * 人员档案工具
 *
 */
public interface IMulPersonFileToolEntityService extends IBaseEntityService {
}
