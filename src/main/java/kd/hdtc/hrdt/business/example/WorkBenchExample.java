/*
 * Walks once through the workbench service from a plain main method. It saves two roles, a tool,
 * two work items and an item set through HRBaseServiceHelper, then links them by primary key. It
 * then reads back, through the service from ServiceFactory, the roles, the current role, that
 * role's item sets and each set's items, and prints them. Each record is saved before anything
 * links to it, because the link rows store the saved record's primary key.
 */
package kd.hdtc.hrdt.business.example;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdt.business.application.service.IWorkBenchServiceApplication;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 示例：做工作台表单插件的那一部分，先保存角色、工作事项集、工作事项与工具，再经 ServiceFactory 取工作台服务并打印结果
 */
public class WorkBenchExample {

    /**
     * Creates an empty record of the given entity, fills number and name, and returns the object
     * saveOne hands back; later steps read primary keys from that returned object.
     */
    private static DynamicObject save(String entity, String number, String name) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
        DynamicObject obj = helper.generateEmptyDynamicObject();
        obj.set("number", number);
        obj.set("name", name);
        return (DynamicObject) helper.saveOne(obj);
    }

    public static void main(String[] args) {
        DynamicObject hrRole = save("hrdt_workbenchrole", "example_hr", "HR开发者");
        save("hrdt_workbenchrole", "example_ops", "运维人员");
        DynamicObject tool = save("hrdt_tooldetail", "example_tool", "新增业务模型");
        DynamicObject onboard = save("hrdt_workitem", "example_onboard", "入职开发");
        DynamicObject transfer = save("hrdt_workitem", "example_transfer", "调动开发");
        // The tool row is added to the already saved work item, so the work item must be saved a
        // second time for the link to persist.
        onboard.getDynamicObjectCollection("tentryentity").addNew().set("tool", tool.getPkValue());
        new HRBaseServiceHelper("hrdt_workitem").saveOne(onboard);
        DynamicObject set = save("hrdt_workitemset", "example_set", "人事开发");
        // The role goes into the workbenchrole multi-select through its fbasedataid column, and
        // both work items become entry rows; a second saveOne stores these rows.
        set.getDynamicObjectCollection("workbenchrole").addNew().set("fbasedataid", hrRole.getPkValue());
        set.getDynamicObjectCollection("entryentity").addNew().set("workitem", onboard.getPkValue());
        set.getDynamicObjectCollection("entryentity").addNew().set("workitem", transfer.getPkValue());
        new HRBaseServiceHelper("hrdt_workitemset").saveOne(set);

        IWorkBenchServiceApplication workBench = ServiceFactory.getService(IWorkBenchServiceApplication.class);
        System.out.println("角色列表: " + names(workBench.queryAllWorkBenchRole()));
        // Passing null leaves the choice of current role to the service.
        DynamicObject current = workBench.getWorkBenchRole(null);
        System.out.println("当前角色: " + current.getString("name"));
        // The second argument caps how many item sets come back, here at most 10.
        List<DynamicObject> sets = workBench.getWorkItemSets(current.getLong("id"), 10);
        Map<Long, List<DynamicObject>> items = workBench.getWorkItems(
            sets.stream().map(row -> row.getLong("id")).collect(Collectors.toList()));
        for (DynamicObject row : sets) {
            System.out.println("工作事项集 " + row.getString("name") + ": " + names(items.get(row.getLong("id"))));
        }
    }

    /**
     * Keeps the order of the given rows; the list must not be null.
     */
    private static List<String> names(List<DynamicObject> rows) {
        return rows.stream().map(row -> row.getString("name")).collect(Collectors.toList());
    }
}
