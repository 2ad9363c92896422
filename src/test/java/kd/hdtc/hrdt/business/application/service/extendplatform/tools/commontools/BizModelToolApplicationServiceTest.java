/*
 * Tests the tool that adds a business model, end to end. It saves a tool record for a new model
 * under a two-level unit with three extra fields. It then calls dynamicMetadataEffect and checks
 * the runtime entity, the designer layout and the form row it produced. Next it calls
 * bizModelToolEffect and checks the model record's tree placement, the result JSON written back to
 * the tool and the execution record, and finally it calls updateBizModelTool. The calls share the
 * saved tool and must run in this order: the model record points at the entity the first call
 * generated, and the update works on the tool as reloaded after the effect call.
 */
package kd.hdtc.hrdt.business.application.service.extendplatform.tools.commontools;

import static kd.hdtc.hrdt.business.application.service.extendplatform.BizModelFixture.UNIT_TYPE;
import static kd.hdtc.hrdt.business.application.service.extendplatform.BizModelFixture.model;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.ComboProp;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.business.domain.metadata.impl.context.DesignMetadataParser;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultBo;
import kd.hdtc.hrdt.common.util.HRDyObjectUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 新增业务模型工具：生成元数据、生效、更新
 */
public class BizModelToolApplicationServiceTest {

    /**
     * Taken from ServiceFactory once per test instance and used for all three tool calls.
     */
    private final IBizModelToolApplicationService service = ServiceFactory.getService(IBizModelToolApplicationService.class);

    /**
     * Adds one field row to the tool's entryentity. The display name is the code plus "名称", and
     * mustinput is true only for the code "t5_text", so only that field is required, which shows
     * up later as must-input type 1.
     */
    private static void field(DynamicObject tool, String type, String code, String config) {
        DynamicObject row = tool.getDynamicObjectCollection("entryentity").addNew();
        row.set("fieldtype", type);
        row.set("fieldcode", code);
        row.set("fieldname", code + "名称");
        row.set("fieldconfig", config);
        row.set("mustinput", "t5_text".equals(code));
    }

    /**
     * Indexes designer nodes by their "Key". Where two nodes share a key the merge function keeps
     * the later one, instead of toMap throwing IllegalStateException.
     */
    private static Map<String, Map<String, Object>> byKey(List<Map<String, Object>> nodes) {
        return nodes.stream().collect(Collectors.toMap(n -> (String) n.get("Key"), n -> n, (a, b) -> b));
    }

