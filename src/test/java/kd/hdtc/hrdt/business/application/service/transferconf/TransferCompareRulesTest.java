/*
 * Unit tests for getDiffCompareData, which compares one current row map with one target row map
 * for an entity type and returns field-level details with a type and current and target values.
 * Each test builds both sides as plain maps. diff passes the target through fastjson first, as a
 * row from another environment would arrive. defineEntities loads the entity definitions from a
 * JSON resource into MetaStore once, and TransferConfigCompareDataApplicationTest calls it too.
 * The cases cover multi-language text per enabled language, dates, basedata sub-keys, multi-select
 * basedata rows matched by pkid, entry rows matched by id, booleans and combos, and a null current
 * side.
 */
package kd.hdtc.hrdt.business.application.service.transferconf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import kd.bos.entity.MainEntityType;
import kd.bos.standin.MetaStore;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.common.model.TransferConfigCompareDataDetailBo;
import kd.hdtc.hrdt.common.enums.CompareDetailTypeEnum;

/**
 * 配置数据比对所依赖的规则：多语言、日期、基础资料、多选基础资料、分录的逐字段比对
 */
public class TransferCompareRulesTest {

    /**
     * Package-visible so the application-level compare test uses the same entity.
     */
    static final String ENTITY = "hrdt_tcfglevel";

    private final ITransferConfigCompareDataApplication service = ServiceFactory.getService(ITransferConfigCompareDataApplication.class);

