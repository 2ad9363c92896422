/*
 * Reads tool entries and keeps usage counts that rank a user's common tools within a workbench
 * role. Tool lookups use the tool entity service with a fixed field list, while the usage record
 * entity holds a row per user, role and tool whose count grows by one on each save.
 * queryCommonTools reads those rows back sorted by count, so its result reflects earlier calls to
 * saveOrUpdateCommonTool.
 */
package kd.hdtc.hrdt.business.domain.workbench.impl;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.common.constants.QFilterConstants;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.domain.workbench.IToolDetailDomainService;
import kd.hdtc.hrdt.business.domain.workbench.entity.IComToolRecordEntityService;
import kd.hdtc.hrdt.business.domain.workbench.entity.IToolDetailEntityService;
import kd.hr.hbp.common.util.HRObjectUtils;

/**
 * 功能名称：  工具详细Service实现
 */
public class ToolDetailDomainServiceImpl implements IToolDetailDomainService {
    /**
     * 字段属性
     */
    private static final String DEFAULT_PROPERTIES = "id, " +
            "number, " +
            "toolpageaddr, " +
            "tooldetailtype, " +
            "name, " +
            "description, " +
            "enable, " +
            "index, " +
            "issyspreset, " +
            "status";

    /**
     * 常用工具统计表字段属性
     */
    private static final String RECORD_PROPERTIES = "id, " +
            "user, " +
            "workbenchrole, " +
            "tool, " +
            "count, " +
            "issyspreset, " +
            "creator, " +
            "createtime, " +
            "modifier," +
            "modifytime";
    /**
     * Starting count for a new usage record and the step added on each later save.
     */
    private static final int INIT_COUNT = 1;
    /**
     * 工具详细
     */
    private IToolDetailEntityService toolDetailEntityService = ServiceFactory.getService(IToolDetailEntityService.class);
    /**
     * 常用工具统计表
     */
    private IComToolRecordEntityService comToolRecordEntityService = ServiceFactory.getService(IComToolRecordEntityService.class);

    @Override
    public DynamicObject[] queryByIds(List<Long> toolIds) {
        // A null list throws a NullPointerException here.
        return toolDetailEntityService.query(DEFAULT_PROPERTIES, toolIds.toArray());
    }

    @Override
    public DynamicObject[] queryAllTools() {
        // Only the enable filter applies and no sort order is given.
        return toolDetailEntityService.query(DEFAULT_PROPERTIES, new QFilter[]{QFilterConstants.Q_ENABLE});
    }

    @Override
    public DynamicObject[] queryCommonTools(Long userId, Long workBenchRoleId) {
        // First branch: rows recorded for this user in this role.
        QFilter userFilter = new QFilter("user", QCP.equals, userId);
        userFilter.and(new QFilter("workbenchrole", QCP.equals, workBenchRoleId));
        // Second branch: preset rows for the same role, so default tools match even before the
        // user has used any.
        QFilter workBenchRoleFilter = new QFilter("workbenchrole", QCP.equals, workBenchRoleId);
        workBenchRoleFilter.and(new QFilter("issyspreset", QCP.equals, Boolean.TRUE));
        // The branches are ORed and only the tool field is read, highest count first; user rows
        // with counts 5 and 2 plus a preset row with count 3 come back ordered 5, 3, 2.
        return comToolRecordEntityService.query("tool", new QFilter[]{userFilter.or(workBenchRoleFilter)}, "count desc");
    }

    @Override
    public void saveOrUpdateCommonTool(Long userId, Long workBenchRoleId, Long toolId) {
        QFilter userFilter = new QFilter("user", QCP.equals, userId);
        QFilter workBenchRoleFilter = new QFilter("workbenchrole", QCP.equals, workBenchRoleId);
        QFilter toolFilter = new QFilter("tool", QCP.equals, toolId);
        // Finds the existing record for this exact user, role and tool, which this method creates
        // on first use.
        DynamicObject comToolRecord = comToolRecordEntityService.queryOne(RECORD_PROPERTIES, new QFilter[]{userFilter, workBenchRoleFilter, toolFilter});
        // No record yet: build a new one with count 1 and the caller as creator.
        if (HRObjectUtils.isEmpty(comToolRecord)) {
            comToolRecord = comToolRecordEntityService.generateEmptyDynamicObject();
            comToolRecord.set("id", ORM.create().genLongId("hrdt_comtoolrecord"));
            comToolRecord.set("user", userId);
            comToolRecord.set("workbenchrole", workBenchRoleId);
            comToolRecord.set("tool", toolId);
            comToolRecord.set("count", INIT_COUNT);
            comToolRecord.set("creator", userId);
            comToolRecord.set("createtime", new Date());
        } else {
            // Existing record: add one to the stored count, so 4 becomes 5, and stamp the caller
            // as modifier.
            comToolRecord.set("count", comToolRecord.getInt("count") + INIT_COUNT);
            comToolRecord.set("modifier", userId);
            comToolRecord.set("modifytime", new Date());
        }
        comToolRecordEntityService.save(comToolRecord);
    }
}
