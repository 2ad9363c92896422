/*
 * Describes which records to read for one system configuration item entity. It names the entity,
 * the field to match (default "id"), the set of values to match and the parent entity number.
 * MainEntityBo holds a list of these.
 */
package kd.hdtc.hrdt.business.common.model.confitem;

import java.io.Serializable;
import java.util.Set;

/**
 * 系统配置项业务类
 */
public class SysConfItemBo implements Serializable {
    private static final long serialVersionUID = -8995771605728879564L;
    /**
     * 配置项实体编码
     */
    private String confItemEntityNumber;
    /**
     * 字段名称
     */
    private String fieldProName = "id";
    /**
     * 系统实体数据ID
     */
    private Set<Object> idValSet;
    /**
     * 父级实体编码
     */
    private String parentEntityNum;

    public String getParentEntityNum() {
        return parentEntityNum;
    }

    public void setParentEntityNum(String parentEntityNum) {
        this.parentEntityNum = parentEntityNum;
    }

    public Set<Object> getIdValSet() {
        return idValSet;
    }

    /**
     * Has no default, so it is null until set.
     */
    public void setIdValSet(Set<Object> idValSet) {
        this.idValSet = idValSet;
    }

    public String getConfItemEntityNumber() {
        return confItemEntityNumber;
    }

    public void setConfItemEntityNumber(String confItemEntityNumber) {
        this.confItemEntityNumber = confItemEntityNumber;
    }

    /**
     * Starts as "id" unless a caller overrides it, so matching defaults to the record's primary
     * key.
     */
    public String getFieldProName() {
        return fieldProName;
    }

    public void setFieldProName(String fieldProName) {
        this.fieldProName = fieldProName;
    }
}
