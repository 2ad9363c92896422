/*
 * Serves the workbench for the current user: it works out which workbench role is in use and loads
 * that role's work item sets, common tools and knowledge entries. The role in use lives in two
 * places, the session key "workbenchrole" and the stored current-role record. getWorkBenchRole
 * falls back from the session to the stored record and then to a role lookup, and it calls
 * saveWorkBenchRole to write the role back. saveWorkBenchRole writes the store only when the
 * session value changes. List results are capped by configured sizes and can be null when nothing
 * is found.
 */
package kd.hdtc.hrdt.business.application.service.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.mvc.SessionManager;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdt.business.application.service.IWorkBenchServiceApplication;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.common.utils.ConfigureUtils;
import kd.hdtc.hrdt.business.domain.workbench.IKnowledgeInfoDomainService;
import kd.hdtc.hrdt.business.domain.workbench.IToolDetailDomainService;
import kd.hdtc.hrdt.business.domain.workbench.IWorkBenchRoleDomainService;
import kd.hdtc.hrdt.business.domain.workbench.IWorkItemSetDomainService;
import kd.hr.hbp.common.util.HRObjectUtils;

/**
 * @Description: 工作台工作台实现类
 */
public class WorkBenchServiceApplicationImpl implements IWorkBenchServiceApplication {

    /**
     * 角色服务
     */
    private IWorkBenchRoleDomainService workBenchRoleDomainService = ServiceFactory.getService(IWorkBenchRoleDomainService.class);

    /**
     * 常用工作事项集合服务
     */
    private IWorkItemSetDomainService workItemSetDomainService = ServiceFactory.getService(IWorkItemSetDomainService.class);

    /**
     * 常用工具设置服务
     */
    private IToolDetailDomainService toolDetailDomainService = ServiceFactory.getService(IToolDetailDomainService.class);

    /**
     * 知识信息服务
     */
    private IKnowledgeInfoDomainService knowledgeInfoDomainService = ServiceFactory.getService(IKnowledgeInfoDomainService.class);

    /**
     * 是否是工作台第一次进入， 通过用户当前角色数据是否存在来判断
     */
    @Override
    public boolean isFirstIntoWorkBench() {
        // 当前用户Id
        Long currUserId = RequestContext.get().getCurrUserId();
        // 查询用户当前角色存储数据是否存在
        DynamicObject workBenchRole = workBenchRoleDomainService.queryCurrentRoleByUserId(currUserId);
        // 根据存储数据是否存在判断用户是否第一次使用工作台
        if (HRObjectUtils.isEmpty(workBenchRole)) {
            return true;
        }
        return false;
    }

    /**
     * 获取当前用户当前使用的角色
     *
     * @param sessionWorkBenchRole 当前会话中缓存的角色
     */
    @Override
    public DynamicObject getWorkBenchRole(String sessionWorkBenchRole) {
        // Stays null when the session already has a value, so the stored-record query is skipped
        // and the next step looks the role up by the session id.
        DynamicObject workBenchRole = null;
        // session中获取不到，取用户上一次使用记录
        if (StringUtils.isEmpty(sessionWorkBenchRole)) {
            workBenchRole = workBenchRoleDomainService.queryCurrentRoleByUserId(RequestContext.get().getCurrUserId());
        }
        // 没有使用记录，取系统默认提供角色数据
        if (HRObjectUtils.isEmpty(workBenchRole)) {
            // With no session value and no stored record, the lookup uses id 0. Long.parseLong
            // throws NumberFormatException if the session string is not numeric.
            workBenchRole = workBenchRoleDomainService.queryWorkBenchRole(StringUtils.isEmpty(sessionWorkBenchRole) ? 0 : Long.parseLong(sessionWorkBenchRole));
        }
        // session没有值，需要讲用户之前使用记录刷到session中
        if (workBenchRole != null && StringUtils.isEmpty(sessionWorkBenchRole)) {
            // Runs only when the session was empty. saveWorkBenchRole then finds no old session
            // value, so it both fills the session and updates the stored current-role record.
            saveWorkBenchRole(workBenchRole.getLong("id"));
        }
        return workBenchRole;
    }

    @Override
    public List<DynamicObject> queryAllWorkBenchRole() {
        // 查询所有工作台角色
        DynamicObject[] allWorkBenchRole = workBenchRoleDomainService.queryAllWorkBenchRole();
        // 允许使用最大角色数
        int limit = ConfigureUtils.getWorkBenchRoleSize();
        // Returns null, not an empty list, when there are no roles. Example: 7 roles with a limit
        // of 5 returns the first 5. The result is a fixed-size view over the array, so callers
        // cannot add to it.
        if (allWorkBenchRole != null && allWorkBenchRole.length > 0) {
            List<DynamicObject> workBenchRoleList = Arrays.asList(allWorkBenchRole);
            if (workBenchRoleList.size() > limit) {
                return workBenchRoleList.subList(0, limit);
            }
            return workBenchRoleList;
        }
        return null;
    }

