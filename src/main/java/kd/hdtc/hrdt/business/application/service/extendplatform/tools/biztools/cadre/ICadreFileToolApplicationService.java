/*
 * Cadre file tool service whose effect takes a tool record and returns a ToolResultBo.
 */
package kd.hdtc.hrdt.business.application.service.extendplatform.tools.biztools.cadre;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultBo;

public interface ICadreFileToolApplicationService {
	ToolResultBo effect(DynamicObject toolObject);
}
