/*
 * Tests the config-item row model by reading saved rows into row objects, sending them through
 * JSON as a transfer would, and then writing them back or validating them. Class setup defines a
 * post entity with its referenced and related entities and saves the shared area, skill, badge and
 * control-unit org rows that posts point to. The helpers post, read and readRelated set the path:
 * save a fully filled post, load rows through an in filter on id or on the post relation field,
 * and round-trip the main model through JSON. Tests check write-back, the F7 reference map,
 * reference validation with repair, nested entries and history-model rows.
 */
package kd.hdtc.hrdt.business.common.model.confitem;

import static kd.hdtc.hrdt.business.domain.transfer.configitem.ConfigItemFixture.define;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.DataStore;
import kd.hdtc.hrdt.business.domain.transfer.configitem.model.TransferDataBo;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 配置项数据行模型：读出、经 JSON 传输后写回，F7 校验
 */
public class ConfItemRowModelTest {

    /**
     * Area row referenced by most posts; it still exists when validation runs, so references to it
     * are never reported.
     */
    private static DynamicObject area;

    /**
     * Skill row used both in every post's multi-select skills field and in the tool field of its
     * duties entry.
     */
    private static DynamicObject skill;

    /**
     * Badge row with no field set, referenced by every post through a basedata field whose target
     * has no number field.
     */
    private static DynamicObject badge;

    /**
     * Org row referenced by every post's org field; setup also makes it a control unit in the view
     * the post entity names as its ctrlview.
     */
    private static DynamicObject org;

    @BeforeAll
    public static void defineEntities() {
        define("{'number':'t16_area','app':'hrdt','kind':'basedata','fields':[{'key':'number','type':'TextField'},"
            + "{'key':'name','type':'MuliLangTextField'}]}");
        define("{'number':'t16_skill','app':'hrdt','kind':'basedata','fields':[{'key':'number','type':'TextField'}]}");
        // 无编码字段的基础资料
        define("{'number':'t16_badge','app':'hrdt','kind':'basedata','fields':[{'key':'name','type':'MuliLangTextField'}]}");
        // The post covers each field kind the row model must carry, including basedata,
        // multi-select basedata, org and an entry with its own basedata field; its ctrlview makes
        // it a controlled entity, which is why reading it yields control tables.
        define("{'number':'t16_post','app':'hrdt','kind':'basedata','ctrlview':'t16view','fields':[{'key':'number','type':'TextField'},"
            + "{'key':'name','type':'MuliLangTextField'},{'key':'area','type':'BasedataField','target':'t16_area','name':'区域'},"
            + "{'key':'level','type':'IntegerField'},{'key':'salary','type':'DecimalField'},{'key':'since','type':'DateTimeField'},"
            + "{'key':'leader','type':'CheckBoxField'},{'key':'skills','type':'MulBasedataField','target':'t16_skill'},"
            + "{'key':'badge','type':'BasedataField','target':'t16_badge'},{'key':'org','type':'OrgField','target':'bos_org'}],"
            + "'entries':[{'key':'duties','fields':[{'key':'duty','type':'TextField'},"
            + "{'key':'tool','type':'BasedataField','target':'t16_skill'}]}]}");
        // Both related entities point back to a post through a field named post, which readRelated
        // filters on; the note entity also has its own area reference that validation checks.
        define("{'number':'t16_postduty','app':'hrdt','fields':[{'key':'post','type':'BasedataField','target':'t16_post'},"
            + "{'key':'duty','type':'TextField'}]}");
        define("{'number':'t16_postnote','app':'hrdt','fields':[{'key':'post','type':'BasedataField','target':'t16_post'},"
            + "{'key':'approver','type':'BasedataField','target':'t16_area','name':'审批区域'}]}");
        area = save("t16_area", "A1");
        skill = save("t16_skill", "S1");
        // save() always sets a number, and this entity has no number field, so an empty row is
        // saved directly to get an id posts can reference.
        badge = (DynamicObject)new HRBaseServiceHelper("t16_badge").saveOne(new HRBaseServiceHelper("t16_badge").generateEmptyDynamicObject());
        org = save("bos_org", "t16org");
        // Links the org to the view numbered t16view as a control unit, matching the post entity's
        // ctrlview.
        DynamicObject unit = new HRBaseServiceHelper("bos_org_structure").generateEmptyDynamicObject();
        unit.set("org", org);
        unit.set("view", save("bos_org_viewschema", "t16view"));
        unit.set("isctrlunit", true);
        new HRBaseServiceHelper("bos_org_structure").saveOne(unit);
    }

