/*
 * Checks the SQL scripts generated from saved rows of a sample entity. For each row the script has
 * a DELETE and an INSERT for the main table, the locale table, the multi-select base-data table,
 * the entry table with its locale table, and the sub-entry table, in that order. Text is quoted
 * with embedded quotes doubled, and dates are written as {ts'...'}. The rollback scripts hold only
 * the DELETE statements, either for whole rows or only for the named entry rows. One test runs the
 * INSERT lines back into the store to show that they restore the rows exactly.
 */
package kd.hdtc.hrdt.business.domain.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.DataStore;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 预置数据脚本规则：引号、空值、{ts''}日期、多语言行、多选基础资料、分录与子分录、仅分录回滚
 */
public class PresetDataScriptTest {

    /**
     * Entity number of the sample whose tables the scripts target.
     */
    private static final String SAMPLE = "hbss_filesample";

    /**
     * A new instance for each test object, so the repeated calls in one test share one service
     * instance.
     */
    private final IMetaDataPresetDataDomainService service = ServiceFactory.createInstance(IMetaDataPresetDataDomainService.class);

    /** 保存一行样例：多语言名称、小数、日期、多选基础资料、一条分录及其子分录 */
    public static DynamicObject saveSample(long id, String zhName, Object creator) {
        // Saves a row with a fixed id and an entry id of id + 1, so the expected scripts can name
        // them. The quote in the number and entry title tests escaping, and the two-locale name
        // yields two locale-table rows.
        HRBaseServiceHelper helper = new HRBaseServiceHelper(SAMPLE);
        DynamicObject row = helper.generateEmptyDynamicObject();
        row.set("id", id);
        row.set("number", "No'" + id);
        Map<String, String> name = new HashMap<>();
        name.put("zh_CN", zhName);
        name.put("en_US", "Name " + id);
        row.set("name", name);
        row.set("amount", new BigDecimal("12.5"));
        row.set("count", 3);
        row.set("issyspreset", true);
        row.set("effectdate", Timestamp.valueOf("2024-01-01 10:00:00"));
        row.set("creator", creator);
        row.set("createorg", 100000L);
        row.getDynamicObjectCollection("users").addNew().set("fbasedataid", 5L);
        DynamicObject entry = row.getDynamicObjectCollection("entryentity").addNew();
        entry.set("id", id + 1);
        entry.set("title", "T'" + id);
        entry.set("qty", new BigDecimal("0.25"));
        entry.getDynamicObjectCollection("subentryentity").addNew().set("note", "note " + id);
        helper.saveOne(row);
        return row;
    }

