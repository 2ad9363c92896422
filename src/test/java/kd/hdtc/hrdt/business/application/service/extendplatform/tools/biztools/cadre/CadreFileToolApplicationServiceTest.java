/*
 * Drives the cadre file tool's effect through ServiceFactory on saved bills and checks what it
 * reports and what it leaves in the stores. Helpers register an entity definition in MetaStore
 * together with its biz model, build and reload a bill for a file type, view mode and views, and
 * read back generated pages, data blocks and stored rows. One test runs a card bill, a repeat that
 * fails on a duplicate register number, and a list-and-card bill against the same model; another
 * breaks a base page config to force a rollback; the last checks a bill without a dialog page.
 * Counts are taken before effects so that rows from other tests do not affect the checks.
 */
package kd.hdtc.hrdt.business.application.service.extendplatform.tools.biztools.cadre;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.MetaStore;
import kd.hdtc.hrdt.business.application.service.extendplatform.BizModelFixture;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.domain.config.IHRDTBaseConfigDomainService;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultBo;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultDataBo;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultDynBo;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 干部档案工具生效：经 ServiceFactory 取服务，对保存的工具单据生效
 */
public class CadreFileToolApplicationServiceTest {

    /**
     * This is the file type id used for most bills; the page names and register number the tests
     * expect carry 11 for it.
     */
    private static final long FILE_TYPE_11 = 1813900000000000110L;

    private final ICadreFileToolApplicationService service = ServiceFactory.getService(ICadreFileToolApplicationService.class);

    /** 定义干部主实体（含描述字段与附件面板）并保存其业务模型 */
    private static DynamicObject bizModel(String entity) {
        // Registers the entity's form definition in MetaStore so the tool can read its fields and
        // its attachment panel; the description field is left out of the layout later.
        MetaStore.put(JSON.parseObject("{\"number\": \"" + entity + "\", \"name\": \"干部任职\", \"app\": \"soebs\","
            + " \"kind\": \"basedata\", \"fields\": [{\"key\": \"number\", \"type\": \"TextField\", \"name\": \"编码\"},"
            + " {\"key\": \"description\", \"type\": \"TextField\", \"name\": \"描述\"},"
            + " {\"key\": \"post\", \"type\": \"TextField\", \"name\": \"职务\"}],"
            + " \"controls\": [{\"_Type_\": \"AttachmentPanelAp\", \"Key\": \"attachmentpanel\", \"Name\": \"任职附件\"}]}"));
        // The saved model's mainentity points at that same entity.
        return BizModelFixture.model(entity, null, BizModelFixture.ENTITY_TYPE, "mainentity", entity);
    }

