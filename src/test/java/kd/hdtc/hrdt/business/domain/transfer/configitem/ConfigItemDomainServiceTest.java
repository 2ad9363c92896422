/*
 * Tests configuration items and groups: batch saving and syncing to the RICC stores, order
 * numbers, classification of entities, relation trees on the edit form, lookups and group
 * deletion. Entity definitions are created once before all tests. Each test then makes its own
 * groups and items through the fixture helpers and works on the hrdt_configitems, hrdt_configtree
 * and hrdt_relentityconf stores and their ricc_ counterparts. batchForm builds the batch-add form
 * that batchSaveConfigItem and handleRelConfigItem read. Its relation tree comes from
 * assembleReturnInfo.
 */
package kd.hdtc.hrdt.business.domain.transfer.configitem;

import static kd.hdtc.hrdt.business.domain.transfer.configitem.ConfigItemFixture.define;
import static kd.hdtc.hrdt.business.domain.transfer.configitem.ConfigItemFixture.group;
import static kd.hdtc.hrdt.business.domain.transfer.configitem.ConfigItemFixture.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.form.FormShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.DataStore;
import kd.bos.standin.remote.RiccConfigItemService;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.domain.transfer.configgroup.IConfigGroupDomainService;
import kd.hdtc.hrdt.business.domain.transfer.entity.impl.ConfigGroupEntityServiceImpl;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 配置项与分组：与 RICC 同步、保存、删除、排序号、关联实体树
 */
public class ConfigItemDomainServiceTest {

    private final IConfigItemDomainService service = ServiceFactory.createInstance(IConfigItemDomainService.class);

    private final IConfigGroupDomainService groupService = ServiceFactory.getService(IConfigGroupDomainService.class);

    @BeforeAll
    public static void defineEntities() {
        // t13_postduty is not base data and links to a post through post; grade, level and rank
        // carry only a number and serve as plain item or system-item pages.
        define("{'number':'t13_area','name':'区域','app':'hrdt','kind':'basedata','fields':[{'key':'number','type':'TextField'},"
            + "{'key':'name','type':'MuliLangTextField'}]}");
        define("{'number':'t13_post','name':'岗位','app':'hrdt','kind':'basedata','fields':[{'key':'number','type':'TextField'},"
            + "{'key':'name','type':'MuliLangTextField'},{'key':'area','type':'BasedataField','target':'t13_area'}],"
            + "'entries':[{'key':'duties','fields':[{'key':'duty','type':'TextField'}]}]}");
        define("{'number':'t13_postduty','name':'岗位职责','app':'hrdt','fields':[{'key':'post','type':'BasedataField',"
            + "'target':'t13_post'},{'key':'duty','type':'TextField','name':'职责'}]}");
        define("{'number':'t13_grade','name':'职级','app':'hrdt','kind':'basedata','fields':[{'key':'number','type':'TextField'}]}");
        define("{'number':'t13_level','name':'职等','app':'hrdt','kind':'basedata','fields':[{'key':'number','type':'TextField'}]}");
        define("{'number':'t13_rank','name':'职衔','app':'hrdt','kind':'basedata','fields':[{'key':'number','type':'TextField'}]}");
    }

    private static HRBaseServiceHelper helper(String entity) {
        return new HRBaseServiceHelper(entity);
    }

    /** 批量新增配置项页面：分组、两个业务实体，岗位带一条关联实体 */
    private DynamicObject batchForm(DynamicObject group) {
        DynamicObject form = helper("hrdt_batchaddconfitem").generateEmptyDynamicObject();
        form.set("group", group);
        DynamicObjectCollection entry = form.getDynamicObjectCollection("entryentity");
        // The area row sets an explicit config number. The post row leaves it empty and uses
        // number as the key field, which is why its RICC number later becomes "c_t13_post".
        entry.addNew().set("bizentity", "t13_area");
        entry.get(0).set("confignumber", "t13_area_cfg");
        entry.addNew().set("bizentity", "t13_post");
        entry.get(1).set("keyfields", "number");
        // The empty item object only supplies a treeentryentity collection with the right fields,
        // so tree rows can be built and converted.
        DynamicObject edit = helper("hrdt_configitems").generateEmptyDynamicObject();
        DynamicObject node = edit.getDynamicObjectCollection("treeentryentity").addNew();
        node.set("id", 9001L);
        node.set("sourceentity", "t13_post");
        node.set("sourcerelfield", "id");
        node.set("logicalrel", "=");
        node.set("targetentity", "t13_postduty");
        node.set("targetrelfield", "post");
        Map<String, List<Map<String, Object>>> tree = new HashMap<>();
        // The tree map is keyed by the source entity number and stored Base64-serialized; the
        // saved t13_post item is expected to get a t13_postduty relation from it.
        tree.put("t13_post", service.assembleReturnInfo(edit.getDynamicObjectCollection("treeentryentity")));
        form.set("relentityinfo", SerializationUtils.serializeToBase64(tree));
        return form;
    }

