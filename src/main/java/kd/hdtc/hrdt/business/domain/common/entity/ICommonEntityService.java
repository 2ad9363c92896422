/*
 * Marker interface adding no members of its own to IBaseEntityService.
 */
package kd.hdtc.hrdt.business.domain.common.entity;

import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

public interface ICommonEntityService extends IBaseEntityService {

}
