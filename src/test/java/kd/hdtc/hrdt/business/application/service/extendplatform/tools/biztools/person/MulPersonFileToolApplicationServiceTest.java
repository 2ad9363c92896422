/*
 * Exercises the multi-row person-file tool end to end. Each test defines an hrpi entity from a
 * template and saves a tool bill whose entry rows each choose a business type, a file type, a view
 * setting and a layout. It then runs service.effect and checks what came out: the generated page
 * numbers, the page-register rows and the group relations written into the layouts. It also checks
 * the side rows reported in the ToolResultBo. Every test uses its own entity and layout numbers,
 * so the rows it checks are only the ones it produced.
 */
package kd.hdtc.hrdt.business.application.service.extendplatform.tools.biztools.person;

import static kd.hdtc.hrdt.business.application.service.extendplatform.tools.biztools.person.PersonFileFixture.data;
import static kd.hdtc.hrdt.business.application.service.extendplatform.tools.biztools.person.PersonFileFixture.dyns;
import static kd.hdtc.hrdt.business.application.service.extendplatform.tools.biztools.person.PersonFileFixture.rows;
import static kd.hdtc.hrdt.business.application.service.extendplatform.tools.biztools.person.PersonFileFixture.sorted;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.MetaStore;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.common.utils.EntityInfoUtils;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultBo;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 多人员档案工具：经 ServiceFactory 生效已保存的工具单据
 */
public class MulPersonFileToolApplicationServiceTest {

    /**
     * JUnit 5 builds a new instance for each test method, so the service is looked up once per
     * test.
     */
    private final IMulPersonFileToolApplicationService service = ServiceFactory.getService(IMulPersonFileToolApplicationService.class);

    /** 分录行：业务大类、档案分类 id、视图取值（管理员 pcview；员工 employeepcview[,employeemobileview]）、布局 id */
    private static Object[] row(String bizType, long fileTypeId, String view, long layoutId) {
        // The bill builder reads this array by index: 0 is the business type, 1 the file type id,
        // 2 the view string and 3 the layout id. For an employee row the view string is
        // "pc[,mobile]"; with a single value the same value serves both, so "1" gives pc 1 and
        // mobile 1, while "1,0" gives pc 1 and mobile 0.
        return new Object[] {bizType, fileTypeId, view, layoutId};
    }

    private static DynamicObject bill(String entity, DynamicObject model, Object[]... rows) {
        // The bill number is the entity number plus "_mtool" plus the row count. For example, the
        // two-row run in secondRunReusesPages gets "hrpi_mpfreuse_mtool2".
        DynamicObject bill = new HRBaseServiceHelper("hrdt_mulpersonfiletool").generateEmptyDynamicObject();
        bill.set("number", entity + "_mtool" + rows.length);
        bill.set("bizmodel", model);
        for (Object[] r : rows) {
            DynamicObject entry = bill.getDynamicObjectCollection("personfileentry").addNew();
            // Only "1" marks an employee row; any other business type is filled in as a manager
            // row.
            boolean employee = "1".equals(r[0]);
            entry.set("biztype", r[0]);
            entry.set("filetype", PersonFileFixture.fileType((Long) r[1]));
            String[] views = ((String) r[2]).split(",");
            // A manager row sets only pcview and leaves the mobile view null. An employee row
            // splits its views between employeepcview and employeemobileview, taking the mobile
            // value from the last element.
            entry.set(employee ? "employeepcview" : "pcview", views[0]);
            entry.set("employeemobileview", employee ? views[views.length - 1] : null);
            // The layout goes into a multi-select entry through fbasedataid. Employee rows use
            // pcfileviews, which the tests pair with hspm_multiviewconfigemp; manager rows use
            // personfileviews, paired with hspm_multiviewconfig.
            entry.getDynamicObjectCollection(employee ? "pcfileviews" : "personfileviews").addNew().set("fbasedataid", r[3]);
        }
        // Saving and then reloading hands the service the stored bill, including the ids of its
        // entry rows.
        return PersonFileFixture.save(bill);
    }

