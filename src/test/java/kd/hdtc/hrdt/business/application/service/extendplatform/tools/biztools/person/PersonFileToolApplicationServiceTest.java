/*
 * Exercises the single-bill person-file tool. The bill helper defines the entity, creates the file
 * type and layouts, and saves a hrdt_personfiletool bill. Tests then run service.effect and check
 * the generated pages, the page register, the field rows, the permission and forbid rows, the
 * layout's group row and the biz-model record. Two tests force a failure, early or late, and check
 * that every page and row made before it has been removed. One test calls the domain service
 * directly to check how pages map onto register slots.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.standin.MetaStore;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.common.utils.platform.HRDTMetadataUtils;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultBo;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultDataBo;
import kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools.IPersonFileToolDomainService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 人员档案工具：经 ServiceFactory 生效已保存的工具单据
 */
public class PersonFileToolApplicationServiceTest {

    private final IPersonFileToolApplicationService service = ServiceFactory.getService(IPersonFileToolApplicationService.class);

    /**
     * The varargs come in (field, value) pairs. A key ending in "views" takes a layout number, and
     * that layout is created and added. Any other key is set on the bill as is. For example,
     * "pcview","2","personfileviews","pft_layout_m" sets pcview to 2 and adds layout pft_layout_m.
     * Only hrpi_pftmgr is defined with an attachment panel.
     */
    private static DynamicObject bill(String entity, long fileTypeId, String bizType, String... viewsAndLayouts) {
        PersonFileFixture.entity(entity, "hrpi_nontsingletpl", "hrpi_pftmgr".equals(entity));
        DynamicObject bill = new HRBaseServiceHelper("hrdt_personfiletool").generateEmptyDynamicObject();
        bill.set("number", entity + "_tool");
        bill.set("bizmodel", PersonFileFixture.model(entity));
        bill.set("filetype", PersonFileFixture.fileType(fileTypeId));
        bill.set("biztype", bizType);
        bill.set("region", "2");
        for (int i = 0; i < viewsAndLayouts.length; i += 2) {
            if (viewsAndLayouts[i].endsWith("views")) {
                // pcfileviews stores employee layouts; every other "...views" key is given a
                // manager layout.
                String layoutEntity = "pcfileviews".equals(viewsAndLayouts[i]) ? "hspm_multiviewconfigemp" : "hspm_multiviewconfig";
                bill.getDynamicObjectCollection(viewsAndLayouts[i]).addNew()
                    .set("fbasedataid", PersonFileFixture.layout(layoutEntity, viewsAndLayouts[i + 1]));
            } else {
                bill.set(viewsAndLayouts[i], viewsAndLayouts[i + 1]);
            }
        }
        return PersonFileFixture.save(bill);
    }

    /**
     * Primary keys go into a set, so comparisons ignore order.
     */
    private static Set<Object> ids(DynamicObject[] rows) {
        return Arrays.stream(rows).map(DynamicObject::getPkValue).collect(Collectors.toSet());
    }

    private static DynamicObject groupRow(String layoutEntity, String layoutNumber) {
        DynamicObjectCollection groups = rows(layoutEntity, "number", layoutNumber)[0].getDynamicObjectCollection("groupentity");
        // The layout must hold exactly one group row for this bill.
        assertEquals(1, groups.size());
        return groups.get(0);
    }