    @Test
    public void savedItemsAndGroupsAreSyncedToRicc() {
        // Group order numbers take two digits per level, and the child is asserted as "01.01", so
        // the root received "01".
        DynamicObject root = group("t13g", null, groupService.queryMaxConfigGroupOrderField(null), false);
        DynamicObject child = group("t13gc", root, groupService.queryMaxConfigGroupOrderField(root.getLong("id")), false);
        assertEquals("01.01", child.getString("orderfield"));
        service.batchSaveConfigItem(batchForm(child));

        DynamicObject[] items = helper("hrdt_configitems").query("id", new QFilter[] {new QFilter("group", "=",
            child.getPkValue())}, "orderfield asc");
        assertEquals(2, items.length);
        // Item order numbers extend the group's order by three digits: "01.01.001" and
        // "01.01.002", and the next new item gets "01.01.003".
        assertEquals("01.01.001", items[0].getString("orderfield"));
        assertEquals("01.01.002", items[1].getString("orderfield"));
        DynamicObject saved = DataStore.loadRef("hrdt_configtree", child.getPkValue());
        // The hrdt_configtree row joins group numbers with a dot into longnumber and uses its own
        // id as masterid.
        assertEquals("t13g.t13gc", saved.getString("longnumber"));
        assertEquals(child.getLong("id"), saved.getLong("masterid"));
        DynamicObject next = helper("hrdt_configitems").generateEmptyDynamicObject();
        next.set("group", saved);
        next.set("number", "t13_rank");
        assertEquals("01.01.003", service.queryNewConfigItemOrderField(next));
        assertEquals("t13_post", items[1].getString("number"));
        assertEquals("C", items[1].getString("status"));
        DynamicObject rel = helper("hrdt_relentityconf").queryOne("id",
            new QFilter[] {new QFilter("configitem", "=", items[1].getPkValue())});
        assertEquals("t13_postduty", rel.getString("relentity.number"));
        assertEquals("number", rel.getString("keyfields"));
        Long areaId = items[0].getLong("id");
        Long postId = items[1].getLong("id");
        // Both new items count as not synced until syncConfigItem runs; afterwards the post is no
        // longer listed.
        assertTrue(service.queryNotSyncConfigNumber().containsAll(Arrays.asList(areaId, postId)));

        // Trees are synced before items, and the RICC rows keep the hrdt ids, so each RICC item
        // can refer to its RICC group by the same id.
        assertEquals("true", service.syncConfigTree().getString("success"));
        assertEquals("true", service.syncConfigItem().getString("success"));
        DynamicObject riccTree = DataStore.loadRef("ricc_configtree", child.getPkValue());
        // Without a config number the RICC number is "c_" plus the group or entity number;
        // t13_area keeps its explicit t13_area_cfg.
        assertEquals("c_t13gc", riccTree.getString("number"));
        assertEquals(root.getPkValue(), riccTree.get("parent_id"));
        DynamicObject riccArea = DataStore.loadRef("ricc_configitems", areaId);
        assertEquals("t13_area_cfg", riccArea.getString("number"));
        assertEquals("t13_area", riccArea.getString("page.number"));
        assertEquals(child.getPkValue(), riccArea.get("group_id"));
        DynamicObject riccPost = DataStore.loadRef("ricc_configitems", postId);
        assertEquals("c_t13_post", riccPost.getString("number"));
        // The post's area field makes the area item a rely item of the post item.
        assertEquals(areaId, riccPost.getDynamicObjectCollection("relyitementry").get(0).get("relyitem_id"));
        assertFalse(service.queryNotSyncConfigNumber().contains(postId));

        // Local and RICC deletion are separate calls. Deleting the item also removes its relation
        // row, and the RICC call is recorded starting with the deleted id.
        service.batchDelConfigItem(Collections.singleton(postId));
        service.batchDelRiccConfigItem(Collections.singleton(postId));
        assertNull(DataStore.loadRef("hrdt_configitems", postId));
        assertNull(DataStore.loadRef("hrdt_relentityconf", rel.getPkValue()));
        assertNull(DataStore.loadRef("ricc_configitems", postId));
        assertTrue(RiccConfigItemService.calls().stream().anyMatch(call -> call.startsWith("delConfigItems [[" + postId)));
    }

