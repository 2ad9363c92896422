// Stand-in for the HR base platform's kd.hr.hbp.business.domain.repository.HisEventEntityRepository, written from this project's calls.
package kd.hr.hbp.business.domain.repository;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HisEventEntityRepository {
    /** The business events of other business objects (boid not in boIds) that use one of the events. */
    public static DynamicObject[] queryBussEventByEventIds(HRBaseServiceHelper busEventHelper, Long[] boIds,
        Long[] eventIds) {
        return busEventHelper.query("id,boid,event", new QFilter[] {new QFilter("event", "in", Arrays.asList(eventIds)),
            new QFilter("boid", "not in", Arrays.asList(boIds))});
    }
}
