/*
 * Round-trips post rows through export and re-import and checks the result, using entities,
 * configuration groups, items and relations that the @BeforeAll method creates once. Each test
 * builds posts with post(), which also writes relation rows and a control-table row. It exports
 * them with export() or getConfItemData using an "in" filter on id, then often deletes the source
 * rows. The exported maps go back in through importData(), which writes each map as JSON to a temp
 * file and passes its URL to handleConfItemImportData. The static org, area, grade and skill rows
 * are shared by every test in the class.
 */
package kd.hdtc.hrdt.business.domain.transfer.configitem;

import static kd.hdtc.hrdt.business.domain.transfer.configitem.ConfigItemFixture.define;
import static kd.hdtc.hrdt.business.domain.transfer.configitem.ConfigItemFixture.group;
import static kd.hdtc.hrdt.business.domain.transfer.configitem.ConfigItemFixture.item;
import static kd.hdtc.hrdt.business.domain.transfer.configitem.ConfigItemFixture.relation;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.DataStore;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.domain.transfer.configitem.model.TransferDataBo;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 配置项数据导出与导入：关联实体、引用配置项、系统预置配置项、受控表与 F7 校验
 */
public class ConfItemDataTransferTest {

    /**
     * Organization saved in setup and registered in bos_org_structure as a control unit of the
     * t14view view schema; every post row uses it as its org.
     */
    private static DynamicObject org;

    /**
     * Area base data referenced by most posts; the first test deletes it and expects the exported
     * area block to bring it back with its name on import.
     */
    private static DynamicObject area;

    /**
     * Grade referenced by every post; because a ricc_configitems row points its page at t14_grade,
     * export reports it in sysOut instead of returning a data block for it.
     */
    private static DynamicObject grade;

    /**
     * Skill added to each post's multi-select field; t14_skill has no configuration item of its
     * own, which the empty-export test relies on.
     */
    private static DynamicObject skill;

    /**
     * Definitions come first so rows can be saved against them. The groups, items and relations
     * are registered last so that export treats t14_post as an item with key field number and two
     * relation entities.
     */
    @BeforeAll
    public static void defineEntitiesAndData() {
        define("{'number':'t14_area','name':'区域','app':'hrdt','kind':'basedata','fields':[{'key':'number','type':'TextField'},"
            + "{'key':'name','type':'MuliLangTextField'}]}");
        define("{'number':'t14_grade','app':'hrdt','kind':'basedata','fields':[{'key':'number','type':'TextField'}]}");
        define("{'number':'t14_skill','app':'hrdt','kind':'basedata','fields':[{'key':'number','type':'TextField'}]}");
        // ctrlview ties t14_post to t14view, which is why post() writes into t_t14_post_u and why
        // an org without a unit in that view fails import.
        define("{'number':'t14_post','name':'岗位','app':'hrdt','kind':'basedata','ctrlview':'t14view','fields':["
            + "{'key':'number','type':'TextField'},{'key':'name','type':'MuliLangTextField'},"
            + "{'key':'area','type':'BasedataField','target':'t14_area'},{'key':'grade','type':'BasedataField','target':'t14_grade'},"
            + "{'key':'org','type':'OrgField','target':'bos_org'},{'key':'level','type':'IntegerField'},"
            + "{'key':'since','type':'DateTimeField'},{'key':'leader','type':'CheckBoxField'},"
            + "{'key':'skills','type':'MulBasedataField','target':'t14_skill'}],"
            + "'entries':[{'key':'duties','fields':[{'key':'duty','type':'TextField'}]}]}");
        // Both relation entities share one layout and point back to a post through their post
        // field.
        for (String rel : Arrays.asList("t14_postduty", "t14_postnote")) {
            define("{'number':'" + rel + "','app':'hrdt','fields':[{'key':'post','type':'BasedataField','target':'t14_post'},"
                + "{'key':'duty','type':'TextField'}]}");
        }
        org = save("bos_org", "number", "t14org");
        DynamicObject view = save("bos_org_viewschema", "number", "t14view");
        // The orgOutsideTheControlViewIsReported test relies on a second org that has no such
        // control-unit row.
        DynamicObject unit = save("bos_org_structure", "org", org, "view", view, "isctrlunit", true);
        assertEquals(view.getPkValue(), unit.get("view_id"));
        area = save("t14_area", "number", "A1", "name", "华东");
        grade = save("t14_grade", "number", "G1");
        skill = save("t14_skill", "number", "S1");
        // A system configuration item whose page is t14_grade makes grade references count as
        // system items during export.
        DynamicObject sys = new HRBaseServiceHelper("ricc_configitems").generateEmptyDynamicObject();
        sys.set("number", "t14_grade_sys");
        sys.set("page", "t14_grade");
        new HRBaseServiceHelper("ricc_configitems").saveOne(sys);
        // Items under group order "20" take "20.001" and "20.002". t14_area gets no key field,
        // while t14_post uses number, so a target row with the same number but another id is
        // replaced on import.
        DynamicObject g = group("t14g", null, "20", false);
        item("t14_area", g, "20.001", "");
        DynamicObject postItem = item("t14_post", g, "20.002", "number");
        // Each relation joins t14_post.id to the post field of one relation entity, giving the two
        // relSubData blocks that export returns.
        relation(postItem, "t14_post", "id", "t14_postduty", "post");
        relation(postItem, "t14_post", "id", "t14_postnote", "post");
    }