    /**
     * Splits a script into lines, trims them and drops blanks, so comparisons ignore layout.
     */
    private static List<String> lines(String script) {
        return Arrays.stream(script.split("\n")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
    }

    @Test
    public void linesFollowTheRowsOfEveryTable() {
        DynamicObject row = saveSample(3101L, "It's", 77L);
        // The multi-select and sub-entry keys are generated on save, so they are read back to
        // build the expected lines.
        long pkid = row.getDynamicObjectCollection("users").get(0).getLong("pkid");
        long detailId = row.getDynamicObjectCollection("entryentity").get(0).getDynamicObjectCollection("subentryentity").get(0).getLong("id");
        List<String> lines = lines(service.getPresetDataString(SAMPLE, "fid in (3101)"));
        // The expected order is main table, locale rows with en_US before zh_CN, multi-select,
        // entry, entry locale and sub-entry. The quote is doubled, as in 'No''3101', the boolean
        // is written as '1' and the date as {ts'...'}.
        assertEquals(Arrays.asList(
                "DELETE FROM T_HBSS_FILESAMPLE WHERE fid =3101;",
                "INSERT INTO T_HBSS_FILESAMPLE(FID,FNUMBER,FNAME,FAMOUNT,FCOUNT,FISSYSPRESET,FEFFECTDATE,FCREATORID,FCREATEORGID)"
                        + " VALUES(3101, 'No''3101', 'It''s',12.5,3, '1',{ts'2024-01-01 10:00:00'},1,100000);",
                "DELETE FROM T_HBSS_FILESAMPLE_L WHERE fpkid = '3101_en_US';",
                "INSERT INTO T_HBSS_FILESAMPLE_L(FID,FLOCALEID,FPKID,FNAME) VALUES(3101, 'en_US', '3101_en_US', 'Name 3101');",
                "DELETE FROM T_HBSS_FILESAMPLE_L WHERE fpkid = '3101_zh_CN';",
                "INSERT INTO T_HBSS_FILESAMPLE_L(FID,FLOCALEID,FPKID,FNAME) VALUES(3101, 'zh_CN', '3101_zh_CN', 'It''s');",
                "DELETE FROM T_HBSS_FILESAMPLEUSER WHERE fpkid =" + pkid + ";",
                "INSERT INTO t_hbss_filesampleuser(FPKID,FID,FBASEDATAID) VALUES(" + pkid + ",3101,5);",
                "DELETE FROM T_HBSS_FILESAMPLEENTRY WHERE fentryid =3102;",
                "INSERT INTO T_HBSS_FILESAMPLEENTRY(FENTRYID,FSEQ,FTITLE,FQTY,FID) VALUES(3102,1, 'T''3101',0.25,3101);",
                "DELETE FROM T_HBSS_FILESAMPLEENTRY_L WHERE fpkid = '3102_zh_CN';",
                "INSERT INTO T_HBSS_FILESAMPLEENTRY_L(FENTRYID,FLOCALEID,FPKID,FTITLE) VALUES(3102, 'zh_CN', '3102_zh_CN', 'T''3101');",
                "DELETE FROM T_HBSS_FILESAMPLESUB WHERE fdetailid =" + detailId + ";",
                "INSERT INTO T_HBSS_FILESAMPLESUB(FDETAILID,FSEQ,FNOTE,FENTRYID) VALUES(" + detailId + ",1, 'note 3101',3102);"),
                lines);
    }

    @Test
    public void nullsAndBlanks() {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(SAMPLE);
        DynamicObject row = helper.generateEmptyDynamicObject();
        // Only id and a blank number are set, so the script shows how empty fields are written.
        row.set("id", 3201L);
        row.set("number", " ");
        helper.saveOne(row);
        // A blank string stays quoted, a null name or date becomes null, unset numbers become 0,
        // and every statement, including the last, ends with a newline.
        assertEquals("DELETE FROM T_HBSS_FILESAMPLE WHERE fid =3201;\n"
                + "INSERT INTO T_HBSS_FILESAMPLE(FID,FNUMBER,FNAME,FAMOUNT,FCOUNT,FISSYSPRESET,FEFFECTDATE,FCREATORID,FCREATEORGID)"
                + " VALUES(3201, ' ',null,0,0, '1',null,1,100000);\n", service.getPresetDataString(SAMPLE, "fid in (3201)"));
        // An unknown entity gives an empty script rather than an error.
        assertEquals("", service.getPresetDataString("hbss_nosuchentity", "fid in (3201)"));
    }

    @Test
    public void secondCallCarriesNoRowsOfTheFirst() {
        saveSample(3301L, "a", 1L);
        saveSample(3311L, "b", 1L);
        assertTrue(service.getPresetDataString(SAMPLE, "fid in (3301)").contains("3301_zh_CN"));
        // The second call on the same service must not carry rows of the first.
        String second = service.getPresetDataString(SAMPLE, "fid in (3311)");
        assertTrue(second.contains("3311_zh_CN"));
        assertFalse(second.contains("3301"), second);
        // The rollback script is checked the same way for leftovers.
        assertFalse(service.getPresetDataRollbackString(SAMPLE, "fid in (3311)").contains("3301"));
    }

    @Test
    public void insertScriptRestoresTheRows() {
        saveSample(3401L, "It's", 1L);
        saveSample(3411L, "x", 1L);
        HRBaseServiceHelper helper = new HRBaseServiceHelper(SAMPLE);
        // The loaded rows as a string are the baseline that the restored rows must match.
        String before = Arrays.toString(helper.loadDynamicObjectArray(new Object[] {3401L, 3411L}));
        String script = service.getPresetDataString(SAMPLE, "fid in (3401,3411)");
        // The rows are deleted first, so only the INSERT lines need to be run.
        helper.delete(new Object[] {3401L, 3411L});
        assertEquals(0, helper.loadDynamicObjectArray(new Object[] {3401L, 3411L}).length);
        for (String line : lines(script)) {
            if (line.startsWith("INSERT")) {
                // 平台执行脚本时把 {ts'...'} 转为目标库的时间字面量
                DataStore.execute(line.replaceAll("\\{ts'([^']*)'\\}", "TIMESTAMP '$1'"));
            }
        }
        // Equal strings show that the INSERT lines alone restore every table of both rows.
        assertEquals(before, Arrays.toString(helper.loadDynamicObjectArray(new Object[] {3401L, 3411L})));
    }

    @Test
    public void rollbackDeletesOnlyNamedEntries() {
        DynamicObject row = saveSample(3501L, "a", 1L);
        long detailId = row.getDynamicObjectCollection("entryentity").get(0).getDynamicObjectCollection("subentryentity").get(0).getLong("id");
        // The full rollback has seven DELETE lines: main, two locale rows, multi-select, entry,
        // entry locale and sub-entry.
        assertEquals(7, lines(service.getPresetDataRollbackString(SAMPLE, "fid in (3501)")).size());
        // With a filter for entryentity, only that entry, its locale row and its sub-entry rows
        // are deleted.
        assertEquals(Arrays.asList(
                "DELETE FROM T_HBSS_FILESAMPLEENTRY WHERE fentryid =3502;",
                "DELETE FROM T_HBSS_FILESAMPLEENTRY_L WHERE fpkid = '3502_zh_CN';",
                "DELETE FROM T_HBSS_FILESAMPLESUB WHERE fdetailid =" + detailId + ";"),
                lines(service.getPresetDataRollbackStringOnlyEntry(SAMPLE, "fid in (3501)",
                        Collections.singletonMap("entryentity", "fentryid in (3502)"))));
        // An empty entry map gives the same seven lines as the full rollback.
        assertEquals(7, lines(service.getPresetDataRollbackStringOnlyEntry(SAMPLE, "fid in (3501)", Collections.emptyMap())).size());
    }
}
