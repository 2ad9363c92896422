/*
 * Gathers the inputs and results for looking up referenced basic-data records around a reference
 * effective date. It holds the basic-data entity, the field on the mapping table that points to
 * it, the ids and numbers already referenced there, a number-to-id map, the fields to query, and
 * the id and number of a record once read. The constructor fixes the configured entity, main
 * entity and field, and checks the main entity's metadata for name and number properties. Most
 * setters return this so calls can be chained; the name flag, number flag, confItemEntityNum and
 * fieldType setters return void.
 */
package kd.hdtc.hrdt.business.common.model.confitem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.entity.MainEntityType;
import kd.hdtc.hrdbs.common.util.platform.MetadataUtils;

/**
 * @description: 引用生效日期之前或之后的数据入参
 */
public class F7DataParamBo {

    //基础资料主实体编码
    private String f7EntityNumber;
    //映射库关联表的基础资料字段名
    private String proName;
    //映射库中存在的前或者后关联引用 基础资料Id的集合
    private Set<Object> dbRelF7IdSet = new HashSet<>();
    //映射库中存在的前或者后关联引用 基础资料编码的集合
    private Set<String> dbRelF7NumSet = new HashSet<>();
    /**
     * 基础资料编码对应id的map，key为基础资料编码，value为基础资料主键id
     */
    private Map<String, Object> dbF7NumberVsIdMap = new HashMap<>();
    //基础资料查询的属性
    private List<FieldBo> f7BoList = new ArrayList<>();
    //基础资料数据取出后保存的id
    private Object f7PkIdVal;
    //基础资料数据取出后保存的编码number
    private String f7NumberVal;
    //字段类型
    private String fieldType;
    /**
     * 主实体编码
     */
    private String mainEntityNumber;

    /**
     * 是否是设置了引用生效日期的信息项实体
     */
    private Boolean isConfItemEntity;

    /**
     * 设置了引用生效日期的实体编码
     */
    private String confItemEntityNum;

    /**
     * 是否包含name字段
     */
    private Boolean isContainNameField;

    /**
     * 是否包含number字段
     */
    private Boolean isContainNumberField;

    /**
     * mainEntityNumber must name an entity whose metadata MetadataUtils can load, because the two
     * field checks read its properties right away.
     */
    public F7DataParamBo(String confItemEntityNum, String mainEntityNumber, String proName) {
        this.confItemEntityNum = confItemEntityNum;
        this.mainEntityNumber = mainEntityNumber;
        this.proName = proName;
        // Both flags are computed here from metadata and are not recomputed if setMainEntityNumber
        // later points at another entity. setContainNameField and setContainNumberField can
        // overwrite them.
        this.isContainNameField = this.isContainField(mainEntityNumber, "name");
        this.isContainNumberField = this.isContainField(mainEntityNumber, "number");
    }

    /**
     * True only when the entity's property collection has a key exactly equal to fieldName, for
     * example "number". Each call fetches the main entity type again.
     */
    private boolean isContainField(String entityNumber, String fieldName) {
        MainEntityType dataEntityType = MetadataUtils.getMainEntityType(entityNumber);
        return dataEntityType.getProperties().containsKey(fieldName);
    }

    public String getProName() {
        return proName;
    }

    public F7DataParamBo setProName(String proName) {
        this.proName = proName;
        return this;
    }

    /**
     * The three collections start empty, so their getters return a live, non-null container that
     * callers can fill in place, unless a setter replaced it with null.
     */
    public Set<Object> getDbRelF7IdSet() {
        return dbRelF7IdSet;
    }

    public F7DataParamBo setDbRelF7IdSet(Set<Object> dbRelF7IdSet) {
        this.dbRelF7IdSet = dbRelF7IdSet;
        return this;
    }

    public Set<String> getDbRelF7NumSet() {
        return dbRelF7NumSet;
    }

    public F7DataParamBo setDbRelF7NumSet(Set<String> dbRelF7NumSet) {
        this.dbRelF7NumSet = dbRelF7NumSet;
        return this;
    }

    /**
     * Keyed by basic-data number with the primary key as value, for example "A001" mapped to its
     * id. If the same number is put twice, only the last put is kept.
     */
    public Map<String, Object> getDbF7NumberVsIdMap() {
        return dbF7NumberVsIdMap;
    }

    public F7DataParamBo setDbF7NumberVsIdMap(Map<String, Object> dbF7NumberVsIdMap) {
        this.dbF7NumberVsIdMap = dbF7NumberVsIdMap;
        return this;
    }

    public List<FieldBo> getF7BoList() {
        return f7BoList;
    }

    public F7DataParamBo setF7BoList(List<FieldBo> f7BoList) {
        this.f7BoList = f7BoList;
        return this;
    }

    /**
     * f7PkIdVal and f7NumberVal stay null until a record has been read and stored through their
     * setters.
     */
    public Object getF7PkIdVal() {
        return f7PkIdVal;
    }

    public F7DataParamBo setF7PkIdVal(Object f7PkIdVal) {
        this.f7PkIdVal = f7PkIdVal;
        return this;
    }

    public String getF7NumberVal() {
        return f7NumberVal;
    }

    public F7DataParamBo setF7NumberVal(String f7NumberVal) {
        this.f7NumberVal = f7NumberVal;
        return this;
    }

    public String getMainEntityNumber() {
        return mainEntityNumber;
    }

    public F7DataParamBo setMainEntityNumber(String mainEntityNumber) {
        this.mainEntityNumber = mainEntityNumber;
        return this;
    }

    /**
     * Returns the Boolean wrapper, which is null until setConfItemEntity is called, so unboxing it
     * before then throws NullPointerException.
     */
    public Boolean getConfItemEntity() {
        return isConfItemEntity;
    }

    public F7DataParamBo setConfItemEntity(Boolean confItemEntity) {
        isConfItemEntity = confItemEntity;
        return this;
    }

    public String getF7EntityNumber() {
        return f7EntityNumber;
    }

    public F7DataParamBo setF7EntityNumber(String f7EntityNumber) {
        this.f7EntityNumber = f7EntityNumber;
        return this;
    }

    /**
     * Holds the value computed in the constructor unless a setter has overwritten it.
     */
    public Boolean getContainNameField() {
        return isContainNameField;
    }

    public void setContainNameField(Boolean containNameField) {
        isContainNameField = containNameField;
    }

    public Boolean getContainNumberField() {
        return isContainNumberField;
    }

    public void setContainNumberField(Boolean containNumberField) {
        isContainNumberField = containNumberField;
    }

    public String getConfItemEntityNum() {
        return confItemEntityNum;
    }

    public void setConfItemEntityNum(String confItemEntityNum) {
        this.confItemEntityNum = confItemEntityNum;
    }

    public String getFieldType() {
        return fieldType;
    }

    /**
     * Returns void, so unlike most setters here it cannot be chained.
     */
    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }
}
