/*
 * Tests the field helpers against one source entity that is registered once before all tests. Its
 * fields are read back from runtime metadata and kept by key, and each test then passes those
 * items through a different helper. The first test runs the full chain: the item class chooses the
 * parser and the type, the parser's config text goes into an entry row of the business-model add
 * tool, and that type's handler builds a FieldParam with a rule map. The second test asks the type
 * and rule utilities directly. The third checks each parser's summary text, its page number and
 * the type enum lookups.
 */
package kd.hdtc.hrdt.business.common.metadatafield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.BaseEntity;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.standin.MetaStore;
import kd.hdtc.hrdbs.common.pojo.metadata.FieldParam;
import kd.hdtc.hrdt.business.common.metadatafield.parse.IMetaDataFieldParser;
import kd.hdtc.hrdt.business.common.metadatafield.parse.MetaDataFieldParserFactory;
import kd.hdtc.hrdt.business.common.utils.FieldRuleHandleUtils;
import kd.hdtc.hrdt.business.common.utils.MetaFieldTypeUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 字段工具：字段配置解析器与处理器、字段类型与规则
 */
public class FieldHelpersTest {

    /**
     * Entity number used both inside the definition JSON and to look up the runtime metadata id.
     */
    private static final String SOURCE = "t18_fieldsrc";

    /**
     * Field items of the source entity in metadata order, keyed by field key; filled once by
     * defineSource and only read by the tests.
     */
    private static Map<String, EntityItem<?>> items;

    /**
     * Runs once for the class, so every test sees the same registered entity; the definition must
     * be stored before readRuntimeMeta, which needs the id resolved from the number.
     */
    @BeforeAll
    static void defineSource() {
        // Each field carries its type plus only the settings its rules use: length limits and
        // mustinput for the text field, scale for the decimal field, a target for the two basedata
        // fields and value-to-caption items for the two combo fields; the date, date-time and
        // checkbox fields declare nothing else.
        MetaStore.put(JSON.parseObject("{\"number\":\"" + SOURCE + "\",\"name\":\"字段来源\",\"app\":\"hrdt\",\"fields\":["
            + "{\"key\":\"t18_text\",\"type\":\"TextField\",\"name\":\"文本\",\"maxlength\":80,\"minlength\":2,\"mustinput\":1},"
            + "{\"key\":\"t18_mltext\",\"type\":\"MuliLangTextField\",\"name\":\"多语言\",\"maxlength\":120},"
            + "{\"key\":\"t18_amount\",\"type\":\"DecimalField\",\"name\":\"数额\",\"scale\":4},"
            + "{\"key\":\"t18_user\",\"type\":\"BasedataField\",\"name\":\"用户\",\"target\":\"bos_user\"},"
            + "{\"key\":\"t18_users\",\"type\":\"MulBasedataField\",\"name\":\"用户组\",\"target\":\"bos_user\"},"
            + "{\"key\":\"t18_kind\",\"type\":\"ComboField\",\"name\":\"类别\",\"items\":{\"a\":\"甲\",\"b\":\"乙\"}},"
            + "{\"key\":\"t18_kinds\",\"type\":\"MulComboField\",\"name\":\"多类别\",\"items\":{\"x\":\"子\"}},"
            + "{\"key\":\"t18_day\",\"type\":\"DateField\",\"name\":\"日期\"},"
            + "{\"key\":\"t18_time\",\"type\":\"DateTimeField\",\"name\":\"时间\"},"
            + "{\"key\":\"t18_flag\",\"type\":\"CheckBoxField\",\"name\":\"标记\"}]}"));
        EntityMetadata meta = (EntityMetadata) MetadataDao.readRuntimeMeta(
            MetadataDao.getIdByNumber(SOURCE, MetaCategory.Entity), MetaCategory.Entity);
        items = new LinkedHashMap<>();
        // Items that are BaseEntity are the entity node rather than a field, so they are dropped;
        // the map must hold only fields because the first test casts every value to Field.
        meta.getItems().stream().filter(i -> !(i instanceof BaseEntity)).forEach(i -> items.put(i.getKey(), i));
    }