    @Test
    public void effectManagerCardAndEmployeeBills() {
        // 管理员 PC 卡片视图：卡片视图与弹窗两个页面，字段与附件进卡片视图
        DynamicObject manager = bill("hrpi_pftmgr", 1000000000000450L, "0", "pcview", "2", "personfileviews", "pft_layout_m");
        ToolResultBo result = service.effect(manager);
        assertEquals("2", result.getEffectiveStatus(), result.getErrorMsg());
        assertEquals(sorted("hspm_pftmgrc45_dv", "hspm_pftmgrc45_dg"), dyns(result));
        assertTrue(MetaStore.exists("hspm_pftmgrc45_dv") && MetaStore.exists("hspm_pftmgrc45_dg"));
        Map<String, Object> card = HRDTMetadataUtils.getDesignerMetadata("hspm_pftmgrc45_dv");
        // The card view page must descend from hspm_basecard_dyview.
        assertEquals(HRDTMetadataUtils.getDesignerMetadata("hspm_basecard_dyview").get("id"), card.get("parentId"));
        // Fields with no inherit flag are the page's own fields. They are mapped key to type, so
        // there are 4 keys: the three entity fields plus the attachment panel.
        Map<String, String> types = MetaStore.definition("hspm_pftmgrc45_dv").getJSONArray("fields").toJavaList(Map.class)
            .stream().filter(f -> f.get("inherit") == null).collect(Collectors.toMap(f -> (String) f.get("key"), f -> (String) f.get("type")));
        assertEquals("AttachmentField", types.get("attachmentpanelap"));
        assertEquals(sorted("attachmentpanelap", "description", "graddate", "schoolname"), sorted(types.keySet().toArray(new String[0])));

        DynamicObject reg = rows("hspm_infogrouppagereg", "number", "HRPI_PFTMGR_0_45_EXTPL")[0];
        assertEquals("hspm_pftmgrc45_dv", reg.getString("dyviewpc"));
        assertEquals("hspm_pftmgrc45_dg", reg.getString("dialogpc"));
        assertEquals("hrpi_pftmgr", reg.getString("pageinfo.number"));
        // The register's group is the file type itself.
        assertEquals(1000000000000450L, reg.getLong("group.id"));
        DynamicObject[] fields = rows("hspm_infogroupfield", "group", reg.getPkValue());
        // There are 4 field rows: the 3 own fields plus the attachment.
        assertEquals(4, fields.length);
        assertEquals(ids(fields), data(result, "hspm_infogroupfield").getIds().stream().collect(Collectors.toSet()));
        assertEquals(Collections.singletonList(reg.getPkValue()), data(result, "hspm_infogrouppagereg").getIds());
        // The manager card view gets 4 permission relation rows, and no entity-forbid rows at all.
        assertEquals(4, rows("hrcs_permrelat", "entitytype.number", "hspm_pftmgrc45_dv").length);
        assertEquals(1, rows("hrpi_personentityconf", "entity", "hrpi_pftmgr").length);
        assertNull(data(result, "hrcs_entityforbid"));

        // 多人信息布局：一个信息组行，字段行跳过描述，附件类型为 3；记录字段分录
        DynamicObject group = groupRow("hspm_multiviewconfig", "pft_layout_m");
        assertEquals(reg.getLong("id"), group.getLong("relation.id"));
        assertEquals("2", group.getString("configarea"));
        List<String> fieldTypes = group.getDynamicObjectCollection("fieldentity").stream()
            .map(f -> f.getString("field.number") + ":" + f.getString("fieldtype")).collect(Collectors.toList());
        assertEquals(sorted("attachmentpanelap:3", "graddate:1", "schoolname:1"), sorted(fieldTypes.toArray(new String[0])));
        // Layout data nests two levels deep: the first sub-entry carries the group row ids, and
        // its own first sub-entry carries the fieldentity ids.
        ToolResultDataBo groupData = data(result, "hspm_multiviewconfig").getSubDataList().get(0);
        assertEquals(Collections.singletonList(group.getPkValue()), groupData.getIds());
        assertEquals("fieldentity", groupData.getSubDataList().get(0).getNumber());
        assertTrue(groupData.getSubDataList().get(0).getIds().containsAll(group.getDynamicObjectCollection("fieldentity")
            .stream().map(DynamicObject::getPkValue).collect(Collectors.toList())));

        DynamicObject record = rows("hrdt_bizmodelrecord", "bizmodel", manager.getLong("bizmodel.id"))[0];
        String json = record.getDynamicObjectCollection("entryentity").get(0).getString("result_tag");
        assertTrue(json.contains("hspm_pftmgrc45_dg") && json.contains("hrcs_permrelat") && json.contains("fieldentity"), json);

        // 员工 PC 与移动端卡片视图：四个页面，权限关联与实体禁用
        DynamicObject employee = bill("hrpi_pftemp", 1000000000000670L, "1", "employeepcview", "2",
            "employeemobileview", "2", "pcfileviews", "pft_layout_e");
        // isbatchmenu adds the four mass-maintenance pages (form, query, list, tab) and an
        // hspm_infoclassifycnf row on top of the four employee card pages.
        employee.set("isbatchmenu", true);
        result = service.effect(employee);
        assertEquals("2", result.getEffectiveStatus(), result.getErrorMsg());
        assertEquals(sorted("hspm_pftempc67_pdv", "hspm_pftempc67_pdg", "hspm_pftempc67_mdv", "hspm_pftempc67_mdg",
            "hspm_pftemp", "hspm_pftempquery", "hspm_pftemplist", "hspm_pftemp_tab"), dyns(result));
        assertEquals(1, rows("hspm_infoclassifycnf", "sourcekey", "hrpi_pftemp").length);
        reg = rows("hspm_infogrouppagereg", "number", "HRPI_PFTEMP_1_67_EXTPL")[0];
        assertEquals(Arrays.asList("hspm_pftempc67_pdv", "hspm_pftempc67_pdg", "hspm_pftempc67_mdv", "hspm_pftempc67_mdg"),
            Arrays.asList(reg.getString("dyviewpc"), reg.getString("dialogpc"), reg.getString("dyviewmobile"), reg.getString("dialogmobile")));
        // The employee PC-and-mobile card set gets 8 permission rows and 4 forbid rows; the mobile
        // dialog's forbid type is "3".
        assertEquals(8, data(result, "hrcs_permrelat").getIds().size());
        assertEquals(4, data(result, "hrcs_entityforbid").getIds().size());
        assertEquals("3", rows("hrcs_entityforbid", "entitytypeid", "hspm_pftempc67_mdg")[0].getString("forbidtype"));
        // This entity has no attachment, so only schoolname and graddate reach the layout.
        assertEquals(2, groupRow("hspm_multiviewconfigemp", "pft_layout_e").getDynamicObjectCollection("fieldentity").size());
    }

