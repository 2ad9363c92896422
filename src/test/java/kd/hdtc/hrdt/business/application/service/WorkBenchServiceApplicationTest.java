/*
 * Exercises the workbench service end to end. Each test saves roles, work items, item sets, tools
 * and knowledge records through HRBaseServiceHelper, then reads them back through the service
 * obtained from ServiceFactory by interface. Each test first sets its own current user id on
 * RequestContext, because role choice and common-tool records are tied to a user. Number prefixes
 * differ per test so each test's assertions can pick out its own records.
 */
package kd.hdtc.hrdt.business.application.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 工作台首页：经 ServiceFactory 取服务，数据经保存后读取
 */
public class WorkBenchServiceApplicationTest {

    private final IWorkBenchServiceApplication service = ServiceFactory.getService(IWorkBenchServiceApplication.class);

    /**
     * fields holds alternating key and value, for example "index", 2 sets index to 2, so it must
     * have an even length.
     */
    static DynamicObject save(String entity, String number, String enable, Object... fields) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
        DynamicObject obj = helper.generateEmptyDynamicObject();
        obj.set("number", number);
        obj.set("name", number + "名称");
        obj.set("enable", enable);
        for (int i = 0; i < fields.length; i += 2) {
            obj.set((String) fields[i], fields[i + 1]);
        }
        return (DynamicObject) helper.saveOne(obj);
    }

    /**
     * The set is saved first with its index, then the role and the work items, in the order given,
     * are added to the returned object and saved again; the item order here is the order the
     * service is expected to keep.
     */
    private static DynamicObject itemSet(String number, int index, Object roleId, Object... itemIds) {
        DynamicObject set = save("hrdt_workitemset", number, "1", "index", index);
        set.getDynamicObjectCollection("workbenchrole").addNew().set("fbasedataid", roleId);
        for (Object itemId : itemIds) {
            set.getDynamicObjectCollection("entryentity").addNew().set("workitem", itemId);
        }
        return (DynamicObject) new HRBaseServiceHelper("hrdt_workitemset").saveOne(set);
    }

    private static List<String> numbers(List<DynamicObject> rows) {
        return rows.stream().map(row -> row.getString("number")).collect(Collectors.toList());
    }

    @Test
    public void workBenchHomePage() {
        RequestContext.get().setCurrUserId(101L);
        DynamicObject roleA = save("hrdt_workbenchrole", "wbt_a", "1");
        DynamicObject roleB = save("hrdt_workbenchrole", "wbt_b", "1");
        save("hrdt_workbenchrole", "wbt_c", "0");
        // No role has been chosen yet for user 101, so this counts as the first visit.
        assertTrue(service.isFirstIntoWorkBench());

        // With null, the service is expected to return the first enabled role, wbt_a, and to
        // record it, so the first-visit check turns false.
        DynamicObject current = service.getWorkBenchRole(null);
        assertEquals("wbt_a", current.getString("number"));
        assertFalse(service.isFirstIntoWorkBench());
        // A role id given as a string selects that role directly.
        assertEquals("wbt_b", service.getWorkBenchRole(roleB.getString("id")).getString("number"));
        List<String> roles = numbers(service.queryAllWorkBenchRole());
        // The disabled role wbt_c must not appear among the listed roles.
        assertTrue(roles.containsAll(Arrays.asList("wbt_a", "wbt_b")) && !roles.contains("wbt_c"));

        DynamicObject item1 = save("hrdt_workitem", "wbt_item1", "1");
        DynamicObject item2 = save("hrdt_workitem", "wbt_item2", "0");
        DynamicObject item3 = save("hrdt_workitem", "wbt_item3", "1");
        DynamicObject set1 = itemSet("wbt_set1", 2, roleA.getPkValue(), item3.getPkValue(), item2.getPkValue(), item1.getPkValue());
        itemSet("wbt_set2", 1, roleA.getPkValue());
        itemSet("wbt_set3", 0, roleB.getPkValue());
        // Sets come back by ascending index: set2 (index 1) before set1 (index 2), and set3 is
        // left out because it belongs to roleB; a limit of 1 keeps only set2.
        assertEquals(Arrays.asList("wbt_set2", "wbt_set1"), numbers(service.getWorkItemSets(roleA.getLong("id"), 5)));
        assertEquals(Collections.singletonList("wbt_set2"), numbers(service.getWorkItemSets(roleA.getLong("id"), 1)));
        Map<Long, List<DynamicObject>> items = service.getWorkItems(Collections.singletonList(set1.getLong("id")));
        // The disabled item2 is dropped, and item3 precedes item1 because entry order is kept
        // rather than number order.
        assertEquals(Arrays.asList("wbt_item3", "wbt_item1"), numbers(items.get(set1.getLong("id"))));

        DynamicObject tool1 = save("hrdt_tooldetail", "wbt_tool1", "1");
        DynamicObject tool2 = save("hrdt_tooldetail", "wbt_tool2", "1");
        // tool2 is used first and tool1 twice after it; the expected list has tool1 first and only
        // once, so a repeated tool is updated rather than added again, and newer use ranks first.
        service.saveOrUpdateCommonTool(101L, roleA.getLong("id"), tool2.getLong("id"));
        service.saveOrUpdateCommonTool(101L, roleA.getLong("id"), tool1.getLong("id"));
        service.saveOrUpdateCommonTool(101L, roleA.getLong("id"), tool1.getLong("id"));
        assertEquals(Arrays.asList("wbt_tool1", "wbt_tool2"), numbers(service.getComTools(roleA.getLong("id"))));
        // A role with no tool records yields null, not an empty list.
        assertNull(service.getComTools(roleB.getLong("id")));

        // Only system preset records are expected: common holds the linktype 2 record, hot holds
        // only hot_wbt, and the user-created hot_wbt_own is left out.
        save("hrdt_knowledgeinfo", "common_wbt", "1", "issyspreset", true, "linktype", "2");
        save("hrdt_knowledgeinfo", "hot_wbt", "1", "issyspreset", true);
        save("hrdt_knowledgeinfo", "hot_wbt_own", "1");
        Map<String, List<DynamicObject>> knowledge = service.getKnowledgeInfos();
        assertEquals("2", knowledge.get("common").get(0).getString("linktype"));
        assertEquals(Collections.singletonList("hot_wbt"), numbers(knowledge.get("hot")));
    }

    @Test
    public void rememberedRoleAndRoleListCut() {
        RequestContext.get().setCurrUserId(102L);
        DynamicObject role = save("hrdt_workbenchrole", "wbu_remembered", "1");
        // Remembering a role makes an empty-string request return it instead of the default
        // choice.
        service.saveWorkBenchRole(role.getLong("id"));
        assertEquals("wbu_remembered", service.getWorkBenchRole("").getString("number"));
        // Eleven more enabled roles push the total past ten, so the list is expected to be cut to
        // ten.
        for (int i = 0; i < 11; i++) {
            save("hrdt_workbenchrole", "wbv_" + i, "1");
        }
        assertEquals(10, service.queryAllWorkBenchRole().size());
    }

    @Test
    public void presetCommonToolShownToEveryUserOfTheRole() {
        // The preset record belongs to user 1 and the own tool to user 104, yet the current user
        // 103 is expected to see exactly the preset tool, so preset records are shared by every
        // user of the role.
        RequestContext.get().setCurrUserId(103L);
        DynamicObject role = save("hrdt_workbenchrole", "wbw_role", "1");
        DynamicObject preset = save("hrdt_tooldetail", "wbw_preset", "1");
        DynamicObject own = save("hrdt_tooldetail", "wbw_own", "1");
        HRBaseServiceHelper records = new HRBaseServiceHelper("hrdt_comtoolrecord");
        DynamicObject record = records.generateEmptyDynamicObject();
        record.set("user", 1L);
        record.set("workbenchrole", role.getPkValue());
        record.set("tool", preset.getPkValue());
        record.set("issyspreset", true);
        records.saveOne(record);
        service.saveOrUpdateCommonTool(104L, role.getLong("id"), own.getLong("id"));
        assertEquals(Collections.singletonList("wbw_preset"), numbers(service.getComTools(role.getLong("id"))));
    }

    @Test
    public void unknownServiceIsReported() {
        // An unknown service name is expected to raise a RuntimeException whose message is the
        // name followed by 对应的服务实现未找到.
        RuntimeException e = assertThrows(RuntimeException.class, () -> ServiceFactory.getService("INoSuchService"));
        assertEquals("INoSuchService对应的服务实现未找到", e.getMessage());
    }
}
