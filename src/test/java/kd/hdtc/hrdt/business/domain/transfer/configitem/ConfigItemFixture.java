/*
 * Test helpers that build configuration data: define registers an entity from JSON written with
 * single quotes, while group, item and relation create and persist a config tree group, a config
 * item and a related-entity row. Groups go through the save operation, while items and relations
 * go through saveOne. Each helper takes the rows made by the earlier ones, so a test creates a
 * group before the items that point at it, and an item before its relations.
 */
package kd.hdtc.hrdt.business.domain.transfer.configitem;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.id.ID;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.standin.MetaStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 配置项测试数据：分组、配置项与业务实体定义
 */
public final class ConfigItemFixture {

    private ConfigItemFixture() {
    }

    /** 定义实体（单引号 JSON） */
    public static void define(String json) {
        // Every single quote becomes a double quote before parsing, so the text may hold no
        // apostrophe inside a value; e.g. {'name':'x'} is read as {"name":"x"}.
        MetaStore.put(JSON.parseObject(json.replace('\'', '"')));
    }

    /** 如分组表单经保存操作保存配置项分组（长编码、主数据内码由平台填） */
    public static DynamicObject group(String number, DynamicObject parent, String orderField, boolean preset) {
        DynamicObject group = new HRBaseServiceHelper("hrdt_configtree").generateEmptyDynamicObject();
        group.set("number", number);
        group.set("name", number + "分组");
        group.set("parent", parent);
        group.set("orderfield", orderField);
        group.set("issyspreset", preset);
        // The object handed to the operation is the one returned, not a reloaded copy.
        OperationServiceHelper.executeOperate("save", "hrdt_configtree", new DynamicObject[] {group}, OperateOption.create());
        return group;
    }

    /** 保存启用的配置项 */
    public static DynamicObject item(String entityNumber, DynamicObject group, String orderField, String keyFields) {
        DynamicObject item = new HRBaseServiceHelper("hrdt_configitems").generateEmptyDynamicObject();
        // Number, name, config number and business entity all derive from entityNumber; e.g.
        // "hr_emp" gives number hr_emp, confignumber hr_emp_cfg and bizentity hr_emp.
        item.set("number", entityNumber);
        item.set("name", entityNumber + "配置项");
        item.set("confignumber", entityNumber + "_cfg");
        item.set("bizentity", entityNumber);
        item.set("group", group);
        item.set("orderfield", orderField);
        item.set("keyfields", keyFields);
        // Callers get the object returned by saveOne rather than the local item built above.
        return (DynamicObject)new HRBaseServiceHelper("hrdt_configitems").saveOne(item);
    }

    /** 保存配置项的一条关联实体 */
    public static DynamicObject relation(DynamicObject item, String source, String sourceField, String target,
        String targetField) {
        DynamicObject rel = new HRBaseServiceHelper("hrdt_relentityconf").generateEmptyDynamicObject();
        // The id is generated here rather than left to the save, so that longnumber can be filled
        // from it beforehand; e.g. id 123 gives longnumber "123".
        long id = ID.genLongId();
        rel.set("id", id);
        rel.set("longnumber", String.valueOf(id));
        rel.set("sourceentity", source);
        rel.set("sourcefieldnumber", sourceField);
        // The comparator is fixed to equality, so every relation built here links sourceField =
        // targetField.
        rel.set("relcomparator", "=");
        rel.set("relentity", target);
        rel.set("relfieldnumber", targetField);
        rel.set("configitem", item);
        // The item must already hold a number, as rows returned by item() do.
        rel.set("configitemnumber", item.getString("number"));
        return (DynamicObject)new HRBaseServiceHelper("hrdt_relentityconf").saveOne(rel);
    }
}
