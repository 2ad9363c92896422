/*
 * Models an entity reached through a relation field and gives each of its rows a structured id.
 * The structured id is a "!"-joined chain that runs from the configuration item's data id down to
 * the row's pkId. handleStructLongId reads only the first TransferDataBo, and setRowDataIdx does
 * nothing.
 */
package kd.hdtc.hrdt.business.common.model.confitem;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.utils.ObjectUtils;
import kd.hdtc.hrdt.business.domain.transfer.configitem.model.TransferDataBo;

/**
 * 关联实体数据
 */
public class RelEntityBo extends EntityBo {
    private static final long serialVersionUID = 7309712507009277610L;

    public RelEntityBo() {}

    public RelEntityBo(String entityNumber, String parentEntity, Boolean isNeedAllHis) {
        super(entityNumber, parentEntity, isNeedAllHis);
    }

    @Override
    public void setRowDataIdx(List<TransferDataBo> transferDataBoList) {

    }

    /**
     * 处理结构化id：配置项数据id到关联数据id的链，以"!"连接
     *
     * @param transferDataBoList
     */
    @Override
    protected void handleStructLongId(List<TransferDataBo> transferDataBoList) {
        // Only the first element is used, so an empty list throws IndexOutOfBoundsException.
        TransferDataBo transferDataBo = transferDataBoList.get(0);
        for (RowDataBo rowDataBo : getRowDataBoList()) {
            // 关联字段值：基础资料取其id
            Object relFieldVal = rowDataBo.getFieldBoList().stream()
                    .filter(fieldBo -> transferDataBo.getFieldKey().equals(fieldBo.getFieldName()))
                    .map(fieldBo -> fieldBo.getRelF7IdVal() == null ? fieldBo.getFieldValue() : fieldBo.getRelF7IdVal())
                    .findAny().orElse(null);
            // 父数据id与其结构化id，父数据无结构化id时即为配置项数据id
            Object parentId = transferDataBo.getSourceRelFieldIdMap().getOrDefault(relFieldVal, relFieldVal);
            // A row whose relation value is first mapped through sourceRelFieldIdMap, if it has an
            // entry, and is then looked up as parent data.
            Map<String, Object> parentDataMap = transferDataBo.getParentEntityDataMap().get(parentId);
            // Example: with pkId 9 and relation value 5 and no parent data for 5, the id is "5!9".
            // If the parent data for 5 has structLongId "1!5", the id is "1!5!9".
            Object parentStructLongId = ObjectUtils.isEmpty(parentDataMap) ? parentId : parentDataMap.get("structLongId");
            rowDataBo.setStructLongId(parentStructLongId + "!" + rowDataBo.getPkId());
        }
    }
}
