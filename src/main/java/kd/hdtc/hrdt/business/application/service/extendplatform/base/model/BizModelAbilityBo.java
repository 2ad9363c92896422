/*
 * Carries one business model ability as a mutable bean: an id, a name and a description as
 * strings, plus two open-ended maps holding tool and knowledge details. Every field starts null
 * after the no-argument constructor and is filled only through setters. The maps are stored and
 * returned as the same references, so a change made through a getter shows in the bean.
 */
package kd.hdtc.hrdt.business.application.service.extendplatform.base.model;

import java.util.Map;

/**
 * 扩展平台业务模型能力BO
 */
public class BizModelAbilityBo {

    /**
     * 能力id
     */
    private String id;

    /**
     * 能力名称
     */
    private String name;

    /**
     * 能力描述
     */
    private String description;

    /**
     * 工具信息
     */
    private Map<String, Object> tool;

    /**
     * 知识信息
     */
    private Map<String, Object> knowledge;

    public BizModelAbilityBo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Map<String, Object> getTool() {
        return tool;
    }

    public void setTool(Map<String, Object> tool) {
        this.tool = tool;
    }

    public Map<String, Object> getKnowledge() {
        return knowledge;
    }

    public void setKnowledge(Map<String, Object> knowledge) {
        this.knowledge = knowledge;
    }
}
