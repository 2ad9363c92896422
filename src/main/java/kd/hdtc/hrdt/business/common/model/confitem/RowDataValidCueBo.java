/*
 * Collects the validation result for one row. It names the configuration item data and the related
 * entity data the row belongs to, holds a pass flag and a list of F7 field checks, and has two
 * text buffers that gather the messages. The setters for identity fields and flags return this so
 * calls can be chained. The two StringBuilder setters return void. isConfItemEntity backs both
 * getMainEntity/setMainEntity and getConfItemEntity/setConfItemEntity, so the two pairs read and
 * write the same value.
 */
package kd.hdtc.hrdt.business.common.model.confitem;

import java.util.ArrayList;
import java.util.List;

/**
 * 行数据校验提示内容
 */
public class RowDataValidCueBo {
    /**
     * 关联配置项实体编码
     */
    private String confItemEntityNumber;
    /**
     * 配置项实例pkId
     */
    private Object confItemDataPkId;
    /**
     * 实体编码+#+实体pkId
     */
    private String confItemDataIde;
    /**
     * 当前实体是否为配置项（此逻辑用于判断关联实体是否为配置项）
     */
    private Boolean isConfItemEntity = true;
    /**
     * 关联实体编码
     */
    private String entityNumber;
    /**
     * 关联实体实例pkId
     */
    private Object entityDataPkId;
    /**
     * 实体编码+#+实体pkId
     */
    private String entityDataIde;
    /**
     * 是否验证通过
     */
    private Boolean isValidSuccess = true;
    /**
     * F7字段校验集合
     */
    private List<F7FieldValidBo> f7FieldValidBoList = new ArrayList<>(10);
    /**
     * f7数据不存在提示信息
     */
    private StringBuilder f7ProNotExistsSb = new StringBuilder();
    /**
     * 业务单元 不在时间范围内 提示信息
     */
    private StringBuilder buInCtrRangeNotExistSb = new StringBuilder();

    /**
     * Leaves isConfItemEntity and isValidSuccess at their default of true.
     */
    public RowDataValidCueBo() {}
    /**
     * Overwrites the default isConfItemEntity with the argument. Because the parameter is a
     * Boolean, null is accepted and then returned by both getters.
     */
    public RowDataValidCueBo(String entityNumber, Boolean isConfItemEntity) {
        this.entityNumber = entityNumber;
        this.isConfItemEntity = isConfItemEntity;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    /**
     * Returns this for chaining, e.g. new
     * RowDataValidCueBo().setEntityNumber(n).setEntityDataPkId(id).setEntityDataIde(ide).
     */
    public RowDataValidCueBo setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
        return this;
    }

    public Object getEntityDataPkId() {
        return entityDataPkId;
    }

    public RowDataValidCueBo setEntityDataPkId(Object entityDataPkId) {
        this.entityDataPkId = entityDataPkId;
        return this;
    }

    public String getEntityDataIde() {
        return entityDataIde;
    }

    public RowDataValidCueBo setEntityDataIde(String entityDataIde) {
        this.entityDataIde = entityDataIde;
        return this;
    }

    public String getConfItemEntityNumber() {
        return confItemEntityNumber;
    }

    public RowDataValidCueBo setConfItemEntityNumber(String confItemEntityNumber) {
        this.confItemEntityNumber = confItemEntityNumber;
        return this;
    }

    public Object getConfItemDataPkId() {
        return confItemDataPkId;
    }

    public RowDataValidCueBo setConfItemDataPkId(Object confItemDataPkId) {
        this.confItemDataPkId = confItemDataPkId;
        return this;
    }

    public String getConfItemDataIde() {
        return confItemDataIde;
    }

    public RowDataValidCueBo setConfItemDataIde(String confItemDataIde) {
        this.confItemDataIde = confItemDataIde;
        return this;
    }

    /**
     * Reads isConfItemEntity, the same field as getConfItemEntity.
     */
    public Boolean getMainEntity() {
        return isConfItemEntity;
    }

    /**
     * Writes isConfItemEntity, so it also changes what getConfItemEntity returns.
     */
    public RowDataValidCueBo setMainEntity(Boolean mainEntity) {
        isConfItemEntity = mainEntity;
        return this;
    }

    public Boolean getConfItemEntity() {
        return isConfItemEntity;
    }

    public RowDataValidCueBo setConfItemEntity(Boolean confItemEntity) {
        isConfItemEntity = confItemEntity;
        return this;
    }

    public List<F7FieldValidBo> getF7FieldValidBoList() {
        return f7FieldValidBoList;
    }

    public RowDataValidCueBo setF7FieldValidBoList(List<F7FieldValidBo> f7FieldValidBoList) {
        this.f7FieldValidBoList = f7FieldValidBoList;
        return this;
    }

    /**
     * Starts as true, so a row counts as passed unless a caller sets it to false.
     */
    public Boolean getValidSuccess() {
        return isValidSuccess;
    }

    public RowDataValidCueBo setValidSuccess(Boolean validSuccess) {
        isValidSuccess = validSuccess;
        return this;
    }

    /**
     * Returns the live builder so callers can append messages in place, and it starts empty.
     */
    public StringBuilder getF7ProNotExistsSb() {
        return f7ProNotExistsSb;
    }

    public void setF7ProNotExistsSb(StringBuilder f7ProNotExistsSb) {
        this.f7ProNotExistsSb = f7ProNotExistsSb;
    }

    /**
     * Returns the live builder for business-unit range messages, and it starts empty, like the F7
     * buffer.
     */
    public StringBuilder getBuInCtrRangeNotExistSb() {
        return buInCtrRangeNotExistSb;
    }

    public void setBuInCtrRangeNotExistSb(StringBuilder buInCtrRangeNotExistSb) {
        this.buInCtrRangeNotExistSb = buInCtrRangeNotExistSb;
    }
}
