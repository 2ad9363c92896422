// Stand-in for the HR base platform's kd.hr.hbp.business.domain.service.impl.newhismodel.HisDeleteService, written from this project's calls.
package kd.hr.hbp.business.domain.service.impl.newhismodel;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.domain.model.newhismodel.HisBaseBo;
import kd.hr.hbp.business.domain.service.impl.newhismodel.revocation.HisModelEventDataService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HisDeleteService {
    private static final HisDeleteService INSTANCE = new HisDeleteService();

    public static HisDeleteService getInstance() {
        return INSTANCE;
    }

    /**
     * Deletes every version of the business objects, their business events, the version events of those, and the
     * events no other business event uses.
     */
    public void deleteBoEventData(HisBaseBo bo) {
        QFilter byBo = new QFilter("boid", "in", bo.getBoIdList());
        new HRBaseServiceHelper(bo.getEntityNumber()).deleteByFilter(new QFilter[] {byBo});
        DynamicObject group = HisModelEventDataService.getInstance().getEventGroupDyByEntity(bo.getEntityNumber());
        if (group == null) {
            return;
        }
        HRBaseServiceHelper busEvents = new HRBaseServiceHelper(group.getString("busevententity.number"));
        List<Object> busIds = new ArrayList<>();
        List<Object> eventIds = new ArrayList<>();
        for (DynamicObject row : busEvents.query("id,event", new QFilter[] {byBo})) {
            busIds.add(row.getPkValue());
            eventIds.add(row.getLong("event"));
        }
        busEvents.deleteByFilter(new QFilter[] {byBo});
        new HRBaseServiceHelper(group.getString("hisevententity.number"))
            .deleteByFilter(new QFilter[] {new QFilter("busievent", "in", busIds)});
        for (DynamicObject row : busEvents.query("id,event", new QFilter[] {new QFilter("event", "in", eventIds)})) {
            eventIds.remove(row.get("event"));
        }
        new HRBaseServiceHelper(group.getString("evententity.number"))
            .deleteByFilter(new QFilter[] {new QFilter("id", "in", eventIds)});
    }
}