    /**
     * Saves one row with the given number and, when the entity has a name property, a name made of
     * the number plus 名; returns the saved row whose primary key the tests reference.
     */
    private static DynamicObject save(String entity, String number) {
        DynamicObject row = new HRBaseServiceHelper(entity).generateEmptyDynamicObject();
        row.set("number", number);
        if (row.containsProperty("name")) {
            row.set("name", number + "名");
        }
        return (DynamicObject)new HRBaseServiceHelper(entity).saveOne(row);
    }

    /**
     * Builds and saves a post whose name is derived from its number, so P2 gives P2岗, and whose
     * area is the given reference, which some tests later delete; every other reference uses the
     * shared rows.
     */
    private static DynamicObject post(String number, Object areaRef) {
        DynamicObject post = new HRBaseServiceHelper("t16_post").generateEmptyDynamicObject();
        post.set("number", number);
        post.set("name", number + "岗");
        post.set("area", areaRef);
        post.set("level", 2);
        post.set("salary", new BigDecimal("1234.50"));
        post.set("since", Timestamp.valueOf("2023-01-02 03:04:05"));
        post.set("leader", true);
        post.set("badge", badge);
        post.set("org", org);
        // A multi-select basedata row keeps its reference in fbasedataid, which reads back as
        // fbasedataid_id after the write-back.
        post.getDynamicObjectCollection("skills").addNew().set("fbasedataid", skill);
        DynamicObject duty = post.getDynamicObjectCollection("duties").addNew();
        duty.set("duty", number + "职责");
        duty.set("tool", skill);
        return (DynamicObject)new HRBaseServiceHelper("t16_post").saveOne(post);
    }

    private static FieldBo field(RowDataBo row, String name) {
        // get() throws when the row has no field of that name, which fails the calling test.
        return row.getFieldBoList().stream().filter(field -> name.equals(field.getFieldName())).findAny().get();
    }

    /** 按 id 读出行模型，再经 JSON 传输 */
    private static MainEntityBo read(Object... ids) {
        // Loads through an in filter on id; the count check catches ids that match nothing, and
        // callers get the JSON copy, so anything JSON does not carry is lost as in a real
        // transfer.
        MainEntityBo bo = new MainEntityBo("t16_post", "", false);
        TransferDataBo filter = new TransferDataBo("t16_post");
        filter.setCp("in");
        filter.setFieldKey("id");
        filter.setFieldValueList(new ArrayList<>(Arrays.asList(ids)));
        bo.generateEntityData(Collections.singletonList(filter));
        assertEquals(ids.length, bo.getRowDataBoList().size());
        return JSON.parseObject(JSON.toJSONString(bo), MainEntityBo.class);
    }

    /** 按关联字段 post 读出关联实体的行模型 */
    private static RelEntityBo readRelated(String entity, Object postId) {
        // Unlike read, the model is returned with no JSON round trip and no row-count check, so
        // callers serialise it themselves where transport matters.
        RelEntityBo bo = new RelEntityBo(entity, "t16_post", false);
        TransferDataBo filter = new TransferDataBo(entity);
        filter.setCp("in");
        filter.setFieldKey("post");
        filter.setFieldValueList(new ArrayList<>(Collections.singletonList(postId)));
        bo.generateEntityData(Collections.singletonList(filter));
        return bo;
    }