    @Test
    public void employeeFullPageWithoutMobileMakesOnePage() {
        // PC full page ("1") with the mobile view hidden ("0") gives one page, no dialog and no
        // permission rows.
        DynamicObject bill = bill("hrpi_pftfull", 1000000000000120L, "1", "employeepcview", "1", "employeemobileview", "0");
        ToolResultBo result = service.effect(bill);
        assertEquals("2", result.getEffectiveStatus(), result.getErrorMsg());
        assertEquals(Collections.singletonList("hspm_pftfulla12_pdv"), dyns(result));
        DynamicObject reg = rows("hspm_infogrouppagereg", "number", "HRPI_PFTFULL_1_12_EXTPL")[0];
        assertEquals("hspm_pftfulla12_pdv", reg.getString("dyviewpc"));
        assertTrue(reg.getString("dialogpc") == null || reg.getString("dialogpc").isEmpty());
        assertNull(data(result, "hrcs_permrelat"));
    }

    @Test
    public void mobileFullPageIsViewAndDialog() {
        IPersonFileToolDomainService domain = ServiceFactory.getService(IPersonFileToolDomainService.class);
        DynamicObject bill = bill("hrpi_pftmob", 1000000000000330L, "1", "employeepcview", "2", "employeemobileview", "1");
        Map<String, List<String>> pages = new HashMap<>();
        // The map keys are "field.value". The PC card list puts the dialog first, yet the register
        // still gets "x_pdv" as the PC view, so slots are chosen by page suffix and not by list
        // order. The single mobile full-page entry fills both the mobile view and the mobile
        // dialog.
        pages.put("employeepcview.2", Arrays.asList("x_pdg", "x_pdv"));
        pages.put("employeemobileview.1", Collections.singletonList("x_mdv"));
        DynamicObject reg = domain.toInfoGroupPageRegisterDyn(bill, pages);
        assertEquals(Arrays.asList("HRPI_PFTMOB_1_33_EXTPL", "x_pdv", "x_pdg", "x_mdv", "x_mdv"), Arrays.asList(reg.getString("number"),
            reg.getString("dyviewpc"), reg.getString("dialogpc"), reg.getString("dyviewmobile"), reg.getString("dialogmobile")));
    }

