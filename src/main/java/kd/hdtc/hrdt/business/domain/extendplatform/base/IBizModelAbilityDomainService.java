package kd.hdtc.hrdt.business.domain.extendplatform.base;

import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 业务能力领域服务接口
 */
public interface IBizModelAbilityDomainService {

    /**
     * 根据业务模型类型与层级查询启用的业务能力
     *
     * @param bizModelTypeId 业务模型类型id
     * @param bizModelLevel  业务模型层级
     * @return 业务能力
     */
    DynamicObject[] queryBizModelAbility(long bizModelTypeId, int bizModelLevel);

    /**
     * 查询所有启用的业务能力，按序号排序
     *
     * @return 业务能力
     */
    DynamicObject[] queryAllEnableBizModelAbility();

    /**
     * 根据id查询业务能力
     *
     * @param id 业务能力id
     * @return 业务能力
     */
    DynamicObject queryBizModelAbilityById(Long id);

    /**
     * 查询各工具未生效的单据数量
     *
     * @param bizModelLongNumber 业务模型长编码
     * @param toolCodes          工具表单标识集合
     * @return 工具表单标识 -> 未生效数量
     */
    Map<String, Integer> queryToolNoEffectCount(String bizModelLongNumber, Set<String> toolCodes);
}