    private static DynamicObject save(String entity, Object... fields) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
        DynamicObject obj = helper.generateEmptyDynamicObject();
        for (int i = 0; i < fields.length; i += 2) {
            obj.set((String) fields[i], fields[i + 1]);
        }
        return (DynamicObject) helper.saveOne(obj);
    }

    /**
     * Builds and saves a cadre file tool bill for biztype 0 and region 3, with one view entry per
     * view id given, then reloads it so effect sees the stored row.
     */
    private static DynamicObject bill(DynamicObject bizModel, long fileTypeId, String pcView, Object... views) {
        DynamicObject bill = new HRBaseServiceHelper("hrdt_cadrefiletool").generateEmptyDynamicObject();
        bill.set("bizmodel", bizModel.getPkValue());
        bill.set("biztype", "0");
        bill.set("filetype", fileTypeId);
        bill.set("region", "3");
        bill.set("pcview", pcView);
        for (Object view : views) {
            bill.getDynamicObjectCollection("cadrefileviews").addNew().set("fbasedataid", view);
        }
        new HRBaseServiceHelper("hrdt_cadrefiletool").saveOne(bill);
        return new HRBaseServiceHelper("hrdt_cadrefiletool").loadSingle(bill.getPkValue());
    }

    private static List<String> dyns(ToolResultBo bo) {
        return bo.getDyns().stream().map(ToolResultDynBo::getNumber).collect(Collectors.toList());
    }

    /**
     * Keys each data block by its number; a duplicate number would make toMap throw.
     */
    private static Map<String, ToolResultDataBo> datas(ToolResultBo bo) {
        return bo.getDatas().stream().collect(Collectors.toMap(ToolResultDataBo::getNumber, d -> d));
    }

    private static DynamicObject[] rows(String entity, String field, Object value) {
        return new HRBaseServiceHelper(entity).query("id", new QFilter[] {new QFilter(field, "=", value)});
    }

    /**
     * Counts all rows of an entity, so a value taken before an effect can be compared with one
     * taken after.
     */
    private static int count(String entity) {
        return new HRBaseServiceHelper(entity).query("id", new QFilter[0]).length;
    }

    /**
     * Lists the first group's fields as number:fieldtype pairs in stored order.
     */
    private static List<String> layoutFields(Object viewId) {
        DynamicObject view = new HRBaseServiceHelper("soebs_multiviewconfig").loadSingle(viewId);
        return view.getDynamicObjectCollection("groupentity").get(0).getDynamicObjectCollection("fieldentity").stream()
            .map(row -> row.getString("field.number") + ":" + row.getString("fieldtype")).collect(Collectors.toList());
    }

    @Test
    public void effectCardRepeatAndFullPageBills() {
        DynamicObject model = bizModel("soecs_cadretst");
        DynamicObject view = save("soebs_multiviewconfig", "number", "cadre_view_a", "name", "干部档案视图A");
        DynamicObject billCard = bill(model, FILE_TYPE_11, "2", view.getPkValue());

        // Status 2 means success, and the error message is shown if this assertion fails.
        ToolResultBo card = service.effect(billCard);
        assertEquals("2", card.getEffectiveStatus(), card.getErrorMsg());
        // The card view (pcview 2) generates a c-named page and a dialog page, and each one
        // derives from its own base page.
        assertEquals(new HashSet<>(Arrays.asList("soebs_cadretstc11_dv", "soebs_cadretstc11_dg")), new HashSet<>(dyns(card)));
        assertEquals("soebs_basecard_dyview", MetaStore.definition("soebs_cadretstc11_dv").getString("parent"));
        assertEquals("soebs_dialogbase_dyview", MetaStore.definition("soebs_cadretstc11_dg").getString("parent"));
        Map<String, ToolResultDataBo> datas = datas(card);
        // The result records the person entity config created for the model's entity.
        assertEquals(Arrays.asList(rows("hrpi_personentityconf", "entity", "soecs_cadretst")[0].getPkValue()),
            datas.get("hrpi_personentityconf").getIds());
        Object regId = datas.get("soebs_infogrouppagereg").getIds().get(0);
        DynamicObject reg = new HRBaseServiceHelper("soebs_infogrouppagereg").loadSingle(regId);
        assertEquals("soebs_cadretstc11_dv", reg.getString("dyviewpc"));
        assertEquals("soebs_cadretstc11_dg", reg.getString("dialogpc"));
        assertEquals("SOECS_CADRETST_0_11_EXTPL", reg.getString("number"));
        // Four permission relation rows and four info group fields are recorded, and the field
        // count matches the rows stored for the new register.
        assertEquals(4, datas.get("hrcs_permrelat").getIds().size());
        // 干部（biztype 0）的权限关联分录指向央国企干部管理应用，禁用行指向干部工具的应用
        assertEquals(Collections.singleton("央国企干部管理"), datas.get("hrcs_permrelat").getIds().stream()
            .flatMap(id -> new HRBaseServiceHelper("hrcs_permrelat").loadSingle(id).getDynamicObjectCollection("entryentity").stream())
            .map(entry -> entry.getString("app.name")).collect(Collectors.toSet()));
        // There is one forbid row per generated page, each with the entity number and app id the
        // test expects, in the order of the recorded ids.
        assertEquals(Arrays.asList("soebs_cadretstc11_dg@358CTM781OMD", "soebs_cadretstc11_dv@358CTM781OMD"),
            Arrays.stream(datas.get("hrcs_entityforbid").getIds().toArray()).map(id -> new HRBaseServiceHelper("hrcs_entityforbid")
            .loadSingle(id)).map(row -> row.getString("entitytypeid.number") + "@" + row.getString("app.id")).collect(Collectors.toList()));
        assertEquals(4, datas.get("soebs_infogroupfield").getIds().size());
        assertEquals(4, rows("soebs_infogroupfield", "group", regId).length);
        // 视图配置：描述字段跳过，附件为分组部件；记录分组分录及其字段分录的 id
        ToolResultDataBo layout = datas.get("soebs_multiviewconfig");
        assertEquals(Collections.singletonList(view.getPkValue()), layout.getIds());
        assertEquals(Arrays.asList("number:1", "post:1", "attachmentpanel:3"), layoutFields(view.getPkValue()));
        DynamicObject group = new HRBaseServiceHelper("soebs_multiviewconfig").loadSingle(view.getPkValue())
            .getDynamicObjectCollection("groupentity").get(0);
        // The view's group entry links back to the new register.
        assertEquals(regId, group.get("relation_id"));
        // The view data nests the group entry ids and, under them, the field entry ids, so those
        // entries can be scripted on their own.
        ToolResultDataBo groupData = layout.getSubDataList().get(0);
        assertEquals("groupentity", groupData.getNumber());
        assertEquals(Collections.singletonList(group.getPkValue()), groupData.getIds());
        assertEquals("fieldentity", groupData.getSubDataList().get(0).getNumber());
        assertTrue(groupData.getSubDataList().get(0).getIds().containsAll(group.getDynamicObjectCollection("fieldentity")
            .stream().map(DynamicObject::getPkValue).collect(Collectors.toList())));
        assertEquals(Collections.singletonList(billCard.getPkValue()), datas.get("hrdt_cadrefiletool").getIds());

        // 同一档案分类改为列表&卡片再生效：页面注册编码已存在，保存校验不通过，报出该失败并回滚新页面
        ToolResultBo repeat = service.effect(bill(model, FILE_TYPE_11, "1"));
        assertEquals("0", repeat.getEffectiveStatus());
        assertTrue(repeat.getErrorMsg().contains("SOECS_CADRETST_0_11_EXTPL”已存在"), repeat.getErrorMsg());
        // The page generated by the failed attempt is gone from MetaStore.
        assertFalse(MetaStore.exists("soebs_cadretsta11_dv"));

        // 列表&卡片：一个页面，无弹窗，人员实体配置已存在
        save("soebs_infogroup", "id", 1813900000000000220L, "number", "cadre_resume", "name", "干部履历");
        // A second file type, saved as an info group first, is used for a list-and-card bill.
        ToolResultBo full = service.effect(bill(model, 1813900000000000220L, "1"));
        assertEquals("2", full.getEffectiveStatus(), full.getErrorMsg());
        // List-and-card (pcview 1) yields one a-named page from the page base, with no person
        // config, permission or forbid data.
        assertEquals(Collections.singletonList("soebs_cadretsta22_dv"), dyns(full));
        assertEquals("soebs_pagebase_dyview", MetaStore.definition("soebs_cadretsta22_dv").getString("parent"));
        assertEquals(new HashSet<>(Arrays.asList("soebs_infogrouppagereg", "soebs_infogroupfield", "hrdt_cadrefiletool")),
            datas(full).keySet());
        DynamicObject record = new HRBaseServiceHelper("hrdt_bizmodelrecord").loadDynamicObject(
            new QFilter[] {new QFilter("bizmodel", "=", model.getPkValue())});
        // The two successful effects each add an entry to the model's record, and the failed
        // repeat adds none.
        assertEquals(2, record.getDynamicObjectCollection("entryentity").size());
        assertTrue(record.getDynamicObjectCollection("entryentity").stream()
            .anyMatch(row -> row.getString("result_tag").contains("soebs_cadretsta22_dv")));
    }

    @Test
    public void missingParentPageRollsBack() {
        IHRDTBaseConfigDomainService config = ServiceFactory.getService(IHRDTBaseConfigDomainService.class);
        DynamicObject model = bizModel("soecs_cadremiss");
        // The register count is taken before the effect to show that the rollback leaves it
        // unchanged.
        int registers = count("soebs_infogrouppagereg");
        // The card base page config is pointed at a page that does not exist, so generating the
        // card page fails.
        config.updateBaseConfigValue("soebs_basecard_dyview", "soebs_nosuch_dyview");
        // finally restores the config even when an assertion fails, since later tests need the
        // real base page.
        try {
            ToolResultBo result = service.effect(bill(model, FILE_TYPE_11, "2"));
            // Status 0 means failure, and the message names the card page that could not be made.
            assertEquals("0", result.getEffectiveStatus());
            assertTrue(result.getErrorMsg().contains("soebs_cadremissc11_dv"));
            // 先生成的弹窗页面随回滚删除
            assertEquals(Collections.singletonList("soebs_cadremissc11_dg"), dyns(result));
        } finally {
            config.updateBaseConfigValue("soebs_basecard_dyview", "soebs_basecard_dyview");
        }
        // After the rollback, no page, person config, register or record remains for the model.
        assertFalse(MetaStore.exists("soebs_cadremissc11_dv"));
        assertFalse(MetaStore.exists("soebs_cadremissc11_dg"));
        assertEquals(0, rows("hrpi_personentityconf", "entity", "soecs_cadremiss").length);
        assertEquals(registers, count("soebs_infogrouppagereg"));
        assertEquals(0, rows("hrdt_bizmodelrecord", "bizmodel", model.getPkValue()).length);
    }

    @Test
    public void noForbidRowWithoutDialogPage() {
        DynamicObject model = bizModel("soecs_cadrenodlg");
        DynamicObject view = save("soebs_multiviewconfig", "number", "cadre_view_b", "name", "干部档案视图B");
        // The forbid count is taken before the effect.
        int forbids = count("hrcs_entityforbid");
        ToolResultBo result = service.effect(bill(model, FILE_TYPE_11, "1", view.getPkValue()));
        assertEquals("2", result.getEffectiveStatus(), result.getErrorMsg());
        // List-and-card has no dialog page, so no forbid row is added and neither forbid nor
        // permission data is recorded.
        assertEquals(forbids, count("hrcs_entityforbid"));
        assertFalse(datas(result).containsKey("hrcs_entityforbid"));
        assertFalse(datas(result).containsKey("hrcs_permrelat"));
        // 无弹窗页面时附件字段（类型 18）不进入视图配置
        assertEquals(Arrays.asList("number:1", "post:1"), layoutFields(view.getPkValue()));
    }
}
