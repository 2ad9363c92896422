/*
 * Tree node for one compared item in a data transfer configuration comparison. Each node pairs a
 * current raw value and display value with a target raw value and display value. It carries a type
 * from CompareDetailTypeEnum and may hold child nodes, so nested structures compare as a tree.
 * Every field is null until set.
 */
package kd.hdtc.hrdt.business.common.model;

import java.util.List;

import kd.hdtc.hrdt.common.enums.CompareDetailTypeEnum;

/**
 * 数据迁移配置比较结果详细
 */
public class TransferConfigCompareDataDetailBo {
    /**
     * 编码
     */
    private String number;
    /**
     * 名称
     */
    private String displayName;
    /**
     * 当前值
     */
    private String currentData;
    /**
     * 当前展示值
     */
    private String currentDisplayData;

    /**
     * 目标值
     */
    private String targetData;
    /**
     * 目标展示值
     */
    private String targetDisplayData;
    /**
     * 类型
     */
    private CompareDetailTypeEnum type;
    /**
     * 子节点
     */
    private List<TransferConfigCompareDataDetailBo> children;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Raw current value. currentDisplayData holds the text shown for it.
     */
    public String getCurrentData() {
        return currentData;
    }

    public void setCurrentData(String currentData) {
        this.currentData = currentData;
    }

    public String getCurrentDisplayData() {
        return currentDisplayData;
    }

    public void setCurrentDisplayData(String currentDisplayData) {
        this.currentDisplayData = currentDisplayData;
    }

    /**
     * Raw target value, paired with targetDisplayData in the same way as the current value.
     */
    public String getTargetData() {
        return targetData;
    }

    public void setTargetData(String targetData) {
        this.targetData = targetData;
    }

    public String getTargetDisplayData() {
        return targetDisplayData;
    }

    public void setTargetDisplayData(String targetDisplayData) {
        this.targetDisplayData = targetDisplayData;
    }

    /**
     * Null until setType is called.
     */
    public CompareDetailTypeEnum getType() {
        return type;
    }

    public void setType(CompareDetailTypeEnum type) {
        this.type = type;
    }

    /**
     * Null for a node whose children were never set, so code walking the tree must treat null as a
     * leaf.
     */
    public List<TransferConfigCompareDataDetailBo> getChildren() {
        return children;
    }

    /**
     * Stores the list reference itself. Later changes to the caller's list show up in the tree.
     */
    public void setChildren(List<TransferConfigCompareDataDetailBo> children) {
        this.children = children;
    }
}
