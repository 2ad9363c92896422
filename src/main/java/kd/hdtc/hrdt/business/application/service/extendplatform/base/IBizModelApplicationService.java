package kd.hdtc.hrdt.business.application.service.extendplatform.base;

import java.util.List;

import kd.hdtc.hrdt.business.domain.extendplatform.base.model.BizModelConfigFieldBo;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.BizModelMainEntityBo;

/**
 * Reads a business model's main entity: its field list, or its main object information.
 */
public interface IBizModelApplicationService {

    /**
     * 根据业务模型id获取字段列表
     *
     * @param id 业务模型id
     */
    List<BizModelConfigFieldBo> getFieldsByBizModelConfig(long id);

    /**
     * 通过业务模型id查询业务模型对应的主对象信息
     *
     * @param bizModelId 业务模型id
     * @param isDeal     是否处理继承属性
     * @return 主对象信息
     */
    BizModelMainEntityBo getMainEntityInfoByBizModelId(long bizModelId, boolean isDeal);
}