    @Test
    public void generateMetadataThenEffectNewModel() {
        // The parent is t5unit under the root t5root, both of UNIT_TYPE, so the new model lands at
        // depth 3 with the long number t5root.t5unit.t5model.
        DynamicObject unit = model("t5unit", model("t5root", null, UNIT_TYPE), UNIT_TYPE, "bizunit", "t5bizunit");
        HRBaseServiceHelper toolHelper = new HRBaseServiceHelper("hrdt_bizmodeladdtool");
        DynamicObject tool = toolHelper.generateEmptyDynamicObject();
        tool.set("number", "t5model");
        tool.set("name", "五号模型");
        tool.set("description", "五号描述");
        tool.set("bizmodel", unit);
        tool.set("metanumber", "t5_entity");
        tool.set("versionnumber", "t5v1");
        // The generated form must inherit from this template: its parentId is checked against the
        // template's form id, and the "number" property exists only through it.
        tool.set("inherittpl", "hrdt_bizmodeltpl");
        // The JSON config carries MaxLength 100, which is read back from the runtime TextField
        // below.
        field(tool, "TextField", "t5_text", "{\"MaxLength\":100,\"MinLength\":2}");
        field(tool, "ComboField", "t5_kind", "[{\"value\":\"a\",\"caption\":{\"zh_CN\":\"甲\"}}]");
        field(tool, "AttachmentPanelAp", "t5_attach", null);
        // Saved before the effect calls because the tool is later reloaded by its primary key.
        toolHelper.saveOne(tool);

        assertEquals("t5_entity", service.dynamicMetadataEffect(tool).getEntityNumber());
        // 运行时实体：继承模板字段，新增字段
        assertTrue(EntityMetadataCache.getDataEntityType("t5_entity").getProperty("number") != null);
        ComboProp kind = (ComboProp) EntityMetadataCache.getDataEntityType("t5_entity").getProperty("t5_kind");
        // The combo item's zh_CN caption "甲" from the field config becomes the item text for value
        // "a".
        assertEquals("甲", kind.getComboItemMap().get("a"));
        // 设计器元数据：模板的子页面，容器、字段与附件面板
        String id = MetadataDao.getIdByNumber("t5_entity", MetaCategory.Form);
        Map<String, Object> design = MetadataDao.loadDesignerMetadata(id, "zh_CN");
        assertEquals(MetadataDao.getIdByNumber("hrdt_bizmodeltpl", MetaCategory.Form), design.get("parentId"));
        Map<String, Map<String, Object>> form = byKey(new DesignMetadataParser(design).getFormMetadata());
        // New fields are placed in a fieldset panel "contentpaneladd", whose parent is the node
        // keyed "conentpanel" as spelled in the template.
        assertEquals("FieldsetPanelAp", form.get("contentpaneladd").get("_Type_"));
        assertEquals(form.get("conentpanel").get("Id"), form.get("contentpaneladd").get("ParentId"));
        assertEquals(form.get("contentpaneladd").get("Id"), form.get("t5_text").get("ParentId"));
        assertEquals("AttachmentPanelAp", form.get("t5_attach").get("_Type_"));
        // The template's attachmentpanel stays an inherited node, while t5_attach is added as a
        // new AttachmentPanelAp.
        assertEquals(Boolean.TRUE, form.get("attachmentpanel").get("Inherit"));
        EntityMetadata entity = (EntityMetadata) MetadataDao.readRuntimeMeta(id, MetaCategory.Entity);
        TextField text = (TextField) entity.getItems().stream().filter(i -> "t5_text".equals(i.getKey())).findFirst().get();
        assertEquals(100, text.getMaxLength());
        // Must-input type 1 comes from the mustinput flag that field() set only for t5_text.
        assertEquals(1, text.getMustInputType());
        DynamicObject formRow = new HRBaseServiceHelper("bos_formmeta").queryOne("id,number,parentid", id);
        assertEquals("t5_entity", formRow.getString("number"));

        // One tool in gives one result, and its model id identifies the newly created
        // hrdt_bizmodelconfig row.
        List<ToolResultBo> results = service.bizModelToolEffect(Collections.singletonList(tool));
        long modelId = results.get(0).getBizModelId();
        DynamicObject created = new HRBaseServiceHelper("hrdt_bizmodelconfig").loadSingle(modelId);
        // Long number and full name join the root, unit and model numbers or names with dots. The
        // fixture names the root and unit as number plus "名称", and level 3 counts those three
        // nodes.
        assertEquals("t5root.t5unit.t5model", created.getString("longnumber"));
        assertEquals("t5root名称.t5unit名称.五号模型", created.getString("fullname"));
        assertEquals(3, created.getInt("level"));
        assertEquals(unit.getLong("id"), created.getLong("parent.id"));
        assertEquals("t5_entity", created.getString("mainentity.number"));
        assertTrue(created.getBoolean("isextdata"));
        // 工具记下生效结果，并保存执行记录
        DynamicObject savedTool = toolHelper.loadSingle(tool.getPkValue());
        // The tool's "result" big text holds both the data ids created and the metadata version,
        // read back by two different parsers.
        String json = HRDyObjectUtils.getBigText(savedTool, "result");
        assertEquals(Collections.singletonList(modelId), ToolResultBo.analysisJsonToData(json).get(0).getIds());
        assertEquals("t5v1", ToolResultBo.analysisJsonToMeta(json).get(0).getVersionNumber());
        DynamicObject record = new HRBaseServiceHelper("hrdt_bizmodelrecord")
            .queryOne("id", new QFilter[] {new QFilter("bizmodel", "=", modelId)});
        DynamicObject entry = record.getDynamicObjectCollection("entryentity").get(0);
        // The record entry is expected to carry this fixed ability id and the unit's id as its
        // object.
        assertEquals(1692173864764765184L, entry.getLong("ability.id"));
        assertEquals(unit.getLong("id"), entry.getLong("objectid"));

        // Works on the reloaded tool so the stored result is kept; only the description is changed
        // and then checked after reload.
        savedTool.set("description", "五号描述改");
        service.updateBizModelTool(Collections.singletonList(savedTool));
        assertEquals("五号描述改", toolHelper.loadSingle(tool.getPkValue()).getString("description"));
    }
}