    @Test
    public void orderNumbersAndCountsFollowTheSavedRows() {
        // The last argument marks root as system preset; the next free child order under "07" is
        // "07.01".
        DynamicObject root = group("t13o", null, "07", true);
        assertEquals("07.01", groupService.queryMaxConfigGroupOrderField(root.getLong("id")));
        DynamicObject first = group("t13o1", root, "07.01", false);
        group("t13o2", root, "07.09", false);
        // With children at "07.01" and "07.09" the next is "07.10": the highest order plus one,
        // not the child count plus one.
        assertEquals("07.10", groupService.queryMaxConfigGroupOrderField(root.getLong("id")));
        assertTrue(groupService.isSysPresetById(root.getLong("id")));
        assertTrue(new ConfigGroupEntityServiceImpl().isSysPresetNode(root.getLong("id")));
        assertFalse(new ConfigGroupEntityServiceImpl().isSysPresetNode(first.getLong("id")));

        // Counts are read first because other tests also add items; adding one non-preset item
        // raises the extend count by 1 and leaves the preset count unchanged.
        int extend = service.queryExtendConfigNumber();
        int preset = service.queryPresetConfigNumber();
        item("t13_grade", root, "07.012", "");
        DynamicObject form = helper("hrdt_configitems").generateEmptyDynamicObject();
        form.set("group", root);
        // After an item at "07.012" the maximum is its last three digits plus one, 12 + 1 = 13.
        assertEquals(13, service.queryMaxConfigItemOrderField(form));
        form.set("number", "t13_grade");
        // A number already in the group gets its existing order back, while a new number gets the
        // next one, "07.013".
        assertEquals("07.012", service.queryNewConfigItemOrderField(form));
        form.set("number", "t13_area");
        assertEquals("07.013", service.queryNewConfigItemOrderField(form));
        assertEquals(extend + 1, service.queryExtendConfigNumber());
        assertEquals(preset, service.queryPresetConfigNumber());
    }

    @Test
    public void entitiesAreClassifiedByHrAndRiccItems() {
        DynamicObject g = group("t13k", null, "08", false);
        item("t13_post", g, "08.001", "");
        DynamicObject ricc = helper("ricc_configitems").generateEmptyDynamicObject();
        ricc.set("number", "t13_grade_sys");
        ricc.set("page", "t13_level");
        helper("ricc_configitems").saveOne(ricc);
        Map<String, String> kinds = service.getEntityIsConfItem(new HashSet<>(Arrays.asList("t13_post", "t13_level",
            "t13_postduty")));
        // "1" marks an hrdt configuration item, "2" an entity used as the page of a RICC item, and
        // "0" neither.
        assertEquals("1", kinds.get("t13_post"));
        assertEquals("2", kinds.get("t13_level"));
        assertEquals("0", kinds.get("t13_postduty"));
        assertTrue(service.getEntityInfo("t13_level").isSysConfItem());
        assertTrue(service.getEntityInfo("t13_post").isHrConfItem());
        // The map is keyed by base-data reference field; t13_post has only area.
        assertEquals("area", service.getEntityAllRefF7ProMap("t13_post").keySet().iterator().next());
    }