    private static DynamicObject register(String number) {
        // Takes the first matching register row. If none exists, index 0 of the empty array
        // throws, which makes a missing register fail the test.
        return rows("hspm_infogrouppagereg", "number", number)[0];
    }

    private static List<String> views(DynamicObject reg) {
        // The order is PC view, PC dialog, mobile view, mobile dialog, and the expected lists in
        // the assertions follow it.
        return Arrays.asList(reg.getString("dyviewpc"), reg.getString("dialogpc"), reg.getString("dyviewmobile"), reg.getString("dialogmobile"));
    }

    private static List<Object> groupRelations(String entity, long layoutId) {
        // Loads the layout by id and collects relation_id from each groupentity row, which gives
        // the page-register rows the tool linked to that layout.
        return new HRBaseServiceHelper(entity).loadSingle(layoutId).getDynamicObjectCollection("groupentity").stream()
            .map(g -> g.get("relation_id")).collect(Collectors.toList());
    }

    @Test
    public void effectSingleRowAndMultiRowEntities() {
        // 单行实体：整页视图，管理员与员工各一行；不生成权限关联
        PersonFileFixture.entity("hrpi_mpfsingle", "hrpi_nontsingletpl", false);
        // Register numbers are expected as the upper-cased entity, the business type, a code taken
        // from the file type id (…210 gives 21) and "_EXTPL".
        DynamicObject model = PersonFileFixture.model("hrpi_mpfsingle");
        long layoutM = PersonFileFixture.layout("hspm_multiviewconfig", "mpf_layout_m");
        long layoutE = PersonFileFixture.layout("hspm_multiviewconfigemp", "mpf_layout_e");
        // With view "1" (full page), the pages are expected with an "a" marker. The manager gets
        // only a view page ("_dv"). The employee gets a PC view ("_pdv") and a mobile view
        // ("_mdv"), and the mobile page fills both the mobile view and mobile dialog slots, as the
        // next assertions show.
        DynamicObject single = bill("hrpi_mpfsingle", model, row("0", 1000000000000210L, "1", layoutM), row("1", 1000000000000220L, "1", layoutE));
        ToolResultBo result = service.effect(single);
        assertEquals("2", result.getEffectiveStatus(), result.getErrorMsg());
        assertEquals(sorted("hspm_mpfsinglea_dv", "hspm_mpfsinglea_pdv", "hspm_mpfsinglea_mdv"), dyns(result));
        DynamicObject manager = register("HRPI_MPFSINGLE_0_21_EXTPL");
        DynamicObject employee = register("HRPI_MPFSINGLE_1_22_EXTPL");
        assertEquals(Arrays.asList("hspm_mpfsinglea_dv", "", "", ""), views(manager));
        assertEquals(Arrays.asList("hspm_mpfsinglea_pdv", "", "hspm_mpfsinglea_mdv", "hspm_mpfsinglea_mdv"), views(employee));
        // There are two registers, one per row. The 6 field rows are the entity's 3 own fields
        // (schoolname, graddate, description) times 2 registers.
        assertEquals(2, data(result, "hspm_infogrouppagereg").getIds().size());
        assertEquals(6, data(result, "hspm_infogroupfield").getIds().size());
        // A null entry means the result carries no hrcs_permrelat data at all; full-page views
        // create no permission relations.
        assertNull(data(result, "hrcs_permrelat"));
        // Each layout links exactly the register of the row that chose it.
        assertEquals(Collections.singletonList(manager.getPkValue()), groupRelations("hspm_multiviewconfig", layoutM));
        assertEquals(Collections.singletonList(employee.getPkValue()), groupRelations("hspm_multiviewconfigemp", layoutE));
        // The two rows on one entity produce a single person-entity configuration row.
        assertEquals(1, rows("hrpi_personentityconf", "entity", "hrpi_mpfsingle").length);
        // The first entry of the biz-model record holds a JSON result_tag. It is expected to name
        // a generated page, the fieldentity sub-data and the tool bill entity.
        String json = rows("hrdt_bizmodelrecord", "bizmodel", model.getPkValue())[0]
            .getDynamicObjectCollection("entryentity").get(0).getString("result_tag");
        assertTrue(json.contains("hspm_mpfsinglea_mdv") && json.contains("fieldentity") && json.contains("hrdt_mulpersonfiletool"), json);

        // 多行实体：卡片视图，两行管理员选同一布局
        PersonFileFixture.entity("hrpi_mpfmulti", "hrpi_ltsmultpl", false);
        long layout = PersonFileFixture.layout("hspm_multiviewconfig", "mpf_layout_multi");
        // There are three rows with view "2" (card): two managers share one layout and one
        // employee has its own. The pages get a "c" marker and a dialog for each view.
        DynamicObject multi = bill("hrpi_mpfmulti", PersonFileFixture.model("hrpi_mpfmulti"), row("0", 1000000000000310L, "2", layout),
            row("1", 1000000000000320L, "2", PersonFileFixture.layout("hspm_multiviewconfigemp", "mpf_layout_multie")),
            row("0", 1000000000000330L, "2", layout));
        result = service.effect(multi);
        assertEquals("2", result.getEffectiveStatus(), result.getErrorMsg());
        // The two manager rows share one "_dv"/"_dg" pair, so three rows give 6 pages rather than
        // 8.
        assertEquals(sorted("hspm_mpfmultic_dv", "hspm_mpfmultic_dg", "hspm_mpfmultic_pdv", "hspm_mpfmultic_pdg",
            "hspm_mpfmultic_mdv", "hspm_mpfmultic_mdg"), dyns(result));
        assertEquals(Arrays.asList("hspm_mpfmultic_dv", "hspm_mpfmultic_dg", "", ""), views(register("HRPI_MPFMULTI_0_33_EXTPL")));
        assertEquals(Arrays.asList("hspm_mpfmultic_pdv", "hspm_mpfmultic_pdg", "hspm_mpfmultic_mdv", "hspm_mpfmultic_mdg"),
            views(register("HRPI_MPFMULTI_1_32_EXTPL")));
        // 12 equals the 4 permission rows the single-bill test expects for a manager card page
        // plus its 8 for an employee PC-and-mobile card set. The two manager rows therefore add no
        // second set. The 4 entity-forbid rows match the single-bill employee case.
        assertEquals(12, data(result, "hrcs_permrelat").getIds().size());
        assertEquals(4, data(result, "hrcs_entityforbid").getIds().size());
        // Both manager registers (file types …310 and …330) end up in the shared layout. Ids are
        // compared as sorted strings so that neither order nor key type matters.
        assertEquals(sorted(register("HRPI_MPFMULTI_0_31_EXTPL").getPkValue().toString(), register("HRPI_MPFMULTI_0_33_EXTPL").getPkValue().toString()),
            groupRelations("hspm_multiviewconfig", layout).stream().map(String::valueOf).sorted().collect(Collectors.toList()));
    }