    /**
     * Builds a combo item in the form it takes inside a rule map, with keys _Type, Value and
     * Caption, so expected Items lists can be compared by map equality.
     */
    private static Map<String, Object> combo(String value, Object caption) {
        Map<String, Object> item = new HashMap<>();
        item.put("_Type", "ComboItem");
        item.put("Value", value);
        item.put("Caption", caption);
        return item;
    }

    /**
     * Builds a HashMap from alternating key and value arguments; keys must be strings, and an odd
     * argument count throws when the last key has no value.
     */
    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void fieldConfigOfMetadataBecomesFieldRules() {
        // 业务模型字段：按字段类名取类型与解析器，配置内容存入新增业务模型工具的字段分录，再由处理器构建字段规则
        DynamicObject tool = new HRBaseServiceHelper("hrdt_bizmodeladdtool").generateEmptyDynamicObject();
        Map<String, FieldParam> params = new HashMap<>();
        for (EntityItem<?> item : items.values()) {
            String className = item.getClass().getName();
            IMetaDataFieldParser parser = MetaDataFieldParserFactory.getMetaDataFieldParserByClassName(className);
            // Every item adds its own row to the same tool object's entry, so the entry ends with
            // one row per field.
            DynamicObject row = tool.getDynamicObjectCollection("entryentity").addNew();
            row.set("fieldtype", MetaDataFieldParserFactory.META_FIELD_MAP.get(className));
            row.set("fieldcode", item.getKey());
            row.set("fieldname", item.getName().getLocaleValue());
            // Classes without a parser store a null config, which the handler then has to accept.
            row.set("fieldconfig", parser == null ? null : parser.fieldConfigContent(item));
            // The metadata flag is an int; only 1 counts as required, so the text field with
            // mustinput 1 gives MustInput true and all other fields give false.
            row.set("mustinput", ((Field<?>) item).getMustInputType() == 1);
            // The handler is chosen from the type just stored in the row, so the row must be
            // filled before initBaseParam reads it.
            params.put(item.getKey(), MetaDataFieldHandleFactory.getMetaDataFieldHandle(row.getString("fieldtype")).initBaseParam(row));
        }
        FieldParam text = params.get("t18_text");
        assertEquals(Arrays.asList("文本", "TextField", "contentpaneladd"),
            Arrays.asList(text.getName(), text.getType(), text.getContainerNumber()));
        // The values 80 and 2 come straight from maxlength and minlength, and MustInput true comes
        // from mustinput 1.
        assertEquals(map("MaxLength", 80, "MinLength", 2, "MustInput", true), text.getFieldRuleMap());
        // The multilingual field declares no minlength, yet its rules carry MinLength 0.
        assertEquals(map("MaxLength", 120, "MinLength", 0, "MustInput", false), params.get("t18_mltext").getFieldRuleMap());
        assertEquals(map("Scale", 4, "MustInput", false), params.get("t18_amount").getFieldRuleMap());
        // Basedata rules hold the form id resolved from the target number rather than the number
        // itself, so the expected value is looked up the same way.
        String userFormId = MetadataDao.getIdByNumber("bos_user", MetaCategory.Form);
        assertEquals(map("BaseEntityId", userFormId, "MustInput", false), params.get("t18_user").getFieldRuleMap());
        assertEquals("MulBasedataField", params.get("t18_users").getType());
        assertEquals(userFormId, params.get("t18_users").getFieldRuleMap().get("BaseEntityId"));
        // Captions come back wrapped in LocaleString inside each item map, in the order a then b
        // of the items object.
        assertEquals(map("Items", Arrays.asList(combo("a", new LocaleString("甲")), combo("b", new LocaleString("乙"))), "MustInput", false),
            params.get("t18_kind").getFieldRuleMap());
        assertEquals(Arrays.asList(combo("x", new LocaleString("子"))), params.get("t18_kinds").getFieldRuleMap().get("Items"));
        // The date field declares no settings, so only MustInput is left.
        assertEquals(map("MustInput", false), params.get("t18_day").getFieldRuleMap());
        assertEquals("DateTimeField", params.get("t18_time").getType());
    }

