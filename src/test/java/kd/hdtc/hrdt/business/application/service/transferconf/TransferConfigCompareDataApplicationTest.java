/*
 * Integration test for getConfigCompareDataByConfigInfo against a local HTTP target environment
 * started once for the class. It saves rows here, puts altered or identical copies into the
 * target, and passes one TransferConfigCompareDataBo per row giving entity, primary key and
 * destination account. The service logs in, asks for all listed rows of the entity in one request,
 * and stores on each bo a result with field-level details and add, modify and delete counts. It
 * returns null when this works and a failure text when the target cannot answer. Entity
 * definitions come from TransferCompareRulesTest.defineEntities, so both classes share them.
 */
package kd.hdtc.hrdt.business.application.service.transferconf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.standin.TargetEnvironment;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.common.model.TransferConfigCompareDataBo;
import kd.hdtc.hrdt.business.common.model.TransferConfigCompareDataDetailBo;
import kd.hdtc.hrdt.business.common.model.TransferConfigCompareResultDataBo;
import kd.hdtc.hrdt.business.common.utils.ConfItemDyObjectUtils;
import kd.hdtc.hrdt.business.domain.transfer.configitem.ConfigItemFixture;
import kd.hdtc.hrdt.common.enums.CompareDetailTypeEnum;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 配置数据比对：本环境保存的配置项数据与目标环境（本机 HTTP 服务）中不同的数据逐字段比对
 */
public class TransferConfigCompareDataApplicationTest {

    private static final String ENTITY = TransferCompareRulesTest.ENTITY;
    private static final HRBaseServiceHelper LEVEL = new HRBaseServiceHelper(ENTITY);
    /**
     * Static so both tests share one server, started in start() and closed in stop().
     */
    private static TargetEnvironment target;

    @BeforeAll
    static void start() throws Exception {
        TransferCompareRulesTest.defineEntities();
        // The data-center number, secret and user given here are the values the tests repeat in
        // the saved destination account and in each bo.
        target = TargetEnvironment.start("dc_tcfg", "secret-tcfg", "13800000001");
    }

    @AfterAll
    static void stop() {
        target.close();
    }

