/*
 * Domain layer for base configuration. The two reads pass straight through to the entity service.
 * The update is an upsert keyed by number: it loads the row if it exists, otherwise it creates
 * one, then sets value and saves.
 */
package kd.hdtc.hrdt.business.domain.config.impl;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.domain.config.IHRDTBaseConfigDomainService;
import kd.hdtc.hrdt.business.domain.config.entity.IHRDTBaseConfigEntityService;

/**
 * @description: 基础配置表 领域层
 **/
public class HRDTBaseConfigDomainServiceImpl implements IHRDTBaseConfigDomainService {
    /**
     * Resolved once per instance through ServiceFactory; all three methods use this same entity
     * service.
     */
    private final IHRDTBaseConfigEntityService baseConfigEntityService = ServiceFactory.getService(IHRDTBaseConfigEntityService.class);

    @Override
    public String queryBaseConfigValueByNumber(String number) {
        return baseConfigEntityService.queryBaseConfigValueByNumber(number);
    }

    @Override
    public Map<String, String> queryBaseConfigValueByNumberList(List<String> numberList) {
        return baseConfigEntityService.queryBaseConfigValueByNumberList(numberList);
    }

    @Override
    public void updateBaseConfigValue(String number, String value) {
        QFilter numberFilter = new QFilter("number", QCP.equals, number);
        // Loads the existing row by number with the listed fields; these are the fields carried
        // into the later save.
        DynamicObject baseConfigDyn = baseConfigEntityService.queryOne("number,name,value,status,description,ispreset,enable,creator,createtime,modifier,modifytime,masterid,disabler,disabledate", new QFilter[]{numberFilter});
        // With no matching row, a new empty object is created and given the number, so the update
        // inserts. For example, ("x", "1") with no row saves a new row with number x and value 1.
        if (baseConfigDyn == null) {
            baseConfigDyn = baseConfigEntityService.generateEmptyDynamicObject();
            baseConfigDyn.set("number", number);
        }
        // The value is set in both branches, for an existing row or a new one, before the single
        // save.
        baseConfigDyn.set("value", value);
        baseConfigEntityService.save(baseConfigDyn);
    }
}
