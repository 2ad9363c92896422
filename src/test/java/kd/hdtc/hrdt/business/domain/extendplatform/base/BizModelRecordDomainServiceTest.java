/*
 * Exercises how tool execution results are stored as records and undone. A ToolResultBo carries a
 * business model, an ability, an object id, generated page metadata and the data rows created
 * under each entity. The record service stores each result as one entry row under a record keyed
 * by the model, with the full result kept as JSON big text. Rolling back a result removes the
 * generated metadata and the listed data rows, and AbstractBaseEntityToolServiceImpl writes and
 * undoes records the same way. Test models come from BizModelFixture, and pages are generated
 * through the hrdbs metadata service.
 */
package kd.hdtc.hrdt.business.domain.extendplatform.base;

import static kd.hdtc.hrdt.business.application.service.extendplatform.BizModelFixture.ENTITY_TYPE;
import static kd.hdtc.hrdt.business.application.service.extendplatform.BizModelFixture.UNIT_TYPE;
import static kd.hdtc.hrdt.business.application.service.extendplatform.BizModelFixture.ability;
import static kd.hdtc.hrdt.business.application.service.extendplatform.BizModelFixture.model;
import static kd.hdtc.hrdt.business.common.constants.PreSetDataPrimaryConstants.BizModelAbilityPrimary.PERSON_FILE_ADD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.business.application.service.metadata.IDynamicMetadataApplicationService;
import kd.hdtc.hrdbs.common.pojo.metadata.BaseParam;
import kd.hdtc.hrdbs.common.pojo.metadata.FieldParam;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenParam;
import kd.hdtc.hrdt.business.application.service.extendplatform.tools.impl.AbstractBaseEntityToolServiceImpl;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.common.utils.platform.HRDTMetadataUtils;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultBo;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultDataBo;
import kd.hdtc.hrdt.common.util.HRDyObjectUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 工具执行记录：保存、读回、回滚
 */
public class BizModelRecordDomainServiceTest {

    /**
     * Domain service under test; it is looked up once for each test instance.
     */
    private final IBizModelRecordDomainService service = ServiceFactory.getService(IBizModelRecordDomainService.class);

    /**
     * Shared helper over the record entity that recordOf uses to find a model's record row.
     */
    private static final HRBaseServiceHelper RECORDS = new HRBaseServiceHelper("hrdt_bizmodelrecord");

    /**
     * Finds the single record row for a model id; the tests depend on every save for one model
     * landing on this same row.
     */
    private static DynamicObject recordOf(long modelId) {
        // Loads only the id; callers reach the entry collection through the returned object's own
        // lookup.
        return RECORDS.queryOne("id", new QFilter[] {new QFilter("bizmodel", "=", modelId)});
    }

    /** 经 hrdbs 生成一个模板的子页面 */
    private static void generatePage(String number) {
        // Builds a form whose parent is the hrdt_bizmodeltpl template and gives it one text field
        // named number + "_text", so a real metadata object exists for the record and rollback to
        // act on.
        MetadataGenParam param = new MetadataGenParam();
        BaseParam base = new BaseParam();
        base.setMetadataNumber(number);
        base.setMetadataName(number);
        base.setAppId("hrdt");
        base.setParentId(MetadataDao.getIdByNumber("hrdt_bizmodeltpl", MetaCategory.Form));
        param.setBaseParam(base);
        FieldParam field = new FieldParam();
        field.setNumber(number + "_text");
        field.setType("TextField");
        param.getFieldParamList().add(field);
        kd.hdtc.hrdbs.business.common.ServiceFactory.getService(IDynamicMetadataApplicationService.class).generate(param);
    }

    /**
     * Builds a result for the PERSON_FILE_ADD ability with the model's parent as the object id. It
     * lists one generated page and the given ids under hrdt_bizmodelconfig, and those are the rows
     * a rollback of this result will delete.
     */
    private static ToolResultBo result(DynamicObject model, String page, Object... configIds) {
        ToolResultBo bo = new ToolResultBo();
        bo.setBizModelId(model.getLong("id"));
        bo.setAbilityId(PERSON_FILE_ADD);
        bo.setObjectId(model.getLong("parent.id"));
        bo.addDyn(page);
        bo.addData("hrdt_bizmodelconfig", Arrays.asList(configIds));
        return bo;
    }