    @Test
    public void rowsReadAndWrittenBackAreEqual() {
        DynamicObject p1 = post("P1", area);
        DynamicObject p2 = post("P2", area);
        // Puts one use-org row for p1 only into the post's control table, so the generated script
        // has data to copy.
        DataStore.execute("INSERT INTO t_t16_post_u (fid, fdataid, forgid) VALUES (1, ?, 7)", p1.getPkValue());
        MainEntityBo bo = read(p1.getPkValue(), p2.getPkValue());
        // 受控实体的三张控制表：使用组织、例外、分配
        assertEquals(3, bo.getCtrlRelTableBoList().size());
        // The third control table script deletes rows for every read id, p1 and p2, then reinserts
        // only the one row found; each statement ends with \r\n.
        assertEquals("DELETE FROM t_t16_post_u WHERE FDATAID in (" + p1.getPkValue() + "," + p2.getPkValue() + ");\r\n"
            + "INSERT INTO t_t16_post_u (fid,fdataid,forgid) VALUES (1, " + p1.getPkValue() + ", 7);\r\n",
            bo.getCtrlRelTableBoList().get(2).getKsql());
        // The reference map sends each F7 property, including the tool field inside the duties
        // entry, to its target entity number.
        assertEquals("t16_area", bo.getRelF7ProVsF7EntityNumMap().get("area"));
        assertEquals("t16_skill", bo.getRelF7ProVsF7EntityNumMap().get("tool"));
        // Captured before deletion so the whole reloaded p2 can be compared after write-back.
        String before = JSON.toJSONString(new HRBaseServiceHelper("t16_post").loadSingle(p2.getPkValue()));

        // Deleting first means the rows saved below must take their ids from the model, because
        // the later loads use the old primary keys.
        new HRBaseServiceHelper("t16_post").delete(new Object[] {p1.getPkValue(), p2.getPkValue()});
        for (RowDataBo row : bo.getRowDataBoList()) {
            DynamicObject obj = new HRBaseServiceHelper("t16_post").generateEmptyDynamicObject();
            bo.boToDynamicObject(obj, row);
            new HRBaseServiceHelper("t16_post").saveOne(obj);
        }
        DynamicObject back = DataStore.loadRef("t16_post", p2.getPkValue());
        assertEquals("P2岗", back.getString("name"));
        assertEquals(area.getPkValue(), back.get("area_id"));
        // compareTo is used because the stored decimal may differ in scale from 1234.50 while
        // being equal in value.
        assertEquals(0, new BigDecimal("1234.5").compareTo(back.getBigDecimal("salary")));
        // Compared as epoch milliseconds so the Date subtype that comes back does not matter.
        assertEquals(Timestamp.valueOf("2023-01-02 03:04:05").getTime(), back.getDate("since").getTime());
        assertTrue(back.getBoolean("leader"));
        assertEquals(1, back.getDynamicObjectCollection("skills").size());
        assertEquals(skill.getPkValue(), back.getDynamicObjectCollection("skills").get(0).get("fbasedataid_id"));
        assertEquals(skill.getPkValue(), back.getDynamicObjectCollection("duties").get(0).get("tool_id"));
        assertEquals(before, JSON.toJSONString(new HRBaseServiceHelper("t16_post").loadSingle(p2.getPkValue())));
    }

    @Test
    public void relatedRowsAreReadByTheirRelationField() {
        DynamicObject post = post("P6", area);
        DynamicObject duty = new HRBaseServiceHelper("t16_postduty").generateEmptyDynamicObject();
        duty.set("post", post);
        duty.set("duty", "考核");
        new HRBaseServiceHelper("t16_postduty").saveOne(duty);
        RelEntityBo bo = readRelated("t16_postduty", post.getPkValue());
        assertEquals(1, bo.getRowDataBoList().size());
        assertEquals("t16_post", bo.getRelF7ProVsF7EntityNumMap().get("post"));
        // Only the single row goes through JSON here, while the model that writes it back is the
        // one that read it.
        RowDataBo row = JSON.parseObject(JSON.toJSONString(bo.getRowDataBoList().get(0)), RowDataBo.class);
        DynamicObject back = new HRBaseServiceHelper("t16_postduty").generateEmptyDynamicObject();
        bo.boToDynamicObject(back, row);
        // The written-back object keeps the related row's own id, not just its field values.
        assertEquals(duty.getPkValue(), back.getPkValue());
        assertEquals(post.getPkValue(), back.get("post_id"));
        assertEquals("考核", back.getString("duty"));
    }