    /**
     * Saves a new object of any entity from alternating key and value arguments and returns the
     * saved object, whose primary key the tests read.
     */
    private static DynamicObject save(String entity, Object... kv) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
        DynamicObject obj = helper.generateEmptyDynamicObject();
        for (int i = 0; i < kv.length; i += 2) {
            obj.set((String) kv[i], kv[i + 1]);
        }
        return (DynamicObject) helper.saveOne(obj);
    }

    /**
     * Saves a level with a two-language name, leveltype "1", ismanager true, the given owner, one
     * members row per member, and three grade rows named number-P1 to number-P3 with minsalary
     * 1000, 2000 and 3000. The compare expectations below rest on these current-side values.
     */
    private static DynamicObject level(String number, Object owner, Object... members) {
        DynamicObject level = LEVEL.generateEmptyDynamicObject();
        level.set("number", number);
        level.getLocaleString("name").put("zh_CN", number + "职级");
        level.getLocaleString("name").put("en_US", number + " level");
        level.set("leveltype", "1");
        level.set("ismanager", true);
        level.set("owner", owner);
        for (Object member : members) {
            level.getDynamicObjectCollection("members").addNew().set("fbasedataid", member);
        }
        DynamicObjectCollection grades = level.getDynamicObjectCollection("gradeentry");
        for (int i = 1; i <= 3; i++) {
            DynamicObject grade = grades.addNew();
            grade.set("grade", number + "-P" + i);
            grade.set("minsalary", 1000 * i);
        }
        return (DynamicObject) LEVEL.saveOne(level);
    }

    /**
     * Uses the saved row's primary key as the unique key, the given account as target data center,
     * and the same user the target was started with.
     */
    private static TransferConfigCompareDataBo bo(DynamicObject account, DynamicObject level) {
        TransferConfigCompareDataBo bo = new TransferConfigCompareDataBo();
        bo.setEntityNumber(ENTITY);
        bo.setUniqueKeyValue(level.getPkValue());
        bo.setConfigName("职级配置");
        bo.setTargetDataCenter(account);
        bo.setTargetDatacenterUser("13800000001");
        return bo;
    }

    /** 目标环境中的该行：本环境的行取出后按 change 修改（不保存），再转为 map */
    private static void putInTarget(DynamicObject level, java.util.function.Consumer<DynamicObject> change) {
        // Reloading gives the copy the ids its entry and members rows got on save, so unchanged
        // rows keep the ids the compare matches on, and the saved row itself is not touched.
        DynamicObject copy = LEVEL.loadSingle(level.getPkValue());
        change.accept(copy);
        target.putRow(ENTITY, ConfItemDyObjectUtils.convertDynamicObjectToMap(copy));
    }

    private static TransferConfigCompareDataDetailBo detail(List<TransferConfigCompareDataDetailBo> details, String name) {
        return TransferCompareRulesTest.detail(details, name);
    }

    /**
     * Sorted display names of the details of one type, so assertions do not depend on the order of
     * details.
     */
    private static List<String> names(List<TransferConfigCompareDataDetailBo> details, CompareDetailTypeEnum type) {
        return details.stream().filter(d -> d.getType() == type).map(TransferConfigCompareDataDetailBo::getDisplayName)
            .sorted().collect(Collectors.toList());
    }

    @Test
    public void compareConfigItemDataWithTargetEnvironment() {
        ConfigItemFixture.item(ENTITY, ConfigItemFixture.group("tcfgg", null, "30", false), "30.001", "number");
        DynamicObject u1 = save("bos_user", "number", "tcfg_u1", "name", "张一");
        DynamicObject u2 = save("bos_user", "number", "tcfg_u2", "name", "张二");
        DynamicObject u3 = save("bos_user", "number", "tcfg_u3", "name", "张三");
        // The account points evnurl at the local server and carries the same number and secret
        // passed to TargetEnvironment.start.
        DynamicObject account = save("ricc_destaccount", "number", "dc_tcfg", "name", "测试环境", "evnurl", target.getUrl(),
            "appsecuret", "secret-tcfg", "evntype", "1");

        // TC01 gets a changed copy in the target, TC02 an identical copy, and TC03 no copy at all.
        DynamicObject changed = level("TC01", u1.getPkValue(), u1.getPkValue(), u2.getPkValue());
        DynamicObject same = level("TC02", u2.getPkValue());
        DynamicObject onlyHere = level("TC03", u3.getPkValue());
        Timestamp day = Timestamp.valueOf("2024-05-01 00:00:00");
        // The changes are: English name, leveltype from 1 to 2, ismanager from true to false, an
        // effectdate added, owner cleared, member u2 removed and u3 added with pkid 990001, the
        // second grade's minsalary from 2000 to 2500, the third grade removed, and grade TC01-P4
        // added with id 990002. The fixed ids make the new rows findable by name below.
        putInTarget(changed, t -> {
            t.getLocaleString("name").put("en_US", "TC01 grade");
            t.set("leveltype", "2");
            t.set("ismanager", false);
            t.set("effectdate", day);
            t.set("owner", null);
            DynamicObjectCollection members = t.getDynamicObjectCollection("members");
            members.remove(1);
            DynamicObject member = members.addNew();
            member.set("pkid", 990001L);
            member.set("fbasedataid", u3.getPkValue());
            DynamicObjectCollection grades = t.getDynamicObjectCollection("gradeentry");
            grades.get(1).set("minsalary", 2500);
            grades.remove(2);
            DynamicObject grade = grades.addNew();
            grade.set("id", 990002L);
            grade.set("grade", "TC01-P4");
        });
        putInTarget(same, t -> { });

        List<TransferConfigCompareDataBo> bos = Arrays.asList(bo(account, changed), bo(account, same), bo(account, onlyHere));
        String message = ServiceFactory.getService(ITransferConfigCompareDataApplication.class).getConfigCompareDataByConfigInfo(bos);
        // Null means every row was fetched and compared without a failure message.
        assertNull(message);

        // the target was logged in to once and asked for the three rows
        List<JSONObject> requests = target.getRequests();
        // Request 0 is the login. Request 1 maps the entity number to the primary keys of all
        // three bos, so the rows are fetched in one call, not one per row.
        assertEquals(TargetEnvironment.LOGIN_PATH, requests.get(0).getString("path"));
        JSONObject asked = requests.get(1).getJSONObject("dynDataModelMap");
        assertEquals(new HashSet<>(Arrays.asList(changed.getPkValue().toString(), same.getPkValue().toString(),
            onlyHere.getPkValue().toString())), new HashSet<>(asked.getJSONArray(ENTITY).toJavaList(String.class)));

        // TC01: modified fields, a field only in the target, a reference only here
        TransferConfigCompareResultDataBo r1 = bos.get(0).getResult().get(0);
        assertEquals(ENTITY, r1.getSubEntityNumber());
        assertEquals("职级配置(" + ENTITY + ")", r1.getEntityDisplayName());
        List<TransferConfigCompareDataDetailBo> d1 = r1.getDetails();
        // Top-level counts match these lists (5, 1 and 2). The entry and multi-select fields count
        // once each under MODIFY however many child rows differ, and owner gives two DELETE
        // details, one per sub-key, because the target cleared it.
        assertEquals(Arrays.asList("参与人", "名称.English", "管理岗", "职等", "职级类型"), names(d1, CompareDetailTypeEnum.MODIFY));
        assertEquals(Arrays.asList("生效日期"), names(d1, CompareDetailTypeEnum.ADD));
        assertEquals(Arrays.asList("负责人.id", "负责人.number"), names(d1, CompareDetailTypeEnum.DELETE));
        assertEquals(5, r1.getModifyNum());
        assertEquals(1, r1.getAddNum());
        assertEquals(2, r1.getDeleteNum());
        assertEquals("2024-05-01 00:00:00", detail(d1, "生效日期").getTargetDisplayData());
        assertEquals("tcfg_u1", detail(d1, "负责人.number").getCurrentData());
        // The current English name is the "TC01 level" text written by level().
        assertEquals("TC01 level", detail(d1, "名称.English").getCurrentData());
        assertEquals("TC01 grade", detail(d1, "名称.English").getTargetData());
        assertEquals("否", detail(d1, "管理岗").getTargetDisplayData());
        assertEquals("高级", detail(d1, "职级类型").getTargetDisplayData());
        assertEquals(CompareDetailTypeEnum.SAME, detail(d1, "名称.中文简体").getType());

        // entry rows: same, modified, only here, only in the target
        DynamicObjectCollection grades = LEVEL.loadSingle(changed.getPkValue()).getDynamicObjectCollection("gradeentry");
        List<TransferConfigCompareDataDetailBo> rows = detail(d1, "职等").getChildren();
        // Four rows: the three saved here plus the one only in the target.
        assertEquals(4, rows.size());
        assertEquals(CompareDetailTypeEnum.SAME, detail(rows, grades.get(0).getPkValue().toString()).getType());
        TransferConfigCompareDataDetailBo modified = detail(rows, grades.get(1).getPkValue().toString());
        assertEquals(CompareDetailTypeEnum.MODIFY, modified.getType());
        assertEquals(Arrays.asList("最低薪资"), names(modified.getChildren(), CompareDetailTypeEnum.MODIFY));
        assertEquals("2000", detail(modified.getChildren(), "最低薪资").getCurrentData());
        assertEquals("2500", detail(modified.getChildren(), "最低薪资").getTargetData());
        assertEquals(CompareDetailTypeEnum.DELETE, detail(rows, grades.get(2).getPkValue().toString()).getType());
        TransferConfigCompareDataDetailBo added = detail(rows, "990002");
        assertEquals(CompareDetailTypeEnum.ADD, added.getType());
        assertEquals("TC01-P4", detail(added.getChildren(), "职等").getTargetData());

        // multi-select rows: u1 kept, u2 only here, u3 only in the target
        List<TransferConfigCompareDataDetailBo> members = detail(d1, "参与人").getChildren();
        // Sorting uses the enum's declared order, so one row of each kind reads ADD, DELETE, SAME.
        assertEquals(Arrays.asList(CompareDetailTypeEnum.ADD, CompareDetailTypeEnum.DELETE, CompareDetailTypeEnum.SAME),
            members.stream().map(TransferConfigCompareDataDetailBo::getType).sorted().collect(Collectors.toList()));
        // The member added in the target is found by its fixed pkid, and its basedata id is u3's
        // key as a string.
        assertEquals(u3.getPkValue().toString(), detail(detail(members, "990001").getChildren(), "fbasedataid_id").getTargetData());

        // TC02: the same data in both
        TransferConfigCompareResultDataBo r2 = bos.get(1).getResult().get(0);
        assertTrue(r2.getDetails().stream().allMatch(d -> d.getType() == CompareDetailTypeEnum.SAME));
        assertEquals(0, r2.getAddNum() + r2.getModifyNum() + r2.getDeleteNum());

        // TC03: not in the target, every field with a value is only here
        TransferConfigCompareResultDataBo r3 = bos.get(2).getResult().get(0);
        // With no target row the target value is null. containsAll is used because the full list
        // depends on which fields have values, and the delete count must equal that list's size.
        assertNull(r3.getTargetValue());
        List<String> deleted = names(r3.getDetails(), CompareDetailTypeEnum.DELETE);
        assertTrue(deleted.containsAll(Arrays.asList("id", "编码", "名称.中文简体", "负责人.id", "职等")), deleted.toString());
        assertEquals(deleted.size(), r3.getDeleteNum());
        assertEquals(0, r3.getAddNum() + r3.getModifyNum());
    }

    @Test
    public void targetThatCannotAnswerGivesTheFailureText() {
        // Defines tcfg_rank only in this environment, so the target has no such entity and cannot
        // answer.
        ConfigItemFixture.define("{'number':'tcfg_rank','name':'职衔','app':'hrdt','kind':'basedata',"
            + "'fields':[{'key':'number','type':'TextField'}]}");
        ConfigItemFixture.item("tcfg_rank", ConfigItemFixture.group("tcfgr", null, "31", false), "31.001", "number");
        DynamicObject account = save("ricc_destaccount", "number", "dc_tcfg", "name", "测试环境", "evnurl", target.getUrl(),
            "appsecuret", "secret-tcfg", "evntype", "1");
        List<TransferConfigCompareDataBo> bos = Arrays.asList(bo(account, save("tcfg_rank", "number", "R1")),
            bo(account, save("tcfg_rank", "number", "R2")));
        // bo() always sets ENTITY, so the entity number is replaced for these rows.
        bos.forEach(bo -> bo.setEntityNumber("tcfg_rank"));
        String message = ServiceFactory.getService(ITransferConfigCompareDataApplication.class)
            .getConfigCompareDataByConfigInfo(bos);
        // The message joins a general fetch-failure line and the target's reason with a newline.
        assertEquals("目标环境数据获取失败\n目标环境不存在实体：tcfg_rank", message);
    }
}