    /**
     * Values come as alternating field key and value pairs, so an odd-length array throws
     * ArrayIndexOutOfBoundsException at values[i + 1]; the saved row returned by saveOne is what
     * callers keep.
     */
    private static DynamicObject save(String entity, Object... values) {
        DynamicObject row = new HRBaseServiceHelper(entity).generateEmptyDynamicObject();
        for (int i = 0; i < values.length; i += 2) {
            row.set((String)values[i], values[i + 1]);
        }
        return (DynamicObject)new HRBaseServiceHelper(entity).saveOne(row);
    }

    /**
     * Builds a post with every field kind the round trip checks: base data, org, integer,
     * date-time, checkbox, multi-select and an entry row. Each call also adds one t14_postduty
     * row, one t14_postnote row and one control-table row, so three posts give three rows in each.
     * areaRef may be null, as it is for P0.
     */
    private static DynamicObject post(String number, Object areaRef) {
        DynamicObject post = new HRBaseServiceHelper("t14_post").generateEmptyDynamicObject();
        post.set("number", number);
        post.set("name", number + "岗");
        post.set("area", areaRef);
        post.set("grade", grade);
        post.set("org", org);
        post.set("level", 3);
        post.set("since", Timestamp.valueOf("2024-05-01 08:30:00"));
        post.set("leader", true);
        post.getDynamicObjectCollection("skills").addNew().set("fbasedataid", skill);
        post.getDynamicObjectCollection("duties").addNew().set("duty", number + "职责");
        new HRBaseServiceHelper("t14_post").saveOne(post);
        save("t14_postduty", "post", post, "duty", number + "考核");
        save("t14_postnote", "post", post, "duty", number + "备注");
        // Written straight into the control table so export finds a controlModData row for the
        // post; fid is a freshly generated id.
        DataStore.execute("INSERT INTO t_t14_post_u (fid, fdataid, forgid) VALUES (?, ?, ?)", DataStore.genId(),
            post.getPkValue(), org.getPkValue());
        return post;
    }

    /**
     * The list returned holds the post block first, followed by blocks for referenced item base
     * data such as t14_area. System-item references go into sysOut instead.
     */
    private static List<Map<String, Object>> export(List<Map<String, Map<String, Object>>> sysOut, Object... ids) {
        TransferDataBo bo = new TransferDataBo("t14_post");
        bo.setCp("in");
        bo.setFieldKey("id");
        bo.setFieldValueList(new ArrayList<>(Arrays.asList(ids)));
        return ServiceFactory.createInstance(IConfigItemDomainService.class).getConfItemData(bo, new ArrayList<>(),
            sysOut, new HashSet<>());
    }

    /** 以临时文件交给导入，如 RICC 回调 */
    private static Map<String, Object> importData(Map<String, Object> element) {
        // The returned map carries code, successCount, failedCount and msg, which the tests read.
        String url = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl("t14.json",
            new ByteArrayInputStream(JSON.toJSONString(element).getBytes(StandardCharsets.UTF_8)), 60);
        return ServiceFactory.createInstance(IConfigItemDomainService.class).handleConfItemImportData(url);
    }