    @Test
    public void missingF7IsReportedAndMovedIdsAreRepaired() {
        // lost is deleted later and leaves P4's area missing; moved is deleted and saved again
        // under the same number A8, so P5's stored area id no longer exists while its number does.
        DynamicObject lost = save("t16_area", "A9");
        DynamicObject moved = save("t16_area", "A8");
        DynamicObject ok = post("P3", area);
        DynamicObject bad = post("P4", lost);
        DynamicObject repaired = post("P5", moved);
        // 分录中的基础资料同样按编码换成库中的 id
        DynamicObject movedSkill = save("t16_skill", "S8");
        // The duties row's tool is switched to a skill that is likewise recreated later, so repair
        // is also checked inside entries.
        repaired.getDynamicObjectCollection("duties").get(0).set("tool", movedSkill);
        new HRBaseServiceHelper("t16_post").saveOne(repaired);
        // 无引用、名称仅有英文的配置项行
        DynamicObject bare = new HRBaseServiceHelper("t16_post").generateEmptyDynamicObject();
        bare.set("number", "P7");
        bare.set("name", Collections.singletonMap("en_US", "Post seven"));
        new HRBaseServiceHelper("t16_post").saveOne(bare);
        // Rows are read before any deletion, so the models still hold the old ids and numbers that
        // validation must check against current data.
        MainEntityBo bo = read(ok.getPkValue(), bad.getPkValue(), repaired.getPkValue());
        // 关联实体行按其自身的基础资料字段校验：一行引用的区域随后被删除
        for (DynamicObject[] postApprover : new DynamicObject[][] {{ok, area}, {ok, lost}, {bare, lost}}) {
            DynamicObject note = new HRBaseServiceHelper("t16_postnote").generateEmptyDynamicObject();
            note.set("post", postApprover[0]);
            note.set("approver", postApprover[1]);
            new HRBaseServiceHelper("t16_postnote").saveOne(note);
        }
        // Related models join the main model after a JSON round trip, the same form they would
        // arrive in.
        bo.getRelEntityBoList().add(JSON.parseObject(JSON.toJSONString(readRelated("t16_postnote", ok.getPkValue())), RelEntityBo.class));
        MainEntityBo bareBo = read(bare.getPkValue());
        bareBo.getRelEntityBoList().add(JSON.parseObject(JSON.toJSONString(readRelated("t16_postnote", bare.getPkValue())), RelEntityBo.class));
        // A8 and S8 are saved again after deletion, so each number exists once more under a new
        // id.
        new HRBaseServiceHelper("t16_area").delete(new Object[] {lost.getPkValue(), moved.getPkValue()});
        DynamicObject movedAgain = save("t16_area", "A8");
        new HRBaseServiceHelper("t16_skill").delete(new Object[] {movedSkill.getPkValue()});
        DynamicObject movedSkillAgain = save("t16_skill", "S8");
        // 受控实体的组织 id 不同而编码相同
        ((JSONArray)field(bo.getRowDataBoList().get(2), "org").getFieldValue()).getJSONObject(0).put("fieldValue", 123L);

        // Two cues are expected: P4's own missing area, and the P3 note whose approver was
        // deleted; the P3 note with a valid approver gives none, and P5's area and tool are
        // repaired rather than reported.
        ConfItemValidBo result = new ConfItemValidBo("t16_post").validConfItemData(bo);
        assertFalse(result.isAllSuccess());
        assertEquals(2, result.getF7RowDataValidCueBoList().size());
        // The message holds the entity, the id formatted by MessageFormat, the row's name and the
        // field key with its display name, ending with \r\n; MessageFormat puts grouping
        // separators into a numeric id, so the expected text is built the same way.
        assertEquals("配置项实体为t16_post，数据id为" + java.text.MessageFormat.format("{0}", bad.getPkValue())
            + "，数据标识为P4岗，引用基础资料“area(区域);”不存在\r\n",
            result.getF7RowDataValidCueBoList().get(0).getF7ProNotExistsSb().toString());
        // A related-row failure names the related entity and its own field under the id and name
        // of the owning post.
        assertEquals("配置项实体为t16_post，数据id为" + java.text.MessageFormat.format("{0}", ok.getPkValue())
            + "，数据标识为P3岗的关联的实体为t16_postnote，引用基础资料“approver(审批区域);”不存在\r\n",
            result.getF7RowDataValidCueBoList().get(1).getF7ProNotExistsSb().toString());
        // Validation writes the current id of area A8 into P5's model, replacing the deleted one.
        FieldBo areaField = field(bo.getRowDataBoList().get(2), "area");
        assertEquals(movedAgain.getPkValue(), JSONArray.parseArray(JSON.toJSONString(areaField.getFieldValue()),
            FieldBo.class).get(0).getFieldValue());
        RowDataBo duty = JSONArray.parseArray(JSON.toJSONString(field(bo.getRowDataBoList().get(2), "duties").getFieldValue()),
            RowDataBo.class).get(0);
        // The tool inside P5's duties row is likewise changed to the current id of skill S8.
        assertEquals(movedSkillAgain.getPkValue(), JSONArray.parseArray(JSON.toJSONString(field(duty, "tool").getFieldValue()),
            FieldBo.class).get(0).getFieldValue());
        // 配置项行未经基础资料比对、名称无当前语言时，关联实体行的失败按配置项行的编码报告
        assertEquals("配置项实体为t16_post，数据id为" + java.text.MessageFormat.format("{0}", bare.getPkValue())
            + "，数据标识为P7的关联的实体为t16_postnote，引用基础资料“approver(审批区域);”不存在\r\n",
            new ConfItemValidBo("t16_post").validConfItemData(bareBo).getF7RowDataValidCueBoList().get(0)
                .getF7ProNotExistsSb().toString());
    }

