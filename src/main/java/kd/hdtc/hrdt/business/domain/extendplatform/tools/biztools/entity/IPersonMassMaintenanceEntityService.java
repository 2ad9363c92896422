/*
 * Adds no operations of its own beyond the inherited base service.
 */
package kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools.entity;

import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

public interface IPersonMassMaintenanceEntityService extends IBaseEntityService {
}