    /**
     * 保存用户使用工作台角色记录
     */
    @Override
    public void saveWorkBenchRole(Long workBenchRoleId) {
        SessionManager currentSessionManager = SessionManager.getCurrent();
        // 当前会话存储角色
        String oldWorkBenchRole = currentSessionManager.get("workbenchrole");
        // 入参角色Id
        String newWorkBenchRole = String.valueOf(workBenchRoleId);
        if (StringUtils.isNotEmpty(newWorkBenchRole)) {
            // When the id equals the session value, the method returns early and skips the store.
            // The store is written only after the session value changes.
            if (StringUtils.equals(newWorkBenchRole, oldWorkBenchRole)) {
                return;
            } else {
                SessionManager.getCurrent().put("workbenchrole", newWorkBenchRole);
            }
            workBenchRoleDomainService.saveOrUpdateCurrentRole(RequestContext.get().getCurrUserId(), workBenchRoleId);
        }
    }

    /**
     * 获取用户pc端常用事项集合
     */
    @Override
    public List<DynamicObject> getWorkItemSets(Long workBenchRoleId, Integer limit) {
        return workItemSetDomainService.queryWorkItemSetList(workBenchRoleId, limit);
    }

    /**
     * 获取用户的所有常用工具
     */
    @Override
    public List<DynamicObject> getComTools(Long workBenchRoleId) {
        // Each returned record wraps a "tool" reference. The records are reduced to their distinct
        // tools below.
        DynamicObject[] dynamicObjects = toolDetailDomainService.queryCommonTools(RequestContext.get().getCurrUserId(), workBenchRoleId);
        int limit = ConfigureUtils.getComToolSize();
        // Null, rather than an empty list, when the user has no common tools for this role.
        if(ObjectUtils.isEmpty(dynamicObjects)){
            return null;
        }
        List<DynamicObject> comTools = new ArrayList<>();

        List<Long> toolIds = Lists.newArrayListWithExpectedSize(dynamicObjects.length);
        // Keeps the first occurrence of each tool id in query order and skips records without a
        // tool. Example: tools A, B, A, null, C with a limit of 2 give [A, B].
        for (DynamicObject dynamicObject : dynamicObjects) {
            DynamicObject tool = dynamicObject.getDynamicObject("tool");
            if (tool == null || toolIds.contains(tool.getLong("id"))) {
                continue;
            }
            comTools.add(dynamicObject.getDynamicObject("tool"));
            toolIds.add(tool.getLong("id"));
        }

        // The limit is applied after duplicates are removed, so it counts distinct tools.
        if(comTools.size() > limit){
            return comTools.subList(0,limit);
        }
        return comTools;
    }

    /**
     * 保存用户常用工具
     */
    @Override
    public void saveOrUpdateCommonTool(Long userId, Long workBenchRoleId, Long toolId) {
        toolDetailDomainService.saveOrUpdateCommonTool(userId, workBenchRoleId, toolId);
    }

    /**
     * 获取用户 事项集合 内置的待办事项 返回形式 map 事项集合id value list<dy>
     */
    @Override
    public Map<Long, List<DynamicObject>> getWorkItems(List<java.lang.Long> workItemSetIds) {
        return workItemSetDomainService.queryWorkItemMap(workItemSetIds);
    }

    @Override
    public Map<String, List<DynamicObject>> getKnowledgeInfos() {
        // Both keys are always present, even when the query returns nothing, so callers can read
        // "common" and "hot" without a null check.
        Map<String, List<DynamicObject>> knowledgeInfoMap = Maps.newHashMapWithExpectedSize(4);
        knowledgeInfoMap.put("common", new ArrayList<>());
        knowledgeInfoMap.put("hot", new ArrayList<>());
        DynamicObject[] knowledgeInfos = knowledgeInfoDomainService.queryKnowledge();
        if (ObjectUtils.isEmpty(knowledgeInfos)) {
            return knowledgeInfoMap;
        }
        for (DynamicObject knowledgeInfo : knowledgeInfos) {
            String number = knowledgeInfo.getString("number");
            // Entries are sorted by the prefix of their number field. Entries that match neither
            // prefix are left out.
            if (number.startsWith("common")) {
                knowledgeInfoMap.get("common").add(knowledgeInfo);
            } else if (number.startsWith("hot")) {
                knowledgeInfoMap.get("hot").add(knowledgeInfo);
            }
        }
        return knowledgeInfoMap;
    }
}
