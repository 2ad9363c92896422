/*
 * Mutable carrier of an entity's form metadata. It holds the name, number, alias, parent id and
 * inheritance path, app, route key, version, isv, field items, attachment-panel sub-items, runtime
 * main type, and lists of standard field and attachment numbers. There are only getters and
 * setters. The two standard lists start empty, while items, attachmentItems and the remaining
 * fields stay null until set.
 */
package kd.hdtc.hrdt.business.common.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.MainEntityType;
import kd.bos.metadata.entity.EntityItem;

/**
 * @Description: 元数据bo
 */
public class MetadataBo {

    /**
     * Name held per language as a LocaleString.
     */
    private LocaleString name;

    private String number;

    private String alias;

    private String parentId;

    private String inheritPath;

    private String appId;

    private String dbRouteKey;

    private String version;

    private String isv;

    /**
     * Field items of the same EntityItem type that the field parsers' fieldConfigContent accepts.
     */
    private List<EntityItem<?>> items;

    // 附件面板下级字段列表
    private List<Map<String, Object>> attachmentItems;

    /**
     * Runtime entity type, held next to the design-time items.
     */
    private MainEntityType mainType;

    /**
     * Starts as an empty list, so the getter returns non-null unless a caller sets null.
     */
    private List<String> standardFields = new ArrayList<>();

    /**
     * Starts empty like standardFields.
     */
    private List<String> standardAttachmentNumbers = new ArrayList<>();

    public List<String> getStandardAttachmentNumbers() {
        return standardAttachmentNumbers;
    }

    public void setStandardAttachmentNumbers(List<String> standardAttachmentNumbers) {
        this.standardAttachmentNumbers = standardAttachmentNumbers;
    }

    public List<String> getStandardFields() {
        return standardFields;
    }

    public void setStandardFields(List<String> standardFields) {
        this.standardFields = standardFields;
    }

    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getInheritPath() {
        return inheritPath;
    }

    public void setInheritPath(String inheritPath) {
        this.inheritPath = inheritPath;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDbRouteKey() {
        return dbRouteKey;
    }

    public void setDbRouteKey(String dbRouteKey) {
        this.dbRouteKey = dbRouteKey;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getIsv() {
        return isv;
    }

    public void setIsv(String isv) {
        this.isv = isv;
    }

    /**
     * Null until setItems is called, so callers must check before iterating.
     */
    public List<EntityItem<?>> getItems() {
        return items;
    }

    public void setItems(List<EntityItem<?>> items) {
        this.items = items;
    }

    public MainEntityType getMainType() {
        return mainType;
    }

    public void setMainType(MainEntityType mainType) {
        this.mainType = mainType;
    }

    /**
     * Null by default, unlike the standard lists.
     */
    public List<Map<String, Object>> getAttachmentItems() {
        return attachmentItems;
    }

    public void setAttachmentItems(List<Map<String, Object>> attachmentItems) {
        this.attachmentItems = attachmentItems;
    }
}