    @Test
    public void saveRecordThenRollBack() {
        // Two levels are needed because result takes the object id from the model's parent, which
        // is checked against unit below.
        DynamicObject unit = model("t7unit", null, UNIT_TYPE);
        DynamicObject made = model("t7made", unit, ENTITY_TYPE);
        generatePage("t7_page");
        // Records only made's own config id, so the rollback must delete made and keep unit.
        ToolResultBo bo = result(made, "t7_page", made.getLong("id"));
        assertTrue(service.saveBizModelRecord(Collections.singletonList(bo)));

        DynamicObject entry = recordOf(made.getLong("id")).getDynamicObjectCollection("entryentity").get(0);
        assertEquals(PERSON_FILE_ADD, entry.getLong("ability.id"));
        // The object id is the parent model, not the model the record belongs to.
        assertEquals(unit.getLong("id"), entry.getLong("objectid"));
        // The full JSON is read from the big-text field; the plain result column is only a
        // cut-down copy, as the next test shows.
        String json = HRDyObjectUtils.getBigText(entry, "result");
        assertEquals("t7_page", ToolResultBo.analysisJsonToMeta(json).get(0).getNumber());
        // 未给版本号的元数据记下运行时版本号
        assertEquals(EntityMetadataCache.getRuntimeMetadataVersion("t7_page"),
            ToolResultBo.analysisJsonToMeta(json).get(0).getVersionNumber());
        // 元数据再次保存后再记一次：运行时版本号已变
        HRDTMetadataUtils.save(HRDTMetadataUtils.getDesignerMetadata("t7_page"));
        // Saving again for the same model appends a second entry to the existing record, so the
        // new JSON is read from index 1.
        assertTrue(service.saveBizModelRecord(Collections.singletonList(result(made, "t7_page", made.getLong("id")))));
        String again = HRDyObjectUtils.getBigText(recordOf(made.getLong("id")).getDynamicObjectCollection("entryentity")
            .get(1), "result");
        assertNotEquals(ToolResultBo.analysisJsonToMeta(json).get(0).getVersionNumber(),
            ToolResultBo.analysisJsonToMeta(again).get(0).getVersionNumber());

        // The form id is read before rollback because the number lookup returns null once the
        // metadata is gone.
        String formId = MetadataDao.getIdByNumber("t7_page", MetaCategory.Form);
        // Rolls back the first result, which deletes the generated page from the cache, the entity
        // and form metadata tables, and deletes the config rows it listed.
        service.rollBackModelRecord(Collections.singletonList(bo));
        assertNull(EntityMetadataCache.getDataEntityType("t7_page"));
        assertNull(MetadataDao.getIdByNumber("t7_page", MetaCategory.Entity));
        assertNull(MetadataDao.loadDesignerMetadata(formId, "zh_CN"));
        assertFalse(new HRBaseServiceHelper("bos_formmeta").isExists(formId));
        assertFalse(new HRBaseServiceHelper("bos_entityobject").isExists("t7_page"));
        assertFalse(new HRBaseServiceHelper("hrdt_bizmodelconfig").isExists(made.getLong("id")));
        // The parent unit was not listed in the result, so it must survive the rollback.
        assertTrue(new HRBaseServiceHelper("hrdt_bizmodelconfig").isExists(unit.getLong("id")));
    }