    /**
     * Here the rule utility reads the field item directly, with no entry row or handler in
     * between.
     */
    @Test
    public void fileToolFieldTypesAndRules() {
        Map<String, String> types = new HashMap<>();
        items.forEach((key, item) -> types.put(key, MetaFieldTypeUtils.getFieldType(item)));
        assertEquals(map("t18_text", "TextField", "t18_mltext", "MuliLangTextField", "t18_amount", "DecimalField",
            "t18_user", "BasedataField", "t18_users", "MulBasedataField", "t18_kind", "ComboField",
            "t18_kinds", "MulComboField", "t18_day", "DateField", "t18_time", "DateTimeField",
            "t18_flag", "CheckBoxField"), types);

        // MustInput comes out as the int flag 1 or 0 rather than a boolean, and the text field's
        // map holds MaxLength but no MinLength, unlike the handler path.
        assertEquals(map("MustInput", 1, "MaxLength", 80), FieldRuleHandleUtils.getFieldRuleMap(items.get("t18_text")));
        assertEquals(map("MustInput", 0, "Scale", 4), FieldRuleHandleUtils.getFieldRuleMap(items.get("t18_amount")));
        assertEquals(map("MustInput", 0, "BaseEntityId", MetadataDao.getIdByNumber("bos_user", MetaCategory.Form)),
            FieldRuleHandleUtils.getFieldRuleMap(items.get("t18_users")));
        // Items is held as Object in the rule map, so the list is cast before comparing it with
        // the expected combo maps.
        List<Map<String, Object>> kinds = (List<Map<String, Object>>) FieldRuleHandleUtils.getFieldRuleMap(items.get("t18_kinds")).get("Items");
        assertEquals(Arrays.asList(combo("x", new LocaleString("子"))), kinds);
        assertEquals(map("MustInput", 0), FieldRuleHandleUtils.getFieldRuleMap(items.get("t18_time")));
    }

    /**
     * Parsers are looked up by type name here, and one parser serves more than one type: the
     * MuliLangTextField parser formats the plain text field and the MulComboField parser formats
     * the single-select combo field.
     */
    @Test
    public void parsersShowConfigAndNameTheirPages() {
        IMetaDataFieldParser text = MetaDataFieldParserFactory.getMetaDataFieldParser("MuliLangTextField");
        // Text config is summarised as a bracketed range of minlength and maxlength, so 2 and 80
        // give [2,80].
        assertEquals("[2,80]", text.parseAlias(text.fieldConfigContent(items.get("t18_text"))));
        assertEquals("hrdt_text_page", text.getMetaDataNumber());
        IMetaDataFieldParser decimal = MetaDataFieldParserFactory.getMetaDataFieldParser("DecimalField");
        assertEquals("4", decimal.parseAlias(decimal.fieldConfigContent(items.get("t18_amount"))));
        assertEquals("hrdt_fieldscale_page", decimal.getMetaDataNumber());
        IMetaDataFieldParser combo = MetaDataFieldParserFactory.getMetaDataFieldParser("MulComboField");
        // Combo config is summarised as its captions joined by commas in item order.
        assertEquals("甲,乙", combo.parseAlias(combo.fieldConfigContent(items.get("t18_kind"))));
        assertEquals("hrdt_comboitem_page", combo.getMetaDataNumber());
        IMetaDataFieldParser basedata = MetaDataFieldParserFactory.getMetaDataFieldParser("BasedataField");
        // Basedata config is summarised as the target entity's name, read from its definition, not
        // as its number.
        String userName = MetaStore.definition("bos_user").getString("name");
        assertEquals(userName, basedata.parseAlias(basedata.fieldConfigContent(items.get("t18_users"))));
        assertEquals("hrdt_database_page", basedata.getMetaDataNumber());
        // An empty config string gives a null summary rather than an empty one.
        assertNull(text.parseAlias(""));
        // Both the date type and the time field class have no parser, so lookups by type name and
        // by class name can both return null.
        assertNull(MetaDataFieldParserFactory.getMetaDataFieldParser("DateField"));
        assertNull(MetaDataFieldParserFactory.getMetaDataFieldParserByClassName("kd.bos.metadata.entity.commonfield.TimeField"));
        assertTrue(FieldTypeEnum.getExtField("DecimalField"));
        assertFalse(FieldTypeEnum.getExtField("PictureField"));
        assertEquals("多选下拉列表", FieldTypeEnum.getFieldType("MulComboField").getName());
    }
}
