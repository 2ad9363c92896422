/*
 * Builds a filter on business-model records from an ability's configured use ranges. The ability
 * is loaded by id. It must have a positive model-type id and at least one range entry that
 * references a business model. If it does, the result keeps records of that model type whose long
 * number equals a range model's long number or lies beneath it. In every other case the result is
 * a filter that matches no rows.
 */
package kd.hdtc.hrdt.business.application.service.extendplatform.tools.common.impl;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdt.business.application.service.extendplatform.tools.common.IToolsApplicationService;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.domain.extendplatform.base.IBizModelAbilityDomainService;

/**
 * 工具应用服务实现
 */
public class ToolsApplicationServiceImpl implements IToolsApplicationService {
    /**
     * Ability lookup service, taken from the service factory when the object is created.
     */
    private IBizModelAbilityDomainService bizModelAbilityDomainService = ServiceFactory.getService(IBizModelAbilityDomainService.class);

    public QFilter buildBizModelQFilter(Long abilityId){
        // A "1 != 1" condition is always false, so each early return yields a filter that selects
        // nothing rather than everything.
        QFilter resultQFilter = new QFilter("1","!=",1);
        DynamicObject ability = this.bizModelAbilityDomainService.queryBizModelAbilityById(abilityId);
        if (ability == null){
            return resultQFilter;
        }
        Long bizModelTypeId = ability.getLong("bizmodeltype.id");
        DynamicObjectCollection useRanges = ability.getDynamicObjectCollection("entryentity");
        // Both a positive model type and a non-empty range entry are needed; without either, the
        // method falls through to the match-nothing filter.
        if (bizModelTypeId != null && bizModelTypeId > 0 && !CollectionUtils.isEmpty(useRanges)){
            List<QFilter> rangQFilterList = new ArrayList<>(useRanges.size());
            for (DynamicObject range : useRanges) {
                DynamicObject bizModel = range.getDynamicObject("bizmodel");
                if(bizModel == null){
                    continue;
                }
                String longNumber = bizModel.getString("longnumber");
                // For example, long number HR.EMP matches HR.EMP itself and HR.EMP.T01 through
                // "HR.EMP.%", but not HR.EMPX, because the dot is part of the pattern.
                QFilter rangQFilter = new QFilter("longnumber", "=", longNumber).or(new QFilter("longnumber", "like", longNumber + ".%"));
                rangQFilterList.add(rangQFilter);
            }
            // Every range row may lack a model, which leaves the list empty; buildOrQFilter would
            // then return null.
            if (CollectionUtils.isEmpty(rangQFilterList)){
                return resultQFilter;
            }
            QFilter newQFilter = new QFilter("bizmodeltype.id","=",bizModelTypeId);
            // The return value of and() is discarded, so the range condition takes effect only by
            // changing newQFilter itself.
            newQFilter.and(buildOrQFilter(rangQFilterList));
            return newQFilter;
        }
        return resultQFilter;
    }

    /**
     * Folds the list into one OR chain hung on the first element and returns that element; for an
     * empty list it returns null.
     */
    private QFilter buildOrQFilter(List<QFilter> rangQFilterList) {
        QFilter filter = null;
        for (QFilter qFilter : rangQFilterList) {
            if(filter == null){
                filter = qFilter;
                continue;
            }
            filter.or(qFilter);
        }
        return filter;
    }
}
