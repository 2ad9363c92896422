/*
 * Lists enabled workbench roles and tracks which role each user has currently chosen. The role
 * entity service supplies enabled roles ordered by number, while a separate record entity holds a
 * user's current role, which queryCurrentRoleByUserId reads and saveOrUpdateCurrentRole creates or
 * overwrites. queryWorkBenchRole builds on the role list to fall back to the first role when the
 * requested one is not found.
 */
package kd.hdtc.hrdt.business.domain.workbench.impl;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.common.constants.QFilterConstants;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.domain.workbench.IWorkBenchRoleDomainService;
import kd.hdtc.hrdt.business.domain.workbench.entity.IWorkBenchRoleEntityService;
import kd.hdtc.hrdt.business.domain.workbench.entity.IWorkBenchRoleRecordEntityService;
import kd.hr.hbp.common.util.HRObjectUtils;

/**
 * 功能名称：  工作台角色Service实现
 */
public class WorkBenchRoleDomainServiceImpl implements IWorkBenchRoleDomainService {
    /**
     * 字段属性
     */
    private static final String DEFAULT_PROPERTIES = "id, " +
            "number, " +
            "name, " +
            "description, " +
            "enable, " +
            "index, " +
            "issyspreset, " +
            "status";

    /**
     * 工作台角色
     */
    private IWorkBenchRoleEntityService workBenchRoleEntityService = ServiceFactory.getService(IWorkBenchRoleEntityService.class);

    /**
     * 工作台角色切换记录表
     */
    private IWorkBenchRoleRecordEntityService workBenchRoleRecordEntityService = ServiceFactory.getService(IWorkBenchRoleRecordEntityService.class);

    @Override
    public DynamicObject[] queryAllWorkBenchRole() {
        // Only enabled roles, sorted by number ascending; the first element is the fallback used
        // by queryWorkBenchRole.
        return workBenchRoleEntityService.query(DEFAULT_PROPERTIES, new QFilter[]{QFilterConstants.Q_ENABLE}, "number asc");
    }

    @Override
    public DynamicObject queryCurrentRoleByUserId(Long userId) {
        QFilter userFilter = new QFilter("user", QCP.equals, userId);
        // Reads only the role reference from the user's record; with no record the method returns
        // null rather than a default role.
        DynamicObject workBenchRoleRecord = workBenchRoleRecordEntityService.queryOne("workbenchrole", new QFilter[]{userFilter});
        if (HRObjectUtils.isEmpty(workBenchRoleRecord)) {
            return null;
        }
        return workBenchRoleRecord.getDynamicObject("workbenchrole");
    }

    @Override
    public DynamicObject queryWorkBenchRole(Long workBenchRoleId) {
        DynamicObject[] allWorkBenchRole = queryAllWorkBenchRole();
        // No enabled roles at all yields null.
        if (allWorkBenchRole == null || allWorkBenchRole.length <= 0) {
            return null;
        }
        // Indexes the enabled roles by id for the lookup below.
        Map<Long, DynamicObject> dynamicObjectMap = Arrays.stream(allWorkBenchRole).collect(Collectors.toMap(workBenchRole -> workBenchRole.getLong("id"), work -> work));
        if (!HRObjectUtils.isEmpty(dynamicObjectMap.get(workBenchRoleId))) {
            return dynamicObjectMap.get(workBenchRoleId);
        }
        // An unknown, disabled or null id falls back to the lowest-numbered enabled role: with
        // roles numbered 001 and 002 and an absent id requested, the 001 role is returned.
        return allWorkBenchRole[0];
    }

    @Override
    public void saveOrUpdateCurrentRole(Long userId, Long workBenchRoleId) {
        QFilter userFilter = new QFilter("user", QCP.equals, userId);
        // Loads the user's record, if any, with the audit fields set below.
        DynamicObject workBenchRoleRecord = workBenchRoleRecordEntityService.queryOne("id, user, workbenchrole, modifier, modifytime,creator,createtime", new QFilter[]{userFilter});
        // First switch: create the record with the caller as both owner and creator.
        if (HRObjectUtils.isEmpty(workBenchRoleRecord)) {
            workBenchRoleRecord = workBenchRoleRecordEntityService.generateEmptyDynamicObject();
            workBenchRoleRecord.set("id", ORM.create().genLongId("hrdt_wbrolerecord"));
            workBenchRoleRecord.set("workbenchrole", workBenchRoleId);
            workBenchRoleRecord.set("user", userId);
            workBenchRoleRecord.set("creator", userId);
            workBenchRoleRecord.set("createtime", new Date());
        } else {
            // Later switches overwrite the role on the same record, so only the latest choice is
            // kept.
            workBenchRoleRecord.set("workbenchrole", workBenchRoleId);
            workBenchRoleRecord.set("modifier", userId);
            workBenchRoleRecord.set("modifytime", new Date());
        }
        workBenchRoleRecordEntityService.save(workBenchRoleRecord);
    }
}
