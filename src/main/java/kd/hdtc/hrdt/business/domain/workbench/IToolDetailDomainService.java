package kd.hdtc.hrdt.business.domain.workbench;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 功能名称：  工具详细Service接口
 */
public interface IToolDetailDomainService {
    /**
     * 查询工具详细
     *
     * @param toolIds 工具详细ids
     * @return DynamicObject[]
     */
    DynamicObject[] queryByIds(List<Long> toolIds);

    /**
     * 查询所有工具详细
     *
     * @return DynamicObject[]
     */
    DynamicObject[] queryAllTools();

    /**
     * 查询常用工具
     *
     * @param userId          用户ID
     * @param workBenchRoleId 工作角色ID
     * @return DynamicObject[]
     */
    DynamicObject[] queryCommonTools(Long userId, Long workBenchRoleId);

    /**
     * 保存常用工具
     *
     * @param userId          用户ID
     * @param workBenchRoleId 工作角色ID
     * @param toolId          工具ID
     */
    void saveOrUpdateCommonTool(Long userId, Long workBenchRoleId, Long toolId);
}
