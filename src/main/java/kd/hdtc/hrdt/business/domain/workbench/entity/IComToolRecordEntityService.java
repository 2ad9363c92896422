package kd.hdtc.hrdt.business.domain.workbench.entity;

import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

/**
 * 功能名称：  tool常用工具表Service接口
 */
public interface IComToolRecordEntityService extends IBaseEntityService {
}