    @Test
    public void secondRunReusesPages() {
        // The first run makes the card pages for the entity. The second run adds two more manager
        // rows on the same layout and must reuse those pages.
        PersonFileFixture.entity("hrpi_mpfreuse", "hrpi_nltsmultpl", false);
        DynamicObject model = PersonFileFixture.model("hrpi_mpfreuse");
        long layoutM = PersonFileFixture.layout("hspm_multiviewconfig", "mpf_layout_r");
        ToolResultBo first = service.effect(bill("hrpi_mpfreuse", model, row("0", 1000000000000410L, "2", layoutM)));
        assertEquals(sorted("hspm_mpfreusec_dv", "hspm_mpfreusec_dg"), dyns(first));
        ToolResultBo second = service.effect(bill("hrpi_mpfreuse", model, row("0", 1000000000000420L, "2", layoutM), row("0", 1000000000000430L, "2", layoutM)));
        assertEquals("2", second.getEffectiveStatus(), second.getErrorMsg());
        // No page is created on the second run, and no permission rows either, since the pages
        // already exist.
        assertTrue(second.getDyns().isEmpty());
        // The new row's register points at the pages made by the first run.
        assertEquals(Arrays.asList("hspm_mpfreusec_dv", "hspm_mpfreusec_dg", "", ""), views(register("HRPI_MPFREUSE_0_42_EXTPL")));
        assertNull(data(second, "hrcs_permrelat"));
        // 1 relation from the first run plus 2 from the second gives 3 on the layout.
        assertEquals(3, groupRelations("hspm_multiviewconfig", layoutM).size());
    }

