/*
 * Multi-person file tool service whose effect turns a tool record into a ToolResultBo.
 */
package kd.hdtc.hrdt.business.application.service.extendplatform.tools.biztools.person;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultBo;

public interface IMulPersonFileToolApplicationService {
	ToolResultBo effect(DynamicObject toolObject);
}
