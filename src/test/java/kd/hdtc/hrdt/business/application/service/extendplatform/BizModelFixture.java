/*
 * Builds saved business-model and business-ability records for tests. model derives the hierarchy
 * fields from the parent, so a parent must be saved and passed before its children. ability
 * attaches each given model as a range entry row. Both mark the record enabled before saving.
 */
package kd.hdtc.hrdt.business.application.service.extendplatform;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdt.business.common.constants.PreSetDataPrimaryConstants;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 业务模型测试数据：经替身平台保存的业务模型与业务能力
 */
public final class BizModelFixture {

    /** 实体类型的业务模型类型 */
    public static final long ENTITY_TYPE = PreSetDataPrimaryConstants.BizModelTypePrimary.ENTITY;

    /** 业务单元类型 */
    public static final long UNIT_TYPE = PreSetDataPrimaryConstants.BizModelTypePrimary.BIZ_UNIT;

    /** hrdt 应用的 id */
    public static final String HRDT_APP = "2LJ8U2J0D1OV";

    private BizModelFixture() {
    }

    /** 保存一个启用的业务模型，层级、长编码、全称随上级 */
    public static DynamicObject model(String number, DynamicObject parent, long typeId, Object... fields) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hrdt_bizmodelconfig");
        DynamicObject model = helper.generateEmptyDynamicObject();
        model.set("number", number);
        model.set("name", number + "名称");
        model.set("bizmodeltype", typeId);
        model.set("parent", parent);
        // Example: a root t4root gets level 1 and longnumber t4root; its child t4unit gets level
        // 2, longnumber t4root.t4unit and fullname t4root名称.t4unit名称.
        model.set("level", parent == null ? 1 : parent.getInt("level") + 1);
        model.set("longnumber", parent == null ? number : parent.getString("longnumber") + "." + number);
        model.set("fullname", parent == null ? number + "名称" : parent.getString("fullname") + "." + number + "名称");
        model.set("bizapp", HRDT_APP);
        model.set("enable", "1");
        // Extra alternating key/value pairs are applied last, so they can set fields such as
        // mainentity or override the defaults above; the count must be even.
        for (int i = 0; i < fields.length; i += 2) {
            model.set((String) fields[i], fields[i + 1]);
        }
        return (DynamicObject) helper.saveOne(model);
    }

    /** 保存一个启用的业务能力，适用范围为给定的业务模型 */
    public static DynamicObject ability(String number, long typeId, Object toolId, DynamicObject... ranges) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hrdt_bizmodelability");
        DynamicObject ability = helper.generateEmptyDynamicObject();
        ability.set("number", number);
        ability.set("name", number + "名称");
        // Every ability gets index 0.
        ability.set("index", 0);
        ability.set("bizmodeltype", typeId);
        ability.set("tool", toolId);
        ability.set("enable", "1");
        for (DynamicObject range : ranges) {
            // Each range model becomes one entry row in the order given, and at least one may be
            // omitted entirely, leaving no range rows.
            ability.getDynamicObjectCollection("entryentity").addNew().set("bizmodel", range);
        }
        return (DynamicObject) helper.saveOne(ability);
    }
}
