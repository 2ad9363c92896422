/*
 * Holds one node of a business model tree as a mutable bean whose children list nests further
 * nodes of the same type, so a whole tree hangs from its root node. The key carries the model's
 * long code, while id and parentId link the node to its model and to its parent. Title and
 * className serve display, and level records depth. Every field is set only through its setter,
 * and nothing here keeps parentId, level and children consistent with each other, so the code that
 * builds the tree must do that.
 */
package kd.hdtc.hrdt.business.application.service.extendplatform.base.model;

import java.util.List;

/**
 * 扩展平台业务模型树节点BO
 */
public class BizModelTreeBo {

    /**
     * 节点key（业务模型长编码）
     */
    private String key;

    /**
     * 业务模型id
     */
    private String id;

    /**
     * 节点标题
     */
    private String title;

    /**
     * 业务模型名称
     */
    private String name;

    /**
     * 业务模型编码
     */
    private String number;

    /**
     * 业务模型类型编码
     */
    private String bizModelType;

    /**
     * 开发商标识
     */
    private String isv;

    /**
     * 是否扩展数据
     */
    private boolean extData;

    /**
     * 节点样式
     */
    private String className;

    /**
     * 层级
     */
    private int level;

    /**
     * 上级业务模型id
     */
    private String parentId;

    /**
     * 描述
     */
    private String description;

    /**
     * 下级节点
     */
    private List<BizModelTreeBo> children;

    public BizModelTreeBo() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getBizModelType() {
        return bizModelType;
    }

    public void setBizModelType(String bizModelType) {
        this.bizModelType = bizModelType;
    }

    public String getIsv() {
        return isv;
    }

    public void setIsv(String isv) {
        this.isv = isv;
    }

    /**
     * extData is a primitive, so a node whose flag was never set reads false; level likewise reads
     * 0 until set.
     */
    public boolean isExtData() {
        return extData;
    }

    public void setExtData(boolean extData) {
        this.extData = extData;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the stored list itself, or null when no children were set, so code walking the tree
     * has to handle both null and an empty list.
     */
    public List<BizModelTreeBo> getChildren() {
        return children;
    }

    public void setChildren(List<BizModelTreeBo> children) {
        this.children = children;
    }
}
