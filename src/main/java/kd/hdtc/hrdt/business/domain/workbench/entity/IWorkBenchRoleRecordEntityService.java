package kd.hdtc.hrdt.business.domain.workbench.entity;

import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

/**
 * 功能名称：  记录表Service接口
 */
public interface IWorkBenchRoleRecordEntityService extends IBaseEntityService {
}
