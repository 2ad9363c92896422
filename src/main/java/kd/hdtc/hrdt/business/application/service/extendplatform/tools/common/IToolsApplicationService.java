/*
 * Contract for turning a business-model ability into a query filter.
 */
package kd.hdtc.hrdt.business.application.service.extendplatform.tools.common;

import kd.bos.orm.query.QFilter;

public interface IToolsApplicationService {
    QFilter buildBizModelQFilter(Long abilityId);
}
