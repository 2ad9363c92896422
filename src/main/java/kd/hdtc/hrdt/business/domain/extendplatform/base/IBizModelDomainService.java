package kd.hdtc.hrdt.business.domain.extendplatform.base;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.BizModelConfigFieldBo;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.BizModelMainEntityBo;

/**
 * 行业对象（业务模型）领域服务接口
 */
public interface IBizModelDomainService {

    /**
     * 查询所有启用的业务模型，同级下按序号、编码排序
     *
     * @return 业务模型
     */
    DynamicObject[] queryAllBizModel();

    /**
     * 查询指定上级下所有启用的业务模型
     *
     * @param parentBizModelIds 上级业务模型id集合
     * @return 业务模型
     */
    DynamicObject[] queryAllEnableSubBizModel(List<Long> parentBizModelIds);

    /**
     * 保存业务模型
     *
     * @param bizModels 业务模型
     * @return 保存结果
     */
    Object[] saveBizModels(List<DynamicObject> bizModels);

    /**
     * 根据id查询业务模型
     *
     * @param id 业务模型id
     * @return 业务模型
     */
    DynamicObject queryById(long id);

    /**
     * 获取实体的所有字段
     *
     * @param metaNumber 实体标识
     * @return 字段列表
     */
    List<BizModelConfigFieldBo> getEntityFields(String metaNumber);

    /**
     * 获取业务模型主实体信息及其字段
     *
     * @param mainEntityNumber 主实体标识
     * @param dealInherit      是否处理继承字段
     * @return 主实体信息
     */
    BizModelMainEntityBo getBizModelMainEntityBo(String mainEntityNumber, boolean dealInherit);
}
