package kd.hdtc.hrdt.business.domain.extendplatform.tools.commontools;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * 模型工具领域服务接口，该类提供增加字段工具和新增数据工具的相关方法
 *
 *
 */
public interface IBizModelToolDomainService {
    /**
     * 更新模型工具
     *
     * @param bizModelTools
     * @return
     */
    Object[] update(DynamicObject[] bizModelTools);

    /**
     * 通过实体ID列表获取表单
     *
     * @param entityIdList 实体id列表
     * @return 表单
     */
    DynamicObject[] getFormMetaByEntityIdList(List<String> entityIdList);

    /**
     * 批量保存业务模型配置
     *
     * @param batchBizModeDyc 批量业务模型配置DynamicObject
     * @return boolean 是否成功
     */
    boolean batchSaveBizModeConfig(DynamicObject batchBizModeDyc);

    /**
     * Appends messages to msgList instead of throwing. Repeats inside the batch are checked first,
     * and existing records are looked up only when there are none.
     */
    void validateBizModelNumberAndNameRepeat(DynamicObjectCollection dys, List<String> msgList);

}
