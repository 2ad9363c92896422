/*
 * Checks two read paths of the extend-platform client service against models saved through
 * BizModelFixture: the model tree, and the abilities that apply to one model. The tree test builds
 * a root, a sub-unit and three entity models, one of them disabled, and reads the nested tree and
 * the flat data list from the returned map. The ability test spreads abilities and tool bills
 * across a sub-unit, its entity and a sibling unit, and checks which ability and which tool count
 * come back for the sub-unit.
 */
package kd.hdtc.hrdt.business.application.service.extendplatform.client;

import static kd.hdtc.hrdt.business.application.service.extendplatform.BizModelFixture.ENTITY_TYPE;
import static kd.hdtc.hrdt.business.application.service.extendplatform.BizModelFixture.UNIT_TYPE;
import static kd.hdtc.hrdt.business.application.service.extendplatform.BizModelFixture.ability;
import static kd.hdtc.hrdt.business.application.service.extendplatform.BizModelFixture.model;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdt.business.application.service.extendplatform.base.model.BizModelAbilityBo;
import kd.hdtc.hrdt.business.application.service.extendplatform.base.model.BizModelTreeBo;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 扩展平台客户端：业务模型树与业务模型的能力
 */
public class ExtendPlatformClientServiceApplicationTest {

    private final IExtendPlatformClientServiceApplication service =
        ServiceFactory.getService(IExtendPlatformClientServiceApplication.class);

    /**
     * Saves one row of the entity from alternating field-name and value arguments; an odd count
     * fails on fields[i + 1], and a name that is not a String fails the cast.
     */
    private static DynamicObject save(String entity, Object... fields) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
        DynamicObject row = helper.generateEmptyDynamicObject();
        for (int i = 0; i < fields.length; i += 2) {
            row.set((String) fields[i], fields[i + 1]);
        }
        return (DynamicObject) helper.saveOne(row);
    }

    /**
     * Returns the first node with that number, or null when none matches, which the assertNull
     * checks rely on.
     */
    private static BizModelTreeBo node(List<BizModelTreeBo> nodes, String number) {
        return nodes.stream().filter(n -> number.equals(n.getNumber())).findFirst().orElse(null);
    }

    /**
     * Numbers are sorted so the order in which the service returns children does not matter.
     */
    private static List<String> numbers(List<BizModelTreeBo> nodes) {
        return nodes.stream().map(BizModelTreeBo::getNumber).sorted().collect(Collectors.toList());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void treeNestsEnabledModelsUnderTheirParents() {
        DynamicObject root = model("t3root", null, UNIT_TYPE, "index", -1);
        DynamicObject sub = model("t3sub", root, UNIT_TYPE);
        model("t3e1", sub, ENTITY_TYPE, "isextdata", true);
        model("t3e2", sub, ENTITY_TYPE);
        model("t3off", sub, ENTITY_TYPE, "enable", "0");

        Map<String, Object> result = service.buildExtendPlatformTree();
        BizModelTreeBo rootNode = node((List<BizModelTreeBo>) result.get("tree"), "t3root");
        // Only the sub-unit hangs directly under the root, and the entity models nest one level
        // deeper.
        assertEquals(1, rootNode.getChildren().size());
        BizModelTreeBo subNode = rootNode.getChildren().get(0);
        // A key joins the ancestor numbers with dots, and parentId is the parent's primary key as
        // a string.
        assertEquals("t3root.t3sub", subNode.getKey());
        assertEquals(String.valueOf(root.getPkValue()), subNode.getParentId());
        assertEquals(Arrays.asList("t3e1", "t3e2"), numbers(subNode.getChildren()));
        // The isextdata flag on t3e1 shows up as the exttitle class name.
        assertEquals("exttitle", node(subNode.getChildren(), "t3e1").getClassName());
        assertEquals("entity", node(subNode.getChildren(), "t3e2").getBizModelType());
        // The disabled model is missing from the flat data list as well as from the tree.
        assertNull(node((List<BizModelTreeBo>) result.get("data"), "t3off"));
    }

    @Test
    public void abilitiesOfTheModelWithNotEffectiveCounts() {
        DynamicObject root = model("t3aroot", null, UNIT_TYPE);
        DynamicObject sub = model("t3asub", root, UNIT_TYPE);
        DynamicObject entity = model("t3aent", sub, ENTITY_TYPE);
        DynamicObject sibling = model("t3asubx", root, UNIT_TYPE);
        DynamicObject tool = save("hrdt_tooldetail", "number", "t3tool", "name", "三号工具", "enable", "1",
            "toolpageaddr", "{\"key\":\"hrdt\",\"value\":\"{\\\"pageUrl\\\":\\\"https://${current_env.}/ierp/"
                + "?formId=hrdt_bizmodeladdtool&type=list\\\"}\"}");
        DynamicObject knowledge = save("hrdt_knowledgeinfo", "number", "t3know", "name", "三号知识", "enable", "1",
            "linktype", "1", "knowledgelink", "https://help");
        // Knowledge is set after the fixture call, so the ability is saved again to store it.
        DynamicObject fromRoot = ability("t3ab1", UNIT_TYPE, tool.getPkValue(), root);
        fromRoot.set("knowledge", knowledge.getPkValue());
        new HRBaseServiceHelper("hrdt_bizmodelability").saveOne(fromRoot);
        ability("t3ab2", UNIT_TYPE, tool.getPkValue(), sibling);
        ability("t3ab3", ENTITY_TYPE, tool.getPkValue(), root);
        // Tool bills: t3b1 on the sub-unit and t3b2 on its entity have status 1, t3b3 has status
        // 2, and t3b4 sits under the sibling unit.
        save("hrdt_bizmodeladdtool", "number", "t3b1", "bizmodel", sub.getPkValue(), "effectivestatus", "1");
        save("hrdt_bizmodeladdtool", "number", "t3b2", "bizmodel", entity.getPkValue(), "effectivestatus", "1");
        save("hrdt_bizmodeladdtool", "number", "t3b3", "bizmodel", entity.getPkValue(), "effectivestatus", "2");
        save("hrdt_bizmodeladdtool", "number", "t3b4", "bizmodel", sibling.getPkValue(), "effectivestatus", "1");

        List<BizModelAbilityBo> abilities = service.getAbilitiesByBizModel(sub.getLong("id"));
        // Only t3ab1 applies, because t3ab2's range is the sibling unit and t3ab3 targets entity
        // models while the sub-unit is a unit.
        assertEquals(1, abilities.size());
        BizModelAbilityBo bo = abilities.get(0);
        assertEquals("t3ab1名称", bo.getName());
        assertEquals("三号工具", bo.getTool().get("name"));
        // The count of 2 comes from t3b1 and t3b2, the status-1 bills on the sub-unit and below
        // it; t3b3 and t3b4 are left out.
        assertEquals(2, bo.getTool().get("count"));
        assertEquals("https://help", bo.getKnowledge().get("knowledgelink"));
        // An unknown model id yields null, not an empty list.
        assertNull(service.getAbilitiesByBizModel(-1L));
    }
}