    @Test
    public void editFormTreeIsSavedAndReadBack() {
        DynamicObject item = item("t13_area", group("t13t", null, "09", false), "09.001", "number");
        DynamicObjectCollection tree = item.getDynamicObjectCollection("treeentryentity");
        DynamicObject top = tree.addNew();
        // The top node links area.id to post.area, and the sub node, with parent 7001, links
        // post.id to postduty but still lacks its target field.
        top.set("id", 7001L);
        top.set("sourceentity", "t13_area");
        top.set("sourcerelfield", "id");
        top.set("logicalrel", "=");
        top.set("targetentity", "t13_post");
        top.set("targetrelfield", "area");
        DynamicObject sub = tree.addNew();
        sub.set("id", 7002L);
        sub.set("pid", 7001L);
        sub.set("sourceentity", "t13_post");
        sub.set("sourcerelfield", "id");
        sub.set("logicalrel", "=");
        sub.set("targetentity", "t13_postduty");
        // 挂在 7002 下的新节点在第 2 层
        assertEquals(2, service.getCurrentLayer(7002L, tree, 0));
        // The sub node has no targetrelfield, so the tip names its source entity by display name.
        assertEquals("实体名称为岗位对应的\"关联实体字段\"不能为空。", service.getRelEntityRequireMsgTip(tree));
        sub.set("targetrelfield", "post");
        // The write-back text has one line per node, "source name.field=target name.field", ending
        // with a newline.
        assertEquals("区域.id=岗位.area\n岗位.id=岗位职责.post\n",
            service.getWriteBackRelEntity(service.assembleReturnInfo(tree)).getLocaleValue());

        // Saving moves the tree rows into hrdt_relentityconf, keeping node ids as row ids, and
        // empties the entry on the item.
        service.saveConfigItem(item);
        assertTrue(item.getDynamicObjectCollection("treeentryentity").isEmpty());
        DynamicObject saved = DataStore.loadRef("hrdt_relentityconf", 7002L);
        // longnumber joins ancestor ids and the node's own id with "!", and parent points at node
        // 7001.
        assertEquals("7001!7002", saved.getString("longnumber"));
        assertEquals(7001L, saved.getLong("parent.id"));
        // The rows are rebuilt from the store for the given item id, with pid and target fields
        // restored.
        service.loadRelEntityEntry(tree, item.getLong("id"));
        assertEquals(2, tree.size());
        assertEquals(7001L, tree.get(1).getLong("pid"));
        assertEquals("post", tree.get(1).getString("targetrelfield"));
    }

    @Test
    public void itemLookupsAnswerFromTheStores() {
        // A three-level group chain with a preset root, plus an unrelated root t13x.
        DynamicObject root = group("t13l", null, "13", true);
        DynamicObject child = group("t13lc", root, "13.01", false);
        DynamicObject grandChild = group("t13lcc", child, "13.01.01", false);
        group("t13x", null, "14", false);
        DynamicObject area = item("t13_area", grandChild, "13.01.01.001", "");
        area.set("issyspreset", true);
        // issyspreset is set after item() has saved the row, so it has to be saved again.
        helper("hrdt_configitems").saveOne(area);
        ConfigItemFixture.relation(area, "t13_area", "id", "t13_post", "area");
        // Starting from child, the result holds the grandchild first and then child itself.
        DynamicObjectCollection tree = service.getChildrenDynamicObject(new Object[] {child.getPkValue()},
            (kd.bos.entity.BasedataEntityType)kd.bos.entity.EntityMetadataCache.getDataEntityType("hrdt_configtree"));
        assertEquals(Arrays.asList("t13lcc", "t13lc"), Arrays.asList(tree.get(0).getString("number"), tree.get(1).getString("number")));
        Map<String, Map<String, Object>> definitions = service.getHrConfItemMap(Collections.singleton("t13_area"));
        // Definitions for t13_area include every group on its path up to the root, its item and
        // its one relation row.
        assertTrue(((List<?>)definitions.get("hrdt_configtree").get("id")).containsAll(Arrays.asList(root.getPkValue(),
            child.getPkValue(), grandChild.getPkValue())));
        assertTrue(((List<?>)definitions.get("hrdt_configitems").get("id")).contains(area.getPkValue()));
        assertEquals(1, ((List<?>)definitions.get("hrdt_relentityconf").get("id")).size());
        assertEquals(1, service.getSysPresetConfigItemInfo(Collections.singleton(area.getLong("id"))).length);
        assertEquals("t13_area_cfg", service.getConfigItemInfoByConfigItemNumbers(Collections.singleton("t13_area_cfg"))[0]
            .getString("confignumber"));
        assertTrue(service.getConfigItemNumber().contains("t13_area"));
        DynamicObject rank = item("t13_rank", grandChild, "13.01.01.002", "");
        // With enable "0" the enabled and number lookups skip rank, while the lookup by entity
        // number still finds it.
        rank.set("enable", "0");
        helper("hrdt_configitems").saveOne(rank);
        Set<String> numbers = Collections.singleton("t13_rank");
        assertEquals(0, service.getEnableConfigItemByNumbers(numbers).length);
        assertEquals(1, service.getAllConfItemInfoByEntityNumbers("id", numbers, "hrdt_configitems", "number").size());
        assertFalse(service.getConfigItemNumber().contains("t13_rank"));
        assertEquals("区域", service.getBosEntityObjectByNumber("t13_area").getString("name"));

        DynamicObject copy = helper("hrdt_configitems").generateEmptyDynamicObject();
        copy.set("id", area.getLong("id") + 1);
        copy.set("number", "t13_area");
        copy.set("confignumber", "t13_area_cfg");
        // A row with a new id but the same number and config number replaces the old item and
        // removes the old item's relation rows.
        service.saveConfigItemNotOp(copy);
        assertNull(DataStore.loadRef("hrdt_configitems", area.getPkValue()));
        assertEquals(0, helper("hrdt_relentityconf").query("id", new QFilter[] {new QFilter("configitem", "=",
            area.getPkValue())}).length);
        assertEquals("t13_area", DataStore.loadRef("hrdt_configitems", copy.getPkValue()).getString("number"));

        DynamicObject form = batchForm(child);
        // For t13_post on entry row 0, the area item it relies on is returned and written into
        // that row's relconfigitem.
        DynamicObjectCollection added = service.handleRelConfigItem("t13_post", form, 0);
        assertEquals("t13_area", added.get(0).getString("fbasedataid.number"));
        assertEquals(1, form.getDynamicObjectCollection("entryentity").get(0).getDynamicObjectCollection("relconfigitem").size());
    }

