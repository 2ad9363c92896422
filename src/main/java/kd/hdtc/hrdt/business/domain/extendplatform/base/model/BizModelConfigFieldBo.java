/*
 * Mutable holder describing one field of a business-modelling configuration. It carries
 * identifying strings, two independent type strings, boolean flags for modify, display,
 * must-input, source, inherit and extension maintenance, and a rule map plus rule content.
 * BizModelMainEntityBo collects these as its mainEntityFields list. There is no logic: each setter
 * stores the reference it is given, and each getter returns it unchanged.
 */
package kd.hdtc.hrdt.business.domain.extendplatform.base.model;

import java.util.Map;

/**
 * 业务建模配置字段的实体
 */
public class BizModelConfigFieldBo {
    /**
     * 业务建模配置字段的标识
     */
    private String number;
    /**
     * 业务建模配置字段的名称
     */
    private String name;
    /**
     * 业务建模配置字段的简称
     */
    private String simpleName;
    /**
     * 业务建模配置字段的类型
     */
    private String type;
    /**
     * 业务建模配置字段类型
     */
    private String fieldType;
    /**
     * 业务建模配置字段是否可修改
     */
    private boolean canModify;
    /**
     * 业务建模配置字段是否可显示
     */
    private boolean canModifyDisplay;
    /**
     * 业务建模配置字段是否必填
     */
    private boolean canModifyMustInput;
    /**
     * 是否为来源字段
     */
    private boolean source;
    /**
     * 字段属性
     */
    private String fieldAttr;
    /**
     * 显示字段属性
     */
    private String displayFieldAttr;
    /**
     * 是否继承
     */
    private boolean isInherit;
    /**
     * 是否为扩展信息维护字段
     */
    private boolean ext = false;
    /**
     * 字段规则
     */
    private Map<String, Object> FieldRuleMap;
    /**
     * 字段规则内容
     */
    private String fieldRuleContent;

    /**
     * 是否为扩展信息维护字段
     */
    public boolean isExt() {
        // The field is initialised to false explicitly, so a new instance reports false until
        // setExt(true) is called, the same default the other boolean flags get implicitly.
        return ext;
    }

    /**
     * 是否为扩展信息维护字段
     */
    public void setExt(boolean ext) {
        this.ext = ext;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * All three canModify flags are primitives that default to false, so a field built without
     * calling their setters is treated as not modifiable, not display-modifiable and not
     * must-input-modifiable.
     */
    public boolean isCanModify() {
        return canModify;
    }

    public void setCanModify(boolean canModify) {
        this.canModify = canModify;
    }

    public boolean isCanModifyDisplay() {
        return canModifyDisplay;
    }

    public void setCanModifyDisplay(boolean canModifyDisplay) {
        this.canModifyDisplay = canModifyDisplay;
    }

    public boolean isCanModifyMustInput() {
        return canModifyMustInput;
    }

    public void setCanModifyMustInput(boolean canModifyMustInput) {
        this.canModifyMustInput = canModifyMustInput;
    }

    public boolean isSource() {
        return source;
    }

    public void setSource(boolean source) {
        this.source = source;
    }

    public String getFieldAttr() {
        return fieldAttr;
    }

    public void setFieldAttr(String fieldAttr) {
        this.fieldAttr = fieldAttr;
    }

    public String getDisplayFieldAttr() {
        return displayFieldAttr;
    }

    public void setDisplayFieldAttr(String displayFieldAttr) {
        this.displayFieldAttr = displayFieldAttr;
    }

    /**
     * The getter and field are both named isInherit while the setter is setInherit, so bean tools
     * that derive property names from accessors see a property called inherit.
     */
    public boolean isInherit() {
        return isInherit;
    }

    public void setInherit(boolean inherit) {
        isInherit = inherit;
    }

    /**
     * Returns the stored map itself, or null if never set, so changes made by the caller are
     * visible through this object; the capitalised field name does not affect the accessor-derived
     * property name fieldRuleMap.
     */
    public Map<String, Object> getFieldRuleMap() {
        return FieldRuleMap;
    }

    /**
     * Stores the caller's map without copying it, so later changes to that map show up here.
     */
    public void setFieldRuleMap(Map<String, Object> fieldRuleMap) {
        FieldRuleMap = fieldRuleMap;
    }

    public String getFieldRuleContent() {
        return fieldRuleContent;
    }

    public void setFieldRuleContent(String fieldRuleContent) {
        this.fieldRuleContent = fieldRuleContent;
    }

    /**
     * fieldType is independent of type; setting one never changes the other, so callers must fill
     * each one they rely on.
     */
    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }
}
