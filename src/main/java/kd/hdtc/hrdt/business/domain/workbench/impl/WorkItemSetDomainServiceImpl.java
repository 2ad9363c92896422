/*
 * Loads the enabled work item sets of a workbench role and resolves each set's entry rows into
 * full work item objects. queryWorkItemSetList returns the sets ordered by index, optionally
 * capped. queryWorkItemMap makes two batched queries: first the sets with their item references,
 * collecting every referenced item id, then all those items at once, which it maps back to each
 * set in entry order.
 */
package kd.hdtc.hrdt.business.domain.workbench.impl;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.common.constants.QFilterConstants;
import kd.hdtc.hrdbs.common.util.CollectionUtils;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.domain.workbench.IWorkItemSetDomainService;
import kd.hdtc.hrdt.business.domain.workbench.entity.IWorkItemEntityService;
import kd.hdtc.hrdt.business.domain.workbench.entity.IWorkItemSetEntityService;
import kd.hr.hbp.common.util.HRObjectUtils;

/**
 * 功能名称：  工作项集Service实现
 */
public class WorkItemSetDomainServiceImpl implements IWorkItemSetDomainService {
    /**
     * 默认查询参数(工作项集)
     */
    private static final String DEFAULT_PROP = "id, number, name, index, description, workbenchrole, vectorapvalue, entryentity";
    /**
     * 默认查询参数(工作项)
     */
    private static final String DEFAULT_WORK_ITEM_PROP = "id, number, name, index, description, tentryentity.tool, kentryentity.knowledge";
    /**
     * 默认排序字段
     */
    private static final String DEFAULT_ORDER_BY = "index asc";

    /**
     * 工作项集服务
     */
    private IWorkItemSetEntityService workItemSetEntityService = ServiceFactory.getService(IWorkItemSetEntityService.class);

    /**
     * 工作项服务
     */
    private IWorkItemEntityService workItemEntityService = ServiceFactory.getService(IWorkItemEntityService.class);

    @Override
    public List<DynamicObject> queryWorkItemSetList(Long workBenchRoleId, Integer limit) {
        // Matches on the base data id of the role field, combined with the enable filter and
        // ordered by index ascending.
        QFilter workBenchRoleFilter = new QFilter("workBenchRole.FBasedataId", QCP.equals, workBenchRoleId);
        DynamicObject[] workItemSetCollection = workItemSetEntityService.query(DEFAULT_PROP, new QFilter[]{workBenchRoleFilter, QFilterConstants.Q_ENABLE}, DEFAULT_ORDER_BY);
        List<DynamicObject> workItemSetList = null;
        // A null query result is passed through as null rather than an empty list.
        if (workItemSetCollection != null) {
            workItemSetList = Arrays.asList(workItemSetCollection);
        }
        // A null limit returns every set; otherwise 7 sets with limit 5 give sets 1 to 5. A
        // negative limit makes subList throw, and the result is a view over the query array.
        if (limit != null && workItemSetList != null && workItemSetList.size() > limit) {
            return workItemSetList.subList(0, limit);
        }
        return workItemSetList;
    }

    @Override
    public Map<Long, List<DynamicObject>> queryWorkItemMap(List<Long> workItemSetIds) {
        QFilter idFilter = new QFilter("id", QCP.in, workItemSetIds);
        // Only ids of referenced work items are read from the entry rows; full item fields come
        // from the second query.
        DynamicObject[] workItemSets = workItemSetEntityService.query("id, name, number, entryentity.workitem", new QFilter[]{idFilter, QFilterConstants.Q_ENABLE});
        // No enabled sets for these ids returns null, unlike the empty map returned when no items
        // are found.
        if (HRObjectUtils.isEmpty(workItemSets)) {
            return null;
        }
        Map<Long, List<DynamicObject>> workItemSetMap = Maps.newHashMapWithExpectedSize(workItemSets.length);
        List<Long> allWorkItemIds = new ArrayList<>();
        Map<Long, List<Long>> workItemSetIdMap = Maps.newHashMapWithExpectedSize(workItemSets.length);
        for (DynamicObject workItemSet : workItemSets) {
            DynamicObjectCollection workItemCollection = workItemSet.getDynamicObjectCollection("entryentity");
            // A set with no entry rows maps to a null id list, which the second loop turns into an
            // empty list.
            List<Long> workItemIds = null;
            if (!HRObjectUtils.isEmpty(workItemCollection)) {
                workItemIds = workItemCollection.stream().map(workItem -> workItem.getDynamicObject("workitem").getLong("id")).collect(Collectors.toList());
                allWorkItemIds.addAll(workItemIds);
            }
            workItemSetIdMap.put(workItemSet.getLong("id"), workItemIds);
        }
        // One query fetches every referenced item across all sets.
        QFilter workItemIdsFilter = new QFilter("id", QCP.in, allWorkItemIds);
        DynamicObject[] workItems = workItemEntityService.query(DEFAULT_WORK_ITEM_PROP, new QFilter[]{workItemIdsFilter, QFilterConstants.Q_ENABLE});
        // When none of the referenced items is enabled, the sets are absent from the map rather
        // than mapped to empty lists.
        if (HRObjectUtils.isEmpty(workItems)) {
            return workItemSetMap;
        }
        Map<Long, DynamicObject> workItemMap = Arrays.stream(workItems).collect(Collectors.toMap(item -> item.getLong("id"), workItem -> workItem));
        for (Map.Entry<Long, List<Long>> workItemSetEntry : workItemSetIdMap.entrySet()) {
            List<DynamicObject> workItemList = new ArrayList<>();
            List<Long> workItemIds = workItemSetEntry.getValue();
            if (CollectionUtils.isNotEmpty(workItemIds)) {
                for (Long workItemId : workItemIds) {
                    // Ids whose item was not returned, such as disabled items, are skipped: a set
                    // referencing items 1, 2 and 3 with item 2 disabled maps to items 1 and 3 in
                    // that order.
                    if (!HRObjectUtils.isEmpty(workItemMap.get(workItemId))) {
                        workItemList.add(workItemMap.get(workItemId));
                    }
                }
            }
            workItemSetMap.put(workItemSetEntry.getKey(), workItemList);
        }
        return workItemSetMap;
    }
}