    /**
     * Only ids are queried, and value is a list, so the size is the count of rows whose field
     * matches any of the ids.
     */
    private static List<DynamicObject> rows(String entity, String field, Object value) {
        return Arrays.asList(new HRBaseServiceHelper(entity).query("id", new QFilter[] {new QFilter(field, "in", value)}));
    }

    private static long controlRows(Object postId) {
        // postId is concatenated into the SQL text, so it must be a numeric key.
        return DB.query(DBRoute.of("hrdt"), "SELECT COUNT(*) FROM t_t14_post_u WHERE fdataid = " + postId, rs -> {
            rs.next();
            return rs.getLong(1);
        });
    }

    @Test
    public void exportedDataReimportedRestoresTheRows() {
        DynamicObject p1 = post("P1", area);
        DynamicObject p2 = post("P2", area);
        DynamicObject p0 = post("P0", null);
        // 无人引用的区域不随导出带出；引用为空的行不带出任何区域
        save("t14_area", "number", "A2", "name", "华南");
        // With only P0, whose area is null, the export holds just the post block, so the size is
        // 1.
        List<Map<String, Object>> emptyRef = export(new ArrayList<>(), p0.getPkValue());
        assertEquals(1, emptyRef.size(), String.valueOf(emptyRef));
        List<Map<String, Map<String, Object>>> sysOut = new ArrayList<>();
        // Three posts give two blocks: the post block, with three data rows, two relation blocks
        // of three rows each and three control rows; and the area block, which names t14_post as
        // its parent. Grade ids go to sysOut.
        List<Map<String, Object>> out = export(sysOut, p1.getPkValue(), p2.getPkValue(), p0.getPkValue());
        assertEquals(2, out.size());
        Map<String, Object> postData = out.get(0);
        assertEquals(3, ((List<?>)postData.get("data")).size());
        assertEquals(2, ((List<?>)postData.get("relSubData")).size());
        Map<String, Object> dutyData = ((List<Map<String, Object>>)postData.get("relSubData")).get(0);
        assertEquals("t14_postduty", dutyData.get("entityNumber"));
        assertEquals(3, ((List<?>)dutyData.get("data")).size());
        assertEquals(3, ((List<?>)postData.get("controlModData")).size());
        assertEquals("t14_area", out.get(1).get("entityNumber"));
        assertEquals("t14_post", out.get(1).get("parentEntity"));
        assertEquals(Arrays.asList(grade.getPkValue()), sysOut.get(0).get("t14_grade").get("id"));

        // Posts, relation rows, control rows and the area are all removed, so the import has to
        // recreate them instead of updating them.
        List<Object> ids = Arrays.asList(p1.getPkValue(), p2.getPkValue(), p0.getPkValue());
        new HRBaseServiceHelper("t14_post").delete(ids.toArray());
        new HRBaseServiceHelper("t14_postduty").deleteByFilter(new QFilter[] {new QFilter("post", "in", ids)});
        new HRBaseServiceHelper("t14_postnote").deleteByFilter(new QFilter[] {new QFilter("post", "in", ids)});
        DataStore.execute("DELETE FROM t_t14_post_u");
        new HRBaseServiceHelper("t14_area").delete(area.getPkValue());
        // The area is imported before the posts; otherwise their area reference would be missing,
        // as in the missing-F7 test below.
        Map<String, Object> areaResult = importData(out.get(1));
        Map<String, Object> postResult = importData(postData);
        // Code 0 means every row was saved; msg is shown only if the assertion fails.
        assertEquals(0, postResult.get("code"), String.valueOf(postResult.get("msg")));
        assertEquals(3, postResult.get("successCount"));
        assertEquals(1, areaResult.get("successCount"));

        DynamicObject back = DataStore.loadRef("t14_post", p2.getPkValue());
        assertEquals("P2", back.getString("number"));
        assertEquals("P2岗", back.getString("name"));
        assertEquals("华东", back.getString("area.name"));
        assertEquals(grade.getPkValue(), back.get("grade_id"));
        assertEquals(3, back.getInt("level"));
        // Times are compared as epoch milliseconds, so only the instant has to survive the JSON
        // round trip.
        assertEquals(Timestamp.valueOf("2024-05-01 08:30:00").getTime(), back.getDate("since").getTime());
        assertTrue(back.getBoolean("leader"));
        assertEquals(skill.getPkValue(), back.getDynamicObjectCollection("skills").get(0).get("fbasedataid_id"));
        assertEquals("P2职责", back.getDynamicObjectCollection("duties").get(0).getString("duty"));
        assertEquals(3, rows("t14_postduty", "post", ids).size());
        assertEquals(3, rows("t14_postnote", "post", ids).size());
        // P0 comes back with its area still empty rather than being filled in.
        assertNull(DataStore.loadRef("t14_post", p0.getPkValue()).get("area_id"));
        assertEquals(1, controlRows(p1.getPkValue()));
        // Import writes sync log rows per exported part. The controlModData row is expected to
        // have an empty insertsql_tag, and the data part has its own row.
        List<DynamicObject> logs = Arrays.asList(new HRBaseServiceHelper("hrdt_confsynlog").query("id",
            new QFilter[] {new QFilter("confentitynumber", "=", "t14_post")}));
        assertTrue(logs.stream().anyMatch(log -> "controlModData".equals(log.getString("description"))
            && log.getString("insertsql_tag").isEmpty()));
        assertTrue(logs.stream().anyMatch(log -> "data".equals(log.getString("description"))));
    }

