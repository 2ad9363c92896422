/*
 * Declares no members of its own and only extends IBaseEntityService.
 */
package kd.hdtc.hrdt.business.domain.transfer.entity;

import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

public interface IConfigGroupEntityService extends IBaseEntityService {
}
