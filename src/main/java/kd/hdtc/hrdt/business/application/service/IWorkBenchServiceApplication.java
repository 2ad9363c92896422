package kd.hdtc.hrdt.business.application.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * @description: 工作台应用服务接口
 */
public interface IWorkBenchServiceApplication {

    /**
     * 判断是否第一次进入工作台
     * @return true 是， false 否
     */
    boolean isFirstIntoWorkBench();

    /**
     * 获取工作台角色
     * @param sessionWorkBenchRoleId 工作台角色id
     * @return 工作台角色
     */
    DynamicObject getWorkBenchRole(String sessionWorkBenchRoleId);

    /**
     * 查询所有工作台角色
     * @return 工作台角色列表
     */
    List<DynamicObject> queryAllWorkBenchRole();

    /**
     * 保存或更新工作台角色关系
     * @param roleId 权限角色id
     */
    void saveWorkBenchRole(Long roleId);


    /**
     * 获取工作项集合
     * @param workBenchRoleId 角色id
     * @param limit 最多返回条数
     * @return 工作项集合
     */
    List<DynamicObject> getWorkItemSets(Long workBenchRoleId, Integer limit);

    /**
     * 获取常用工具
     * @param roleId 角色id
     * @return 常用工具列表
     */
    List<DynamicObject> getComTools(Long roleId);

    /**
     * 保存或更新常用工具
     * @param userId 用户id
     * @param workBenchRoleId 工作台角色id
     * @param toolId 常用工具id
     */
    void saveOrUpdateCommonTool(Long userId, Long workBenchRoleId, Long toolId);

    /**
     * 获取工作项
     * @param workItemSetIds 工作项集id
     * @return 工作项列表
     */
    Map<Long, List<DynamicObject>> getWorkItems(List<Long> workItemSetIds);

    /**
     * 获取知识库配置信息
     * @return 知识库配置信息
     */
    Map<String, List<DynamicObject>> getKnowledgeInfos();
}