    @Test
    public void rowWithMissingF7IsReportedAndNotSaved() {
        // lost is exported with P4 and then deleted, so P4's area no longer exists when the import
        // runs.
        DynamicObject lost = save("t14_area", "number", "A9", "name", "西南");
        DynamicObject good = post("P3", area);
        DynamicObject bad = post("P4", lost);
        DynamicObject repaired = post("P5", area);
        List<Map<String, Object>> out = export(new ArrayList<>(), good.getPkValue(), bad.getPkValue(), repaired.getPkValue());
        new HRBaseServiceHelper("t14_area").delete(lost.getPkValue());
        // 目标库中标识字段 number 相同而 id 不同的行被替换
        DynamicObject twin = save("t14_post", "number", "P3", "name", "P3旧");
        Map<String, Object> postData = out.get(0);
        // Every exported row gets level 4 so the test can tell which rows were saved: P4 must keep
        // the 3 that post() gave it.
        for (Map<String, Object> row : (List<Map<String, Object>>)postData.get("data")) {
            if ("P5".equals(row.get("number"))) {
                // 目标库中基础资料 id 不同而编码相同：按编码换成库中的 id
                ((Map<String, Object>)row.get("area")).put("id", 123L);
            }
            row.put("level", 4);
        }
        Map<String, Object> result = importData(postData);
        // Code 1 with two successes and one failure: P3 and P5 are saved and P4 is rejected.
        assertEquals(1, result.get("code"));
        assertEquals(2, result.get("successCount"));
        assertEquals(1, result.get("failedCount"));
        // 数据id 按 MessageFormat 的数字格式显示
        assertEquals("配置项实体为t14_post，数据id为" + MessageFormat.format("{0}", bad.getPkValue()) + "，数据标识为P4岗，引用基础资料“area”不存在\r\n",
            result.get("msg"));
        // The failed row was not written, so the stored P4 still has its original level.
        assertEquals(3, DataStore.loadRef("t14_post", bad.getPkValue()).getInt("level"));
        assertEquals(4, DataStore.loadRef("t14_post", good.getPkValue()).getInt("level"));
        // P5's area id 123 has been swapped back to the stored area's id.
        assertEquals(area.getPkValue(), DataStore.loadRef("t14_post", repaired.getPkValue()).get("area_id"));
        // twin, the older P3 row with a different id, was removed when the imported P3 replaced
        // it.
        assertNull(DataStore.loadRef("t14_post", twin.getPkValue()));
    }

