package kd.hdtc.hrdt.business.domain.workbench;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 功能名称：  工作项集Service接口
 */
public interface IWorkItemSetDomainService {
    /**
     * 根据工作台角色获取所有的工作项集
     *
     * @param workBenchRoleId 工作台角色ID
     * @param topN            最多返回条数
     * @return List<DynamicObject>
     */
    List<DynamicObject> queryWorkItemSetList(Long workBenchRoleId, Integer topN);

    /**
     * 查询工作项集对应的工作项map
     *
     * @param workItemSetIds 工作项集ID
     * @return Map<Long, List < DynamicObject>>
     */
    Map<Long, List<DynamicObject>> queryWorkItemMap(List<Long> workItemSetIds);
}