    @Test
    public void recordsOfOneModelShareOneRowAndKeepTheWholeJson() {
        // The model id has to exist so the record can link to it; the unit parent only supplies
        // the object id.
        DynamicObject made = model("t7big", model("t7bigunit", null, UNIT_TYPE), ENTITY_TYPE);
        List<Object> ids = new ArrayList<>();
        // Forty thirteen-digit ids make the JSON longer than 255 characters, so truncation of the
        // plain column shows up.
        for (long i = 0; i < 40; i++) {
            ids.add(1_000_000_000_000L + i);
        }
        ToolResultBo big = result(made, "hrdt_bizmodeltpl", ids.toArray());
        // A nested data block with entry rows under an ability checks that sub data survives the
        // JSON round trip.
        ToolResultDataBo sub = new ToolResultDataBo("hrdt_bizmodelability", Collections.singletonList(5L));
        sub.addSubData(new ToolResultDataBo("entryentity", Arrays.asList(6L, 7L)));
        big.addData(sub);
        assertTrue(service.saveBizModelRecord(Collections.singletonList(big)));
        // A second result for the same model adds a second entry to the same record instead of
        // creating a new record.
        assertTrue(service.saveBizModelRecord(Collections.singletonList(result(made, "hrdt_bizmodeltpl", 9L))));

        // Reads the record through the service by its own id rather than through the raw helper.
        DynamicObject record = service.getBizModelRecordById(recordOf(made.getLong("id")).getLong("id"));
        assertEquals(2, record.getDynamicObjectCollection("entryentity").size());
        DynamicObject first = record.getDynamicObjectCollection("entryentity").get(0);
        // The plain result column holds only the first 255 characters, while the big text read
        // below holds the whole JSON.
        assertEquals(255, first.getString("result").length());
        List<ToolResultDataBo> data = ToolResultBo.analysisJsonToData(HRDyObjectUtils.getBigText(first, "result"));
        assertEquals(ids, data.get(0).getIds());
        // The parsed ids are converted through Number, so the comparison does not depend on which
        // numeric type the JSON parse produces.
        assertEquals(Arrays.asList(6L, 7L), data.get(1).getSubDataList().get(0).getIds().stream()
            .map(id -> ((Number) id).longValue()).collect(Collectors.toList()));
        // 不完整的结果整批不保存
        ToolResultBo noAbility = result(made, "hrdt_bizmodeltpl", 9L);
        // An ability id of zero marks the result as incomplete.
        noAbility.setAbilityId(0L);
        // A valid result in the same batch is rejected too: the call returns false and the record
        // still has its two entries.
        assertFalse(service.saveBizModelRecord(Arrays.asList(result(made, "hrdt_bizmodeltpl", 10L), noAbility)));
        assertEquals(2, service.getBizModelRecordById(record.getLong("id")).getDynamicObjectCollection("entryentity").size());
    }

    @Test
    public void rollBackRemovesOnlyTheRecordedEntryRows() {
        DynamicObject unit = model("t7rangeunit", null, UNIT_TYPE);
        // Three models under one unit give the ability three entry rows, one per model.
        DynamicObject a = model("t7ra", unit, ENTITY_TYPE);
        DynamicObject b = model("t7rb", unit, ENTITY_TYPE);
        DynamicObject c = model("t7rc", unit, ENTITY_TYPE);
        DynamicObject ability = ability("t7ability", ENTITY_TYPE, null, a, b, c);
        List<Object> entryIds = ability.getDynamicObjectCollection("entryentity").stream()
            .map(DynamicObject::getPkValue).collect(Collectors.toList());
        // Names the ability row and only its first and third entry rows, so rollback should delete
        // those two entries and not the ability itself.
        ToolResultDataBo data = new ToolResultDataBo("hrdt_bizmodelability", Collections.singletonList(ability.getPkValue()));
        data.addSubData(new ToolResultDataBo("entryentity", Arrays.asList(entryIds.get(0), entryIds.get(2))));
        // The result carries no model or ability id; the base-class rollback works only from the
        // listed data.
        ToolResultBo bo = new ToolResultBo();
        bo.addData(data);

        // 经工具基类回滚
        AbstractBaseEntityToolServiceImpl tool = new AbstractBaseEntityToolServiceImpl() {
        };
        // The anonymous subclass adds nothing, so the rollback exercised here is exactly the
        // base-class behaviour.
        tool.setToolResultBo(bo);
        tool.rollback();

        DynamicObject left = new HRBaseServiceHelper("hrdt_bizmodelability").loadSingle(ability.getPkValue());
        assertEquals(1, left.getDynamicObjectCollection("entryentity").size());
        // The entry that remains is the middle one, which still points to model t7rb.
        assertEquals(entryIds.get(1), left.getDynamicObjectCollection("entryentity").get(0).getPkValue());
        assertEquals("t7rb", left.getDynamicObjectCollection("entryentity").get(0).getString("bizmodel.number"));
    }

    @Test
    public void toolBaseClassAddsItsRecord() {
        DynamicObject made = model("t7tool", model("t7toolunit", null, UNIT_TYPE), ENTITY_TYPE);
        AbstractBaseEntityToolServiceImpl tool = new AbstractBaseEntityToolServiceImpl() {
        };
        // The base class takes its result from the setter before addRecords runs.
        tool.setToolResultBo(result(made, "hrdt_bizmodeltpl", made.getLong("id")));
        tool.addRecords();
        // One addRecords call writes exactly one entry under the model's record.
        assertEquals(1, recordOf(made.getLong("id")).getDynamicObjectCollection("entryentity").size());
    }
}
