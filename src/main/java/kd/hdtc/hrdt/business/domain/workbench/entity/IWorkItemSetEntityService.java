/*
 * Entity service contract for work item sets, adding filter-based array loading to the inherited
 * base operations.
 */
package kd.hdtc.hrdt.business.domain.workbench.entity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

/**
 * 功能名称：  工作项集Service接口
 */
public interface IWorkItemSetEntityService extends IBaseEntityService {

    DynamicObject[] loadDynamicObjectArray(QFilter[] filters);
}