    @Test
    public void orgOutsideTheControlViewIsReported() {
        // other has no bos_org_structure row in t14view, unlike org.
        DynamicObject other = save("bos_org", "number", "t14org2");
        DynamicObject post = post("P6", area);
        Map<String, Object> postData = export(new ArrayList<>(), post.getPkValue()).get(0);
        Map<String, Object> row = ((List<Map<String, Object>>)postData.get("data")).get(0);
        ((Map<String, Object>)row.get("org")).put("id", other.getPkValue());
        Map<String, Object> result = importData(postData);
        assertEquals(1, result.get("failedCount"));
        assertTrue(result.get("msg").toString().contains("创建组织、使用组织在所属管理视图不存在"));
    }

    @Test
    public void historyModelRowsTravelWithTheirEvents() {
        // t14_job inherits from hbp_linetimeseqtpl and adds boid and datastatus fields; it is
        // registered as an item in group "21".
        define("{'number':'t14_job','app':'hrdt','kind':'basedata','parent':'hbp_linetimeseqtpl','fields':["
            + "{'key':'number','type':'TextField'},{'key':'name','type':'MuliLangTextField'},{'key':'boid','type':'BigIntField'},"
            + "{'key':'datastatus','type':'ComboField','items':{'1':'生效中','2':'已失效'}}]}");
        item("t14_job", group("t14h", null, "21", false), "21.001", "");
        // The same generated value is the current row's id and the shared boid of both versions,
        // so the id filter on boid matches only the current row.
        long boid = DataStore.genId();
        DynamicObject current = save("t14_job", "id", boid, "boid", boid, "number", "J1", "name", "工程师", "datastatus", "1");
        DynamicObject old = save("t14_job", "boid", boid, "number", "J1", "name", "技术员", "datastatus", "2");
        DynamicObject event = save("hbp_event", "number", "t14e");
        // The event rows form a chain: the version row's vid is the boid, and it points at a
        // business event, which points at an event.
        DynamicObject busEvent = save("hbp_busievent", "boid", boid, "event", event.getPkValue());
        DynamicObject version = save("hbp_hisversionevent", "vid", boid, "busievent", busEvent.getPkValue());

        TransferDataBo transferDataBo = new TransferDataBo("t14_job");
        transferDataBo.setCp("in");
        transferDataBo.setFieldKey("id");
        transferDataBo.setFieldValueList(new ArrayList<>(Arrays.asList(boid)));
        Map<String, Object> jobData = ServiceFactory.createInstance(IConfigItemDomainService.class).getConfItemData(
            transferDataBo, new ArrayList<>(), new ArrayList<>(), new HashSet<>()).get(0);
        // Only the current version is exported, and the event rows follow in order: version event,
        // business event, event.
        assertEquals(1, ((List<?>)jobData.get("data")).size());
        List<Map<String, Object>> events = (List<Map<String, Object>>)jobData.get("hisModRelData");
        assertEquals(Arrays.asList("hbp_hisversionevent", "hbp_busievent", "hbp_event"),
            Arrays.asList(events.get(0).get("entityNumber"), events.get(1).get("entityNumber"), events.get(2).get("entityNumber")));

        // Each entity's filter lists all three ids, and only the id that belongs to that entity
        // matches.
        for (String entity : Arrays.asList("hbp_event", "hbp_busievent", "hbp_hisversionevent")) {
            new HRBaseServiceHelper(entity).deleteByFilter(new QFilter[] {new QFilter("id", "in",
                Arrays.asList(event.getPkValue(), busEvent.getPkValue(), version.getPkValue()))});
        }
        // The older version is left in place; after the import it is expected to be gone, leaving
        // only the exported row for this boid.
        new HRBaseServiceHelper("t14_job").delete(current.getPkValue());
        assertEquals(1, importData(jobData).get("successCount"));
        assertEquals("工程师", DataStore.loadRef("t14_job", boid).getString("name"));
        assertNull(DataStore.loadRef("t14_job", old.getPkValue()));
        assertEquals(event.getPkValue(), DataStore.loadRef("hbp_busievent", busEvent.getPkValue()).get("event"));
        assertEquals(boid, DataStore.loadRef("hbp_hisversionevent", version.getPkValue()).getLong("vid"));
        assertEquals("t14e", DataStore.loadRef("hbp_event", event.getPkValue()).getString("number"));
    }