    @Test
    public void groupDeletionDialogCountsRiccFailures() {
        DynamicObject kept = group("t13d1", null, "10", false);
        DynamicObject gone = group("t13d2", null, "11", false);
        DynamicObject broken = group("t13d3", null, "12", false);
        // All three groups are synced first. A RICC item is then placed under kept, so deleting
        // kept fails in RICC while gone is removed, and success is "false".
        service.syncConfigTree();
        DynamicObject ricc = helper("ricc_configitems").generateEmptyDynamicObject();
        ricc.set("number", "t13_d1_item");
        ricc.set("group", kept.getPkValue());
        helper("ricc_configitems").saveOne(ricc);
        JSONObject result = service.delSysConfigTrees(Arrays.asList(kept.getLong("id"), gone.getLong("id")));
        assertEquals("false", result.getString("success"));
        assertNull(DataStore.loadRef("ricc_configtree", gone.getPkValue()));

        OperationResult local = new OperationResult();
        // The local result is built by hand: three groups, kept and gone deleted locally, broken
        // rejected by validation.
        local.setBillCount(3);
        local.getSuccessPkIds().addAll(Arrays.asList(kept.getPkValue(), gone.getPkValue()));
        ValidateResult errors = new ValidateResult();
        errors.getAllErrorInfo().add(new OperateErrorInfo(broken.getPkValue(), "分组下存在配置项"));
        local.getValidateResult().getValidateErrors().add(errors);
        Map<Long, Object> riccFails = new HashMap<>();
        // RICC failures arrive keyed by group id as strings and are turned into Long keys to match
        // all.
        result.getJSONObject("data").forEach((id, fail) -> riccFails.put(Long.valueOf(id), fail));
        Map<Long, Object> all = new HashMap<>();
        Arrays.asList(kept, gone, broken).forEach(g -> all.put(g.getLong("id"), g));
        FormShowParameter dialog = service.getDelConfGroupFormShowParameter(all, local, "删除", riccFails);
        assertEquals("bos_operationresult", dialog.getFormId());
        // Only gone succeeds in both places, so 1 success and 2 failures out of 3. errorMsg holds
        // both the RICC message and the local validation message, each ending with CRLF.
        assertEquals("共3条分组，删除成功1条，失败2条", dialog.getCustomParam("title"));
        String errorMsg = (String)dialog.getCustomParam("errorMsg");
        assertTrue(errorMsg.contains("配置项分组下存在配置项，不能删除") && errorMsg.contains("分组下存在配置项\r\n"));
    }
}
