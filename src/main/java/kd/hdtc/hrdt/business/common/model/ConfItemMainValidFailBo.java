/*
 * Validation failure result for a main entity record of a visual configuration. It adds a list of
 * failure results for that record's related entities to the inherited entity fields.
 */
package kd.hdtc.hrdt.business.common.model;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 可视化配置主实体验证失败结果集
 */
public class ConfItemMainValidFailBo extends ConfItemValidFailBaseBo {

    /**
     * 可视化配置从实体验证失败结果集列表
     */
    private List<ConfItemRelValidFailBo> relEntityValidFailBoList = new ArrayList<>(16);

    /**
     * Only the record id and entity number are set. The inherited flags keep their passing
     * defaults until a caller changes them.
     */
    public ConfItemMainValidFailBo(Object entityDataId, String entityNumber) {
        super.setEntityDataId(entityDataId);
        super.setEntityNumber(entityNumber);
    }

    public List<ConfItemRelValidFailBo> getRelEntityValidFailBoList() {
        return relEntityValidFailBoList;
    }

    public void setRelEntityValidFailBoList(List<ConfItemRelValidFailBo> relEntityValidFailBoList) {
        this.relEntityValidFailBoList = relEntityValidFailBoList;
    }
}
