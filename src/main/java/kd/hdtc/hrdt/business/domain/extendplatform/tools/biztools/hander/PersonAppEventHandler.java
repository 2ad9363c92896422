/*
 * Saves, at most once per extension application, a record linking that application to a business
 * event entity. The app key is resolved to an app id, the resolver's state is cleared, and a
 * record is created only when none exists for that id.
 */
package kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools.hander;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.domain.common.entity.handler.ExtAppInfoHandler;
import kd.hdtc.hrdt.business.domain.ext.IAppHisEventEntityService;

/**
 * 人员业务应用事件表处理器
 *
 */
public class PersonAppEventHandler {
    private final IAppHisEventEntityService appHisEventEntityService = ServiceFactory.getService(IAppHisEventEntityService.class);

    /**
     * 保存对应的业务事件对象
     *
     * @param appKey  当前的业务应用
     * @param eventId 对应的业务实体事件的ID
     */
    public void savePersonAppEventInfo(String appKey, long eventId) {
        final String extAppId = ExtAppInfoHandler.getExtAppId(appKey);
        ExtAppInfoHandler.remove();
        final boolean isExists = appHisEventEntityService.isExists(new QFilter("actionapp", "=", extAppId));
        // 如果事件未创建则创建事件
        DynamicObject dynamicObject;
        // An existing record for this app keeps its event, so the given event id is then ignored.
        if (!isExists) {
            dynamicObject = appHisEventEntityService.generateEmptyDynamicObject();
            dynamicObject.set("actionapp", extAppId);
            dynamicObject.set("evententity", Long.valueOf(eventId));
            appHisEventEntityService.save(dynamicObject);
        }
    }
}