    @Test
    public void subEntryRowsAreWrittenBackAfterTransport() {
        // The plan has a nested entry, with acts inside each step, to check write-back two levels
        // deep.
        define("{'number':'t16_plan','app':'hrdt','kind':'basedata','fields':[{'key':'number','type':'TextField'}],"
            + "'entries':[{'key':'steps','fields':[{'key':'step','type':'TextField'}],"
            + "'entries':[{'key':'acts','fields':[{'key':'act','type':'TextField'}]}]}]}");
        HRBaseServiceHelper plans = new HRBaseServiceHelper("t16_plan");
        DynamicObject plan = plans.generateEmptyDynamicObject();
        plan.set("number", "PL1");
        plan.getDynamicObjectCollection("steps").addNew().set("step", "准备");
        DynamicObject second = plan.getDynamicObjectCollection("steps").addNew();
        second.set("step", "执行");
        second.getDynamicObjectCollection("acts").addNew().set("act", "汇报");
        // Two steps are saved, and only the second has an act.
        plans.saveOne(plan);
        MainEntityBo bo = new MainEntityBo("t16_plan", "", false);
        TransferDataBo filter = new TransferDataBo("t16_plan");
        filter.setCp("in");
        filter.setFieldKey("id");
        filter.setFieldValueList(new ArrayList<>(Collections.singletonList(plan.getPkValue())));
        bo.generateEntityData(Collections.singletonList(filter));
        // 分录行中空的子分录不影响该行其余字段与后续行
        ((List<RowDataBo>)field(bo.getRowDataBoList().get(0), "steps").getFieldValue()).get(0).getFieldBoList()
            .add(0, new FieldBo().setFieldName("acts").setFieldValue(new ArrayList<>()));
        // The whole model goes through JSON, so nested row lists are written back from the parsed
        // form.
        MainEntityBo sent = JSON.parseObject(JSON.toJSONString(bo), MainEntityBo.class);
        DynamicObject back = plans.generateEmptyDynamicObject();
        sent.boToDynamicObject(back, sent.getRowDataBoList().get(0));
        // Both steps come back in order and the second keeps its act, so the empty acts list put
        // first in the first step stopped neither that row's step text nor the later row.
        assertEquals(2, back.getDynamicObjectCollection("steps").size());
        assertEquals("准备", back.getDynamicObjectCollection("steps").get(0).getString("step"));
        assertEquals("汇报", back.getDynamicObjectCollection("steps").get(1).getDynamicObjectCollection("acts").get(0)
            .getString("act"));
    }

    @Test
    public void historyModelRowsAreReadWithoutTheAllHistoryChoice() {
        // The job entity has the time-sequence template as its parent and a datastatus combo for
        // current and expired versions.
        define("{'number':'t16_job','app':'hrdt','kind':'basedata','parent':'hbp_linetimeseqtpl','fields':["
            + "{'key':'number','type':'TextField'},{'key':'boid','type':'BigIntField'},"
            + "{'key':'datastatus','type':'ComboField','items':{'1':'生效中','2':'已失效'}}]}");
        // One fresh id serves as boid for both saved versions and as the id filter value below.
        long boid = DataStore.genId();
        for (String status : Arrays.asList("1", "2")) {
            DynamicObject job = new HRBaseServiceHelper("t16_job").generateEmptyDynamicObject();
            job.set("boid", boid);
            job.set("number", "J1");
            job.set("datastatus", status);
            new HRBaseServiceHelper("t16_job").saveOne(job);
        }
        EntityBo entityBo = new EntityBo("t16_job");
        TransferDataBo filter = new TransferDataBo("t16_job");
        filter.setCp("in");
        filter.setFieldKey("id");
        filter.setFieldValueList(new ArrayList<>(Collections.singletonList(boid)));
        entityBo.generateEntityData(Collections.singletonList(filter));
        // Two versions share the boid, yet only one row is read.
        assertEquals(1, entityBo.getRowDataBoList().size());
    }
}
