package kd.hdtc.hrdt.business.domain.workbench;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 功能名称：  工作台角色Service接口
 */
public interface IWorkBenchRoleDomainService {
    /**
     * 查询所有可选的工作台角色
     *
     * @return DynamicObject[]
     */
    DynamicObject[] queryAllWorkBenchRole();

    /**
     * 根据用户id查询当前为工作台角色
     * @param userId 用户id
     * @return DynamicObject
     */
    DynamicObject queryCurrentRoleByUserId(Long userId);

    /**
     * 查询工作台角色
     * @param workBenchRoleId 入参角色id
     * @return DynamicObject
     */
    DynamicObject queryWorkBenchRole(Long workBenchRoleId);

    /**
     * 保存切换工作台角色
     * @param userId 用户id
     * @param workBenchRoleId 工作台角色id
     */
    void saveOrUpdateCurrentRole(Long userId, Long workBenchRoleId);
}