    @BeforeAll
    static void defineEntities() throws Exception {
        // Definitions put by an earlier call stay in MetaStore, so a second call from the other
        // test class returns at once instead of putting them again.
        if (MetaStore.exists(ENTITY)) {
            return;
        }
        // The resource is a JSON array with one entity definition per element. It is read whole,
        // decoded as UTF-8, and each element is put into MetaStore.
        try (InputStream in = TransferCompareRulesTest.class.getResourceAsStream("/transfer/entities.json")) {
            JSONArray defs = JSON.parseArray(new String(readAll(in), "UTF-8"));
            for (int i = 0; i < defs.size(); i++) {
                MetaStore.put(defs.getJSONObject(i));
            }
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies the stream in 4096-byte chunks into a byte buffer until read reports no more
        // bytes.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Builds a HashMap from alternating key and value arguments, e.g. map("id", 1L, "grade", "P1")
     * gives {id=1, grade=P1}. A repeated key keeps its last value, and an odd argument count
     * throws ArrayIndexOutOfBoundsException on the last key.
     */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** 按名称（显示名）找比对明细 */
    static TransferConfigCompareDataDetailBo detail(List<TransferConfigCompareDataDetailBo> details, String displayName) {
        // Throws AssertionError naming the missing display name, so a failing test says which
        // detail it expected instead of failing with NoSuchElementException.
        return details.stream().filter(d -> displayName.equals(d.getDisplayName())).findFirst()
            .orElseThrow(() -> new AssertionError("no detail " + displayName));
    }

    private List<TransferConfigCompareDataDetailBo> diff(Map<String, Object> current, Map<String, Object> target) throws ParseException {
        MainEntityType type = MetaStore.type(ENTITY);
        // the target's rows arrive as JSON
        Map<String, Object> targetJson = target == null ? null : JSON.parseObject(JSON.toJSONString(target));
        return service.getDiffCompareData(current, targetJson, type);
    }

    @Test
    public void multiLangTextComparedPerEnabledLanguage() throws ParseException {
        // Only the en_US text differs between the two sides; zh_CN is equal.
        List<TransferConfigCompareDataDetailBo> details = diff(map("id", 1L, "name", map("zh_CN", "初级", "en_US", "Junior")),
            map("id", 1L, "name", map("zh_CN", "初级", "en_US", "Primary")));
        // Display names join the field name and the language name with a dot, and the number joins
        // the field key and locale, such as name.zh_CN.
        TransferConfigCompareDataDetailBo zh = detail(details, "名称.中文简体");
        assertEquals("name.zh_CN", zh.getNumber());
        assertEquals(CompareDetailTypeEnum.SAME, zh.getType());
        TransferConfigCompareDataDetailBo en = detail(details, "名称.English");
        assertEquals(CompareDetailTypeEnum.MODIFY, en.getType());
        assertEquals("Junior", en.getCurrentDisplayData());
        assertEquals("Primary", en.getTargetDisplayData());
        // zh_TW is not enabled: no detail for it
        assertEquals(0, details.stream().filter(d -> d.getNumber().endsWith("zh_TW")).count());
    }

    @Test
    public void datesComparedAsInstantsAndShownAsText() throws Exception {
        // Dates go in as epoch milliseconds parsed in the default time zone and are expected back
        // as text in the same pattern.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long d1 = f.parse("2024-03-01 00:00:00").getTime();
        long d2 = f.parse("2024-04-01 00:00:00").getTime();
        TransferConfigCompareDataDetailBo same = detail(diff(map("id", 1L, "effectdate", d1), map("id", 1L, "effectdate", d1)), "生效日期");
        assertEquals(CompareDetailTypeEnum.SAME, same.getType());
        assertEquals("2024-03-01 00:00:00", same.getCurrentDisplayData());
        TransferConfigCompareDataDetailBo changed = detail(diff(map("id", 1L, "effectdate", d1), map("id", 1L, "effectdate", d2)), "生效日期");
        assertEquals(CompareDetailTypeEnum.MODIFY, changed.getType());
        assertEquals("2024-04-01 00:00:00", changed.getTargetDisplayData());
        // The current side has no effectdate, so the detail is ADD and its current display shows
        // "-".
        TransferConfigCompareDataDetailBo added = detail(diff(map("id", 1L), map("id", 1L, "effectdate", d2)), "生效日期");
        assertEquals(CompareDetailTypeEnum.ADD, added.getType());
        assertEquals("-", added.getCurrentDisplayData());
    }

    @Test
    public void basedataComparedKeyByKey() throws ParseException {
        // Basedata is compared per sub-key: id differs (7 against 8) so it is MODIFY with values
        // shown as the strings "7" and "8", while number is equal and so SAME.
        List<TransferConfigCompareDataDetailBo> details = diff(map("id", 1L, "owner", map("id", 7L, "number", "u007")),
            map("id", 1L, "owner", map("id", 8L, "number", "u007")));
        assertEquals(CompareDetailTypeEnum.MODIFY, detail(details, "负责人.id").getType());
        assertEquals("7", detail(details, "负责人.id").getCurrentData());
        assertEquals("8", detail(details, "负责人.id").getTargetData());
        assertEquals(CompareDetailTypeEnum.SAME, detail(details, "负责人.number").getType());
        // The target has no owner at all, so each sub-key of the current owner becomes DELETE with
        // "-" as the target display.
        TransferConfigCompareDataDetailBo removed = detail(diff(map("id", 1L, "owner", map("id", 7L, "number", "u007")), map("id", 1L)), "负责人.number");
        assertEquals(CompareDetailTypeEnum.DELETE, removed.getType());
        assertEquals("-", removed.getTargetDisplayData());
    }

    @Test
    public void multiSelectBasedataComparedRowByRow() throws ParseException {
        // Rows are matched by pkid: 11 is on both sides, 12 only here and 13 only in the target.
        // The parent detail is MODIFY, and its children are named by pkid.
        List<Map<String, Object>> cur = Arrays.asList(map("pkid", 11L, "fbasedataid_id", 7L), map("pkid", 12L, "fbasedataid_id", 8L));
        List<Map<String, Object>> tgt = Arrays.asList(map("pkid", 11L, "fbasedataid_id", 7L), map("pkid", 13L, "fbasedataid_id", 9L));
        TransferConfigCompareDataDetailBo members = detail(diff(map("id", 1L, "members", cur), map("id", 1L, "members", tgt)), "参与人");
        assertEquals(CompareDetailTypeEnum.MODIFY, members.getType());
        assertEquals("多选基础资料，点击查看", members.getCurrentDisplayData());
        assertEquals(CompareDetailTypeEnum.SAME, detail(members.getChildren(), "11").getType());
        TransferConfigCompareDataDetailBo removed = detail(members.getChildren(), "12");
        assertEquals(CompareDetailTypeEnum.DELETE, removed.getType());
        assertEquals("8", detail(removed.getChildren(), "fbasedataid_id").getCurrentData());
        TransferConfigCompareDataDetailBo added = detail(members.getChildren(), "13");
        assertEquals(CompareDetailTypeEnum.ADD, added.getType());
        assertEquals("9", detail(added.getChildren(), "fbasedataid_id").getTargetData());
        // no value on either side
        TransferConfigCompareDataDetailBo none = detail(diff(map("id", 1L, "members", new ArrayList<>()), map("id", 1L)), "参与人");
        assertEquals(CompareDetailTypeEnum.SAME, none.getType());
    }

    @Test
    public void entryRowsMatchedByIdAndFieldsKeepTheirType() throws ParseException {
        // Entry rows are matched by id: 21 is equal, 22 changes minsalary from 2000 to 2500, 23 is
        // only here and 24 only in the target. Rows 23 and 24 have no minsalary, so only 职等 is
        // checked inside them.
        List<Map<String, Object>> cur = Arrays.asList(map("id", 21L, "grade", "P1", "minsalary", 1000),
            map("id", 22L, "grade", "P2", "minsalary", 2000), map("id", 23L, "grade", "P3"));
        List<Map<String, Object>> tgt = Arrays.asList(map("id", 21L, "grade", "P1", "minsalary", 1000),
            map("id", 22L, "grade", "P2", "minsalary", 2500), map("id", 24L, "grade", "P4"));
        TransferConfigCompareDataDetailBo entry = detail(diff(map("id", 1L, "gradeentry", cur), map("id", 1L, "gradeentry", tgt)), "职等");
        assertEquals(CompareDetailTypeEnum.MODIFY, entry.getType());
        assertEquals("分录，点击查看", entry.getTargetDisplayData());
        assertEquals(CompareDetailTypeEnum.SAME, detail(entry.getChildren(), "21").getType());
        TransferConfigCompareDataDetailBo modified = detail(entry.getChildren(), "22");
        assertEquals(CompareDetailTypeEnum.MODIFY, modified.getType());
        // Within a modified row, children are named by field display name, and only the changed
        // field is MODIFY.
        assertEquals(CompareDetailTypeEnum.MODIFY, detail(modified.getChildren(), "最低薪资").getType());
        assertEquals(CompareDetailTypeEnum.SAME, detail(modified.getChildren(), "职等").getType());
        TransferConfigCompareDataDetailBo deleted = detail(entry.getChildren(), "23");
        assertEquals(CompareDetailTypeEnum.DELETE, deleted.getType());
        assertEquals(CompareDetailTypeEnum.DELETE, detail(deleted.getChildren(), "职等").getType());
        TransferConfigCompareDataDetailBo added = detail(entry.getChildren(), "24");
        assertEquals(CompareDetailTypeEnum.ADD, added.getType());
        assertEquals(CompareDetailTypeEnum.ADD, detail(added.getChildren(), "职等").getType());
        // Target data of the added row's child is the plain string value P4.
        assertEquals("P4", detail(added.getChildren(), "职等").getTargetData());
    }

    @Test
    public void booleansCombosAndEmptyInput() throws ParseException {
        // ismanager "1" and "0" are shown as 是 and 否. leveltype combo values "1" and "2" are shown
        // with the captions 初级 and 高级 from the entity definition.
        List<TransferConfigCompareDataDetailBo> details = diff(map("id", 1L, "ismanager", "1", "leveltype", "1"),
            map("id", 1L, "ismanager", "0", "leveltype", "2"));
        TransferConfigCompareDataDetailBo manager = detail(details, "管理岗");
        assertEquals(CompareDetailTypeEnum.MODIFY, manager.getType());
        assertEquals("是", manager.getCurrentDisplayData());
        assertEquals("否", manager.getTargetDisplayData());
        TransferConfigCompareDataDetailBo type = detail(details, "职级类型");
        assertEquals("初级", type.getCurrentDisplayData());
        assertEquals("高级", type.getTargetDisplayData());
        // A null current side gives a null result even when the target map is not null.
        assertNull(service.getDiffCompareData(null, new HashMap<>(), MetaStore.type(ENTITY)));
    }
}
