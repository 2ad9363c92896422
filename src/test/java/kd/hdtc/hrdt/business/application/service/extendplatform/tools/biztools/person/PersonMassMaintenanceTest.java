/*
 * Exercises mass-maintenance generation for hrpi entities defined from a JSON resource before any
 * test runs. Each call to generateMassMaintenanceInfoByNumber is expected to produce four metadata
 * numbers in a fixed order (form, query, list, tab). It also writes entity configuration,
 * classification, related-panel and permission rows. The tests check those outputs through the
 * design nodes, the re-run and rollback behaviour on failure, and the number generator's ISV
 * prefix and 20-character cut.
 */
package kd.hdtc.hrdt.business.application.service.extendplatform.tools.biztools.person;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.QueryEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.DesignStore;
import kd.bos.standin.MetaStore;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultBo;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultDataBo;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultDynBo;
import kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools.impl.MassMaintenanceNumberGenerateDomainServiceImpl;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 信息批量维护：经 ServiceFactory 为两个 hrpi 实体生成表单、查询、列表、页签及其注册数据
 */
public class PersonMassMaintenanceTest {

    private final IPersonMassMaintenanceApplicationService service =
        ServiceFactory.getService(IPersonMassMaintenanceApplicationService.class);

    @BeforeAll
    static void defineEntities() throws Exception {
        // "\\A" as the Scanner delimiter returns the whole stream as one token, so the full JSON
        // array is parsed in one go.
        try (InputStream in = PersonMassMaintenanceTest.class.getResourceAsStream("/massmaint/hrpi-entities.json")) {
            JSONArray defs = JSON.parseArray(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
            for (int i = 0; i < defs.size(); i++) {
                MetaStore.put(defs.getJSONObject(i));
            }
        }
    }

    private static List<String> dyns(ToolResultBo bo) {
        // The order is not sorted, so assertions also check the generation order.
        return bo.getDyns().stream().map(ToolResultDynBo::getNumber).collect(Collectors.toList());
    }

    private static Map<String, List<Object>> datas(ToolResultBo bo) {
        // toMap throws on a duplicate number, so each data kind must appear once in the result.
        return bo.getDatas().stream().collect(Collectors.toMap(ToolResultDataBo::getNumber, ToolResultDataBo::getIds));
    }

    private static DynamicObject[] rows(String entity, String field, Object value) {
        return new HRBaseServiceHelper(entity).query("id", new QFilter[] {new QFilter(field, "=", value)});
    }

    private static List<Map<String, Object>> nodes(String number, String part) {
        Map<String, Object> map = DesignStore.load(DesignStore.idOf(number));
        // Loads the design map by number through its design id and returns the Items list of the
        // given part, such as formmeta or entitymeta.
        return (List<Map<String, Object>>) ((Map<String, Object>) map.get(part)).get("Items");
    }

    private static Map<String, Object> node(String number, String part, String key, String type) {
        // A null key or type matches anything; the first match is returned, or null.
        return nodes(number, part).stream().filter(n -> key == null || key.equals(n.get("Key")))
            .filter(n -> type == null || type.equals(n.get("_Type_"))).findFirst().orElse(null);
    }

    private static Set<Object> classNames(Object plugins) {
        return ((List<Map<String, Object>>) plugins).stream().map(p -> p.get("ClassName")).collect(Collectors.toSet());
    }

    @Test
    public void massMaintenanceOfTwoEntities() {
        ToolResultBo cert = service.generateMassMaintenanceInfoByNumber("hrpi_pmtcert", 11L, false);
        assertEquals("2", cert.getEffectiveStatus(), cert.getErrorMsg());
        assertEquals(Arrays.asList("hspm_pmtcert", "hspm_pmtcertquery", "hspm_pmtcertlist", "hspm_pmtcert_tab"), dyns(cert));
        Map<String, List<Object>> datas = datas(cert);
        assertEquals(Arrays.asList(rows("hrpi_personentityconf", "entity", "hrpi_pmtcert")[0].getPkValue()),
            datas.get("hrpi_personentityconf"));
        assertEquals(Arrays.asList(rows("hspm_infoclassifycnf", "sourcekey", "hrpi_pmtcert")[0].getPkValue()),
            datas.get("hspm_infoclassifycnf"));
        assertEquals(Arrays.asList(rows("hbss_relatepanelset", "pageinfo", "hspm_pmtcert_tab")[0].getPkValue()),
            datas.get("hbss_relatepanelset"));
        // All 6 permission rows are on the query entity.
        assertEquals(6, datas.get("hrcs_permrelat").size());
        assertEquals(6, rows("hrcs_permrelat", "entitytype.number", "hspm_pmtcertquery").length);
        dyns(cert).forEach(number -> assertTrue(MetaStore.exists(number), number));

        // 表单：源实体字段、附件面板与插件
        MainEntityType form = MetaStore.type("hspm_pmtcert");
        // The form carries the inherited person field and the entity's own fields, and keeps the
        // source entity's table as its alias.
        assertTrue(form.getAllFields().keySet().containsAll(Arrays.asList("person", "certname", "certno", "certtype", "issuedate")));
        assertEquals("t_hrpi_pmtcert", form.getAlias());
        // The attachment panel and ordinary fields are expected under different fixed container
        // ids.
        assertEquals("sEpnDmWVNR", node("hspm_pmtcert", "formmeta", "attachmentpanelap", null).get("ParentId"));
        assertEquals("TfFgRChC5j", node("hspm_pmtcert", "formmeta", "certname", "FieldAp").get("ParentId"));
        assertEquals(Collections.singleton("kd.sdk.hr.hspm.formplugin.infoclassify.ext.InfoClassifyAttachmentExtEditPlugin"),
            classNames(node("hspm_pmtcert", "formmeta", null, "BasedataFormAp").get("Plugins")));
        // The first entity operation must carry the save op plugin.
        List<Map<String, Object>> ops = (List<Map<String, Object>>) node("hspm_pmtcert", "entitymeta", null, "BaseEntity").get("Operations");
        assertTrue(classNames(ops.get(0).get("Plugins")).contains("kd.sdk.hr.hspm.opplugin.ext.InfoClassifyExtSaveOp"));

        // 查询：主实体与四个关联实体；列表：每个字段一列，指向查询
        QueryEntityType query = (QueryEntityType) MetaStore.type("hspm_pmtcertquery");
        assertEquals("hspm_pmtcert", query.getMainEntityType().getName());
        // The query joins 4 other entities.
        assertEquals(4, query.getAllJoinEntityType().size());
        Set<Object> columns = nodes("hspm_pmtcertlist", "formmeta").stream().filter(n -> "ListColumnAp".equals(n.get("_Type_")))
            .map(n -> n.get("ListFieldId")).collect(Collectors.toSet());
        // The list has one column per own field, matched on ListFieldId.
        assertEquals(new java.util.HashSet<>(Arrays.asList("certname", "certno", "certtype", "issuedate")), columns);
        // The list is bound to the query by the query's design id, and its gridview sits directly
        // under the list root.
        assertEquals(DesignStore.idOf("hspm_pmtcertquery"), DesignStore.load(DesignStore.idOf("hspm_pmtcertlist")).get("entityId"));
        assertEquals(2, ((List<?>) node("hspm_pmtcertlist", "formmeta", null, "QueryListFormAp").get("Plugins")).size());
        assertEquals(DesignStore.idOf("hspm_pmtcertlist"), node("hspm_pmtcertlist", "formmeta", "gridview", null).get("ParentId"));

        // 历史模型实体：生效日期默认值、继承字段放在可隐藏容器
        ToolResultBo contact = service.generateMassMaintenanceInfoByNumber("hrpi_pmtcontact", 12L, false);
        assertEquals("2", contact.getEffectiveStatus(), contact.getErrorMsg());
        assertEquals(4, contact.getDyns().size());
        // On this historical-model entity, bsed gets a default value, and its field sits in a
        // different container from phone.
        assertTrue(node("hspm_pmtcontact", "entitymeta", "bsed", null).containsKey("DefValueDesign"));
        assertEquals("NOXQwObT9N", node("hspm_pmtcontact", "formmeta", "bsed", "FieldAp").get("ParentId"));
        assertEquals("TfFgRChC5j", node("hspm_pmtcontact", "formmeta", "phone", "FieldAp").get("ParentId"));
        assertEquals(Collections.singleton("kd.sdk.hr.hspm.formplugin.infoclassify.InfoClassifyEditPlugin"),
            classNames(node("hspm_pmtcontact", "formmeta", null, "BasedataFormAp").get("Plugins")));

        // 历史类型取自实体模板
        assertEquals("nontime", new HRBaseServiceHelper("hrpi_personentityconf").queryOne("historytype",
            new QFilter[] {new QFilter("entity", "=", "hrpi_pmtcert")}).getString("historytype"));
        assertEquals("time", new HRBaseServiceHelper("hrpi_personentityconf").queryOne("historytype",
            new QFilter[] {new QFilter("entity", "=", "hrpi_pmtcontact")}).getString("historytype"));

        // 再次生成：已存在，不留下新数据
        int classifyRows = new HRBaseServiceHelper("hspm_infoclassifycnf").query("id", new QFilter[0]).length;
        ToolResultBo again = service.generateMassMaintenanceInfoByNumber("hrpi_pmtcert", 11L, false);
        assertEquals("0", again.getEffectiveStatus());
        assertTrue(again.getErrorMsg().contains("已存在"), again.getErrorMsg());
        assertEquals(classifyRows, new HRBaseServiceHelper("hspm_infoclassifycnf").query("id", new QFilter[0]).length);
        assertTrue(MetaStore.exists("hspm_pmtcertlist"));
    }

    @Test
    public void failureRollsBackWhatWasMade() {
        // 页签编码已被占用：表单、查询、列表与人员实体配置已生成，须全部回滚
        MetaStore.put(JSON.parseObject("{\"number\": \"hspm_pmtplain_tab\", \"name\": \"占用\"}"));
        ToolResultBo failed = service.generateMassMaintenanceInfoByNumber("hrpi_pmtplain", 13L, false);
        assertEquals("0", failed.getEffectiveStatus());
        assertTrue(failed.getErrorMsg().contains("已存在"), failed.getErrorMsg());
        for (String number : Arrays.asList("hspm_pmtplain", "hspm_pmtplainquery", "hspm_pmtplainlist")) {
            assertFalse(MetaStore.exists(number), number);
        }
        assertEquals(0, rows("hrpi_personentityconf", "entity", "hrpi_pmtplain").length);
        assertTrue(MetaStore.exists("hspm_pmtplain_tab"));

        // 无模板外字段的实体：生成成功，列表无列
        MetaStore.remove("hspm_pmtplain_tab");
        ToolResultBo plain = service.generateMassMaintenanceInfoByNumber("hrpi_pmtplain", 13L, false);
        assertEquals("2", plain.getEffectiveStatus(), plain.getErrorMsg());
        assertFalse(nodes("hspm_pmtplainlist", "formmeta").stream().anyMatch(n -> "ListColumnAp".equals(n.get("_Type_"))));

        // An undefined entity fails, and no page is produced.
        ToolResultBo unknown = service.generateMassMaintenanceInfoByNumber("hrpi_pmtnone", 14L, false);
        assertEquals("0", unknown.getEffectiveStatus());
        assertTrue(unknown.getDyns().isEmpty());
    }

    @Test
    public void numbersCutToTwentyWithIsvPrefix() {
        // 同一线程先后生成：第二次换了开发商，表单归入其扩展应用，不沿用上次请求的应用
        for (String number : Arrays.asList("hrpi_pmtisva", "hrpi_pmtisvb")) {
            // Both entities have empty field lists and inherit hrpi_nontimeseqtpl.
            MetaStore.put(JSON.parseObject("{\"number\": \"" + number + "\", \"name\": \"开发商\", \"table\": \"t_" + number
                + "\", \"app\": \"hrpi\", \"kind\": \"basedata\", \"parent\": \"hrpi_nontimeseqtpl\", \"fields\": []}"));
        }
        assertEquals("2", service.generateMassMaintenanceInfoByNumber("hrpi_pmtisva", 15L, false).getEffectiveStatus());
        // The ISV comes from this system property. The finally block clears it, so other tests run
        // without it.
        System.setProperty("standin.isv", "acme");
        try {
            ToolResultBo other = service.generateMassMaintenanceInfoByNumber("hrpi_pmtisvb", 16L, false);
            assertEquals("2", other.getEffectiveStatus(), other.getErrorMsg());
            // The second form goes into the ISV's "_hspm_ext" app rather than the app used by the
            // first call.
            assertEquals("acme_hspm_ext", MetaStore.definition("hspm_pmtisvb").getString("app"));
            Map<String, String> numbers = new MassMaintenanceNumberGenerateDomainServiceImpl()
                .generateMulBySourceNumber(Collections.singleton("hrpi_pmtlongcontactinformation"))
                .get("hrpi_pmtlongcontactinformation");
            // The long source number is cut so the prefixed form number is 20 characters (5 + 5 +
            // 10). The query, list and tab numbers append their suffixes after the cut.
            assertEquals("acme_hspm_pmtlotion5", numbers.get("current_entity_number_func"));
            assertEquals("acme_hspm_pmtlotion5query", numbers.get("query"));
            assertEquals("acme_hspm_pmtlotion5list", numbers.get("list"));
            assertEquals("acme_hspm_pmtlotion5_tab", numbers.get("tab"));
            // An upper-case short source number comes back lower-cased and prefixed, and is not
            // cut.
            assertEquals("acme_hspm_pmtshort", new MassMaintenanceNumberGenerateDomainServiceImpl()
                .generateMulBySourceNumber(Collections.singleton("HRPI_PMTSHORT")).get("HRPI_PMTSHORT").get("current_entity_number_func"));
        } finally {
            System.clearProperty("standin.isv");
        }
    }
}
