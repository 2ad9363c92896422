/*
 * Builds unsaved hrcs_entityforbid records, one per entity number, that mark entities as forbidden
 * for an application. It resolves the application through the metadata domain service and the
 * entity objects through the bos_entityobject service; both are obtained from ServiceFactory when
 * the instance is created. Each blank record comes from the base class and is filled with the
 * entity, the app and the forbid type.
 */
package kd.hdtc.hrdt.business.domain.ext.impl;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.domain.ext.IBosEntityObjectEntityService;
import kd.hdtc.hrdt.business.domain.ext.IEntityForbidEntityService;
import kd.hdtc.hrdt.business.domain.ext.IMetadataDomainService;

import org.apache.commons.lang3.ArrayUtils;

/**
 * 服务扩展接口
 * <p>
 * 实体禁用信息
 * </p>
 *
 */
public class EntityForbidEntityServiceImpl extends AbstractBaseEntityService implements IEntityForbidEntityService {
    /**
     * Both collaborators are fetched once per instance from ServiceFactory and reused for every
     * call.
     */
    private final IBosEntityObjectEntityService bosEntityObjectEntityService = ServiceFactory.getService(IBosEntityObjectEntityService.class);
    private final IMetadataDomainService metadataDomainService = ServiceFactory.getService(IMetadataDomainService.class);

    public EntityForbidEntityServiceImpl() {
        super("hrcs_entityforbid");
    }

    /**
     * 构建默认的实体禁用信息
     *
     * @param entityNumberList 实体编码列表
     * @param appId            应用id
     * @param forbidType       禁用类型
     * @return 实体禁用信息
     */
    @Override
    public List<DynamicObject> toEntityForbidEntityDynList(List<String> entityNumberList, String appId, String forbidType) {
        // Null or empty input returns an empty list before any query runs.
        if (CollectionUtils.isEmpty(entityNumberList)) {
            return new ArrayList<>();
        }
        // bos_devportal_bizapp的business应用数据
        DynamicObject[] bosFormBizApps = metadataDomainService.getBosFormBizAppNumberByBizAppIds(Collections.singleton(appId));
        // Takes the first bizapp row for the id, or null when none is found. Records are still
        // built in that case, just without an app.
        DynamicObject app = ArrayUtils.isNotEmpty(bosFormBizApps) ? bosFormBizApps[0] : null;
        Map<String, DynamicObject> numberDyMap = bosEntityObjectEntityService.queryOneByNumberList(entityNumberList);

        List<DynamicObject> entityForbidDynList = Lists.newArrayListWithExpectedSize(entityNumberList.size());
        // 构建禁用列表
        entityNumberList.forEach(entityNumber -> {
            // Each record starts blank from the base class. An entity number with no
            // bos_entityobject match gets a null entitytypeid. Duplicate numbers in the input
            // produce duplicate records.
            DynamicObject entityForbidDyn = generateEmptyDynamicObject();
            entityForbidDyn.set("entitytypeid", numberDyMap.get(entityNumber));
            entityForbidDyn.set("app", app);
            entityForbidDyn.set("forbidtype", forbidType);
            entityForbidDynList.add(entityForbidDyn);
        });
        return entityForbidDynList;
    }
}