    @Test
    public void hiddenMobileViewMakesNoMobilePage() {
        PersonFileFixture.entity("hrpi_mpfnomob", "hrpi_nontsingletpl", false);
        // "1,0" asks for an employee full PC page with the mobile view hidden (0). This yields a
        // single "_pdv" page and leaves every mobile slot empty.
        ToolResultBo result = service.effect(bill("hrpi_mpfnomob", PersonFileFixture.model("hrpi_mpfnomob"),
            row("1", 1000000000000610L, "1,0", PersonFileFixture.layout("hspm_multiviewconfigemp", "mpf_layout_nomob"))));
        assertEquals("2", result.getEffectiveStatus(), result.getErrorMsg());
        assertEquals(Collections.singletonList("hspm_mpfnomoba_pdv"), dyns(result));
        assertEquals(Arrays.asList("hspm_mpfnomoba_pdv", "", "", ""), views(register("HRPI_MPFNOMOB_1_61_EXTPL")));
    }

    @Test
    public void failingRunLeavesNothing() {
        PersonFileFixture.entity("hrpi_mpffail", "hrpi_ltsmultpl", false);
        DynamicObject model = PersonFileFixture.model("hrpi_mpffail");
        // A single employee card row (view "2") would normally yield four pages: "_pdv", "_pdg",
        // "_mdv" and "_mdg".
        DynamicObject bill = bill("hrpi_mpffail", model, row("1", 1000000000000510L, "2",
            PersonFileFixture.layout("hspm_multiviewconfigemp", "mpf_layout_fail")));
        // The base config hrdt_basecard_mdv temporarily points at a page number that does not
        // exist. The mobile card page therefore has no parent and the run fails; the config is
        // restored afterwards.
        ToolResultBo result = PersonFileFixture.withBaseConfig("hrdt_basecard_mdv", "hspm_nosuchpage", () -> service.effect(bill));
        // Status "0" is failure; the message must contain the "parent metadata does not exist"
        // text.
        assertEquals("0", result.getEffectiveStatus());
        assertTrue(result.getErrorMsg().contains("父元数据不存在"), result.getErrorMsg());
        // After the failure, none of the four card pages may remain, and neither may the register,
        // the entity configuration or the biz-model record rows.
        assertFalse(Arrays.asList("c_pdv", "c_pdg", "c_mdg", "c_mdv").stream().anyMatch(s -> MetaStore.exists("hspm_mpffail" + s)));
        assertEquals(0, rows("hspm_infogrouppagereg", "pageinfo", "hrpi_mpffail").length);
        assertEquals(0, rows("hrpi_personentityconf", "entity", "hrpi_mpffail").length);
        assertEquals(0, rows("hrdt_bizmodelrecord", "bizmodel", model.getPkValue()).length);
    }

    @Test
    public void viewTypeComesFromTheTemplate() {
        // Each case gives an entity, its template and the expected inheritance relation type:
        // nontsingletpl gives "1", ltsmultpl "4", nltsmultpl "6", and nontimeseqtpl gives the
        // empty string.
        String[][] cases = {{"hrpi_mpftpl1", "hrpi_nontsingletpl", "1"}, {"hrpi_mpftpl4", "hrpi_ltsmultpl", "4"},
            {"hrpi_mpftpl6", "hrpi_nltsmultpl", "6"}, {"hrpi_mpftpl0", "hrpi_nontimeseqtpl", ""}};
        for (String[] c : cases) {
            PersonFileFixture.entity(c[0], c[1], false);
            assertEquals(c[2], EntityInfoUtils.getHrpiEntityInhRelationType(c[0]), c[0]);
        }
        // An entity that was never defined also gives the empty string rather than an error.
        assertEquals("", EntityInfoUtils.getHrpiEntityInhRelationType("hrpi_nosuchentity"));
    }
}
