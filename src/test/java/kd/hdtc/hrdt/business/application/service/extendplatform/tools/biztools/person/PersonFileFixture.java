/*
 * Shared static helpers for the person-file tests. Entity definitions go into MetaStore, while
 * file types, layouts and tool bills are saved through HRBaseServiceHelper and can be read back
 * with a one-field equality query. A base config value can be overridden for the length of a call,
 * and the numbers of generated pages or data entries can be pulled out of a ToolResultBo.
 */
package kd.hdtc.hrdt.business.application.service.extendplatform.tools.biztools.person;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.DesignStore;
import kd.bos.standin.MetaStore;
import kd.hdtc.hrdt.business.application.service.extendplatform.BizModelFixture;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultBo;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultDataBo;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultDynBo;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 人员档案工具测试数据：继承人员信息模板的实体、业务模型、档案分类、多人信息布局
 */
final class PersonFileFixture {

    /**
     * The class holds only static helpers and is never instantiated.
     */
    private PersonFileFixture() {
    }

    /** 定义继承模板的 hrpi 实体：继承人员字段，自有字段 schoolname、graddate、description，可带附件面板 */
    static void entity(String number, String tpl, boolean attachment) {
        // person is inherited from the template (inherit true). The other three fields are the
        // entity's own and are the ones the tools turn into page and group fields.
        JSONObject def = JSONObject.parseObject("{\"app\": \"hrpi\", \"fields\": ["
            + "{\"key\": \"person\", \"type\": \"BasedataField\", \"name\": \"人员\", \"target\": \"hrpi_person\", \"inherit\": true},"
            + "{\"key\": \"schoolname\", \"type\": \"TextField\", \"name\": \"学校\"},"
            + "{\"key\": \"graddate\", \"type\": \"DateField\", \"name\": \"毕业日期\"},"
            + "{\"key\": \"description\", \"type\": \"TextField\", \"name\": \"描述\"}]}");
        def.put("number", number);
        def.put("name", number + "名称");
        def.put("parent", tpl);
        // parent holds the template number, while inherit holds that template's design id from
        // DesignStore.
        def.put("inherit", DesignStore.idOf(tpl));
        if (attachment) {
            // With attachment set, the entity gets a panel keyed attachmentpanelap. The card page
            // test expects it as an AttachmentField, and as field type 3 in the layout.
            def.put("controls", JSONArray.parseArray("[{\"_Type_\": \"AttachmentPanelAp\", \"Key\": \"attachmentpanelap\", \"Name\": \"附件\"}]"));
        }
        MetaStore.put(def);
    }

    /** 主实体为该实体的业务模型 */
    static DynamicObject model(String entity) {
        // The model number is the entity plus "_bm", with the entity as its main entity.
        return BizModelFixture.model(entity + "_bm", null, BizModelFixture.ENTITY_TYPE, "mainentity", entity);
    }

    /** 指定 id 的档案分类 */
    static long fileType(long id) {
        DynamicObject type = new HRBaseServiceHelper("hspm_erfiletype").generateEmptyDynamicObject();
        // The id is fixed by the caller, so tests can predict register numbers and group ids from
        // it. The id returned is the one read back from the saved object.
        type.set("id", id);
        type.set("number", "ft" + id);
        type.set("name", "档案分类" + id);
        return ((DynamicObject) new HRBaseServiceHelper("hspm_erfiletype").saveOne(type)).getLong("id");
    }

    /** 多人信息布局（hspm_multiviewconfig 或 hspm_multiviewconfigemp） */
    static long layout(String entity, String number) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
        DynamicObject layout = helper.generateEmptyDynamicObject();
        layout.set("number", number);
        layout.set("name", number);
        // Returns the id of the saved layout; bills refer to layouts by this id.
        return ((DynamicObject) helper.saveOne(layout)).getLong("id");
    }

    static DynamicObject save(DynamicObject bill) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(bill.getDataEntityType().getName());
        // Saves, then reloads by primary key, so the caller holds the stored state rather than the
        // unsaved object.
        return helper.loadSingle(((DynamicObject) helper.saveOne(bill)).getPkValue());
    }

    static DynamicObject[] rows(String entity, String field, Object value) {
        // Gives an empty array when nothing matches; callers that index [0] rely on at least one
        // row.
        return new HRBaseServiceHelper(entity).loadDynamicObjectArray(new QFilter[] {new QFilter(field, "=", value)});
    }

    /** 基础配置 number 的值暂改为 value 时执行 run，之后恢复原值 */
    static <T> T withBaseConfig(String number, String value, Supplier<T> run) {
        HRBaseServiceHelper config = new HRBaseServiceHelper("hrdt_baseconfig");
        // Requires the config row to exist already; otherwise index 0 throws before anything is
        // changed.
        DynamicObject row = rows("hrdt_baseconfig", "number", number)[0];
        String old = row.getString("value");
        row.set("value", value);
        config.saveOne(row);
        try {
            // The finally block writes the old value back even when run throws, so later tests see
            // the original config.
            return run.get();
        } finally {
            row.set("value", old);
            config.saveOne(row);
        }
    }

    static List<String> dyns(ToolResultBo bo) {
        // Numbers are sorted so that assertions ignore the order in which pages were generated.
        return bo.getDyns().stream().map(ToolResultDynBo::getNumber).sorted().collect(Collectors.toList());
    }

    static ToolResultDataBo data(ToolResultBo bo, String number) {
        // Returns the first data entry with that number, or null. Tests use null to assert that no
        // rows of that kind were produced.
        return bo.getDatas().stream().filter(d -> number.equals(d.getNumber())).findFirst().orElse(null);
    }

    static List<String> sorted(String... numbers) {
        return Arrays.stream(numbers).sorted().collect(Collectors.toList());
    }
}
