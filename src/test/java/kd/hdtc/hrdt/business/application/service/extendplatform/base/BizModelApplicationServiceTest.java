/*
 * Checks how the business-model service builds main-entity info and field lists from the metadata
 * of the entity that a model names in mainentity. defineEntity registers that metadata once,
 * before all tests. The entity t4_entity is based on hrdt_bizmodeltpl, with two inherited fields,
 * two added fields and two attachment panels, one of them inherited. Each test saves a unit model
 * and an entity-type model under it through BizModelFixture, then compares the service's results
 * keyed by field number.
 */
package kd.hdtc.hrdt.business.application.service.extendplatform.base;

import static kd.hdtc.hrdt.business.application.service.extendplatform.BizModelFixture.ENTITY_TYPE;
import static kd.hdtc.hrdt.business.application.service.extendplatform.BizModelFixture.UNIT_TYPE;
import static kd.hdtc.hrdt.business.application.service.extendplatform.BizModelFixture.model;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.MetaStore;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.BizModelConfigFieldBo;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.BizModelMainEntityBo;

/**
 * 业务模型主实体与字段：字段取自主实体元数据，区分标准字段与扩展字段、附件面板
 */
public class BizModelApplicationServiceTest {

    private final IBizModelApplicationService service = ServiceFactory.getService(IBizModelApplicationService.class);

    /** 伙伴开发的实体，继承金蝶的模板：继承字段与附件面板为标准，新增的为扩展 */
    @BeforeAll
    public static void defineEntity() {
        // Inherited entries stand for the template's standard parts and the rest for the partner's
        // additions; the assertions below rely on exactly these six entries.
        MetaStore.put(JSON.parseObject("{'number':'t4_entity','name':'四号实体','app':'hrdt','kind':'basedata',"
            + "'parent':'hrdt_bizmodeltpl','isv':'t4isv','fields':["
            + "{'key':'number','type':'TextField','name':'编码','inherit':true},"
            + "{'key':'name','type':'MuliLangTextField','name':'名称','inherit':true},"
            + "{'key':'t4_text','type':'TextField','name':'四号文本'},"
            + "{'key':'t4_type','type':'BasedataField','name':'四号类型','target':'hrdt_bizmodeltype'}],"
            + "'controls':[{'_Type_':'AttachmentPanelAp','Key':'attachmentpanel','Name':'附件','Inherit':true},"
            + "{'_Type_':'AttachmentPanelAp','Key':'t4_attach','Name':'四号附件'}]}"));
    }

    /**
     * toMap throws on a repeated number, so each list must hold unique field numbers.
     */
    private static Map<String, BizModelConfigFieldBo> byNumber(List<BizModelConfigFieldBo> fields) {
        return fields.stream().collect(Collectors.toMap(BizModelConfigFieldBo::getNumber, f -> f));
    }

    @Test
    public void mainEntityFieldsStandardAndExtension() {
        // The entity-type model sits under the unit t4unit, which sits under t4root; its
        // mainentity points at the registered entity.
        DynamicObject unit = model("t4unit", model("t4root", null, UNIT_TYPE), UNIT_TYPE);
        DynamicObject entity = model("t4model", unit, ENTITY_TYPE, "mainentity", "t4_entity", "description", "四号描述");

        // With false the result holds four entries: both added fields and both attachment panels.
        // The inherited number and name fields drop out, while the inherited panel stays.
        BizModelMainEntityBo bo = service.getMainEntityInfoByBizModelId(entity.getLong("id"), false);
        assertEquals("t4_entity", bo.getNumber());
        assertEquals("四号实体", bo.getName());
        // The unit is the entity model's direct parent, so its id is expected here.
        assertEquals(unit.getLong("id"), bo.getBizModelUnit());
        assertEquals("四号描述", bo.getDescription().getLocaleValue());
        Map<String, BizModelConfigFieldBo> fields = byNumber(bo.getMainEntityFields());
        assertEquals(4, fields.size());
        assertEquals("TextField", fields.get("t4_text").getFieldType());
        assertTrue(fields.get("t4_text").isExt());
        // The metadata gives no length, yet a text field's rule content is expected to carry
        // MaxLength 50.
        assertEquals(50, JSON.parseObject(fields.get("t4_text").getFieldRuleContent()).getIntValue("MaxLength"));
        // A basedata field's rule content carries its target entity as id.
        assertEquals("hrdt_bizmodeltype", JSON.parseObject(fields.get("t4_type").getFieldRuleContent()).getString("id"));
        assertEquals("AttachmentPanelAp", fields.get("attachmentpanel").getFieldType());
        // The inherited panel is standard, not extension, and is still flagged as inherited.
        assertFalse(fields.get("attachmentpanel").isExt());
        assertTrue(fields.get("attachmentpanel").isInherit());
        assertTrue(fields.get("t4_attach").isExt());

        Map<String, BizModelConfigFieldBo> all = byNumber(service.getMainEntityInfoByBizModelId(entity.getLong("id"), true)
            .getMainEntityFields());
        // With true, inherited fields such as number appear too, as standard and inherited.
        assertFalse(all.get("number").isExt());
        assertTrue(all.get("number").isInherit());
        // 非实体类型的业务模型没有主实体信息
        assertNull(service.getMainEntityInfoByBizModelId(unit.getLong("id"), false));
    }

    @Test
    public void fieldsOfTheModelsMainEntity() {
        // Only the model's mainentity matters here; its parent is a single unit with no further
        // levels.
        DynamicObject entity = model("t4fields", model("t4funit", null, UNIT_TYPE), ENTITY_TYPE, "mainentity", "t4_entity");
        Map<String, BizModelConfigFieldBo> fields = byNumber(service.getFieldsByBizModelConfig(entity.getLong("id")));
        // getType gives the full metadata class name, while getFieldType in the other test gives
        // the short type.
        assertEquals("kd.bos.metadata.entity.businessfield.BasedataField", fields.get("t4_type").getType());
        assertEquals("四号文本", fields.get("t4_text").getName());
        assertTrue(fields.get("name").isInherit());
        // Besides its fields, the list is expected to include an entry keyed by the entity's own
        // number.
        assertTrue(fields.containsKey("t4_entity"));
    }
}