    @Test
    public void lateFailureRollsBackRowsAndLayout() {
        DynamicObject bill = bill("hrpi_pftlate", 1000000000000560L, "1", "employeepcview", "2", "employeemobileview", "2",
            "pcfileviews", "pft_layout_late");
        // An existing hspm_infoclassifycnf row for this entity makes the batch-menu step fail
        // after the pages, rows and layout group have already been written.
        bill.set("isbatchmenu", true);
        HRBaseServiceHelper classify = new HRBaseServiceHelper("hspm_infoclassifycnf");
        DynamicObject cnf = classify.generateEmptyDynamicObject();
        cnf.set("sourcekey", "hrpi_pftlate");
        classify.saveOne(cnf);
        ToolResultBo result = service.effect(bill);
        assertEquals("0", result.getEffectiveStatus());
        // The result still reports all 4 card pages, and each is checked to be gone.
        assertEquals(4, result.getDyns().size());
        result.getDyns().forEach(dyn -> assertFalse(MetaStore.exists(dyn.getNumber()), dyn.getNumber()));
        assertEquals(sorted("hrcs_entityforbid", "hrcs_permrelat", "hrpi_personentityconf", "hspm_infogroupfield",
            "hspm_infogrouppagereg", "hspm_multiviewconfigemp"), sorted(result.getDatas().stream().map(ToolResultDataBo::getNumber).toArray(String[]::new)));
        // Every flat data entry must have no rows left under its ids. The layout entry nests its
        // ids, so it is checked through its groupentity below.
        result.getDatas().stream().filter(d -> d.getSubDataList() == null).forEach(d -> assertEquals(0,
            new HRBaseServiceHelper(d.getNumber()).loadDynamicObjectArray(d.getIds().toArray()).length, d.getNumber()));
        assertTrue(rows("hspm_multiviewconfigemp", "number", "pft_layout_late")[0].getDynamicObjectCollection("groupentity").isEmpty());
    }

    @Test
    public void missingParentPageRollsBackEverything() {
        DynamicObject bill = bill("hrpi_pftfail", 1000000000000890L, "0", "pcview", "2", "personfileviews", "pft_layout_f");
        // The dialog base config temporarily points at a missing page, so creating the dialog
        // fails. The config is restored afterwards.
        ToolResultBo result = PersonFileFixture.withBaseConfig("hrdt_dialogbase_dyview", "hspm_nosuchpage",
            () -> service.effect(bill));
        assertEquals("0", result.getEffectiveStatus());
        assertTrue(result.getErrorMsg().contains("父元数据不存在"), result.getErrorMsg());
        assertFalse(MetaStore.exists("hspm_pftfailc89_dv") || MetaStore.exists("hspm_pftfailc89_dg"));
        assertEquals(0, rows("hspm_infogrouppagereg", "pageinfo", "hrpi_pftfail").length);
        assertEquals(0, rows("hrpi_personentityconf", "entity", "hrpi_pftfail").length);
        assertEquals(0, rows("hrdt_bizmodelrecord", "bizmodel", bill.getLong("bizmodel.id")).length);
        // The layout keeps no group row from the failed run.
        assertTrue(rows("hspm_multiviewconfig", "number", "pft_layout_f")[0].getDynamicObjectCollection("groupentity").isEmpty());
    }
}
