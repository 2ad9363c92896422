package kd.hdtc.hrdt.business.domain.workbench.entity;

import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

/**
 * 功能名称：  工作台角色基础表Service接口
 */
public interface IWorkBenchRoleEntityService extends IBaseEntityService {
}
