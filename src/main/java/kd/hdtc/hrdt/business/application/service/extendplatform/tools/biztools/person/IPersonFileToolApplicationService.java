/*
 * Person build tool service whose effect takes a tool DynamicObject and returns its outcome as a
 * ToolResultBo.
 */
package kd.hdtc.hrdt.business.application.service.extendplatform.tools.biztools.person;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultBo;

/**
 * @Description 人员构建工具服务
 *
 */
public interface IPersonFileToolApplicationService {
	ToolResultBo effect(DynamicObject toolObject);
}
