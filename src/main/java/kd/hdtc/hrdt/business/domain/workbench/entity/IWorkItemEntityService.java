package kd.hdtc.hrdt.business.domain.workbench.entity;

import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

/**
 * 功能名称：  工作项基础表Service接口
 */
public interface IWorkItemEntityService extends IBaseEntityService {
}
