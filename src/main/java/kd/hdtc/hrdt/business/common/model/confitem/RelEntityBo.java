package kd.hdtc.hrdt.business.common.model.confitem;

import java.util.List;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hdtc.hrdt.business.domain.transfer.configitem.model.TransferDataBo;

/**
 * 关联实体数据
 */
public class RelEntityBo extends EntityBo {
    private static final Log LOG = LogFactory.getLog(RelEntityBo.class);
    private static final long serialVersionUID = 7309712507009277610L;

    public RelEntityBo() {}

    public RelEntityBo(String entityNumber, String parentEntity, Boolean isNeedAllHis) {
        super(entityNumber, parentEntity, isNeedAllHis);
    }

    @Override
    public void setRowDataIdx(List<TransferDataBo> transferDataBoList) {

    }

    @Override
    protected void handleStructLongId(List<TransferDataBo> transferDataBoList) {

    }
}
