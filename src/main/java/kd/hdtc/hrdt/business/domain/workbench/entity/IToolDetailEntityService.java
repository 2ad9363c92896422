package kd.hdtc.hrdt.business.domain.workbench.entity;

import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

/**
 * 功能名称：  工具详细基础表Service接口
 */
public interface IToolDetailEntityService extends IBaseEntityService {
}
