/*
 * Describes one entity related to a batch person info query: its code, its name and its loaded
 * entity type, the code and name of its parent entity, and the conditions that join it. Each
 * condition is a map from string keys to string values. It is a plain mutable holder with no
 * constructor logic and no checks, and every field stays null until set.
 */
package kd.hdtc.hrdt.business.application.service.extendplatform.tools.biztools.person.handler;

import java.util.List;
import java.util.Map;

import kd.bos.entity.MainEntityType;

/**
 * 信息批量维护查询的关联实体信息
 */
public class PersonQueryInfo {

    /**
     * 关联实体编码
     */
    private String number;

    /**
     * 关联实体名称
     */
    private String name;

    /**
     * 关联实体的实体类型
     */
    private MainEntityType mainEntityType;

    /**
     * 父实体编码
     */
    private String parentNumber;

    /**
     * 父实体名称
     */
    private String parentName;

    /**
     * 关联条件
     */
    private List<Map<String, String>> conditions;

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

    public MainEntityType getMainEntityType() {
        return mainEntityType;
    }

    public void setMainEntityType(MainEntityType mainEntityType) {
        this.mainEntityType = mainEntityType;
    }

    public String getParentNumber() {
        return parentNumber;
    }

    public void setParentNumber(String parentNumber) {
        this.parentNumber = parentNumber;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    /**
     * Returns the stored list, not a copy, so edits made by the caller change this object's
     * conditions.
     */
    public List<Map<String, String>> getConditions() {
        return conditions;
    }

    public void setConditions(List<Map<String, String>> conditions) {
        this.conditions = conditions;
    }
}