    @Test
    public void blacklistedBaseDataIsLeftOutOfTheExport() {
        // The hrdt_baseconfig row keyed hrdt_configitems lists entity numbers separated by a comma
        // and a space. With t14_grade and t14_area listed, export drops both the area block and
        // the grade reference.
        DynamicObject black = save("hrdt_baseconfig", "number", "hrdt_configitems", "value", "t14_grade, t14_area");
        try {
            List<Map<String, Map<String, Object>>> sysOut = new ArrayList<>();
            List<Map<String, Object>> out = export(sysOut, post("P7", area).getPkValue());
            assertEquals(1, out.size());
            assertTrue(sysOut.isEmpty());
        } finally {
            // Removed in finally so the other tests export without the list even if an assertion
            // fails.
            new HRBaseServiceHelper("hrdt_baseconfig").delete(black.getPkValue());
        }
    }

    @Test
    public void nothingIsExportedForAnEntityThatIsNoConfigItem() {
        // No cp or field key is set; because t14_skill has no configuration item, an empty export
        // is expected.
        TransferDataBo bo = new TransferDataBo("t14_skill");
        bo.setFieldValueList(new ArrayList<>(Arrays.asList(skill.getPkValue())));
        assertTrue(ServiceFactory.createInstance(IConfigItemDomainService.class).getConfItemData(bo, new ArrayList<>(),
            new ArrayList<>(), new HashSet<>()).isEmpty());
        // An empty set of entity numbers yields null rather than an empty map.
        assertNull(ServiceFactory.createInstance(IConfigItemDomainService.class).getHrConfItemMap(new HashSet<>()));
    }

    @Test
    public void relationAfterOneWithNoSourceRowsIsStillExported() {
        define("{'number':'t14_team','app':'hrdt','kind':'basedata','fields':[{'key':'number','type':'TextField'},"
            + "{'key':'tags','type':'MulBasedataField','target':'t14_skill'}]}");
        // Four relation entities: member under team, memberskill nested under member, teamnote
        // under team, and tagnote under skill, reached through the team's tags field.
        for (String[] rel : new String[][] {{"t14_member", "t14_team"}, {"t14_memberskill", "t14_member"},
            {"t14_teamnote", "t14_team"}, {"t14_tagnote", "t14_skill"}}) {
            define("{'number':'" + rel[0] + "','app':'hrdt','fields':[{'key':'owner','type':'BasedataField','target':'"
                + rel[1] + "'},{'key':'note','type':'TextField'}]}");
        }
        DynamicObject teamItem = item("t14_team", group("t14r", null, "22", false), "22.001", "");
        relation(teamItem, "t14_team", "id", "t14_member", "owner");
        relation(teamItem, "t14_member", "id", "t14_memberskill", "owner");
        relation(teamItem, "t14_team", "id", "t14_teamnote", "owner");
        // 源数据的关联字段无值时不带出关联实体的任何行
        relation(teamItem, "t14_team", "tags", "t14_tagnote", "owner");
        // T1 has no members and no tags, so the member and tag relations have no source rows,
        // while teamnote has one row.
        DynamicObject team = save("t14_team", "number", "T1");
        save("t14_teamnote", "owner", team, "note", "值班表");
        save("t14_tagnote", "owner", skill, "note", "技能说明");

        TransferDataBo bo = new TransferDataBo("t14_team");
        bo.setCp("in");
        bo.setFieldKey("id");
        bo.setFieldValueList(new ArrayList<>(Arrays.asList(team.getPkValue())));
        Map<String, Object> teamData = ServiceFactory.createInstance(IConfigItemDomainService.class).getConfItemData(bo,
            new ArrayList<>(), new ArrayList<>(), new HashSet<>()).get(0);
        Map<String, Object> notes = ((List<Map<String, Object>>)teamData.get("relSubData")).stream()
            .filter(rel -> "t14_teamnote".equals(rel.get("entityNumber"))).findAny().get();
        assertEquals(1, ((List<?>)notes.get("data")).size());
        assertTrue(((List<Map<String, Object>>)teamData.get("relSubData")).stream()
            .noneMatch(rel -> "t14_tagnote".equals(rel.get("entityNumber"))));
    }
}
