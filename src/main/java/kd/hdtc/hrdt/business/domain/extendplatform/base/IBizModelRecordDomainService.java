package kd.hdtc.hrdt.business.domain.extendplatform.base;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultBo;

/**
 * 业务模型工具执行记录领域服务接口
 */
public interface IBizModelRecordDomainService {

    /**
     * 保存工具执行记录
     *
     * @param toolResultBoList 工具输出结果
     * @return 是否保存
     */
    boolean saveBizModelRecord(List<ToolResultBo> toolResultBoList);

    /**
     * 根据id查询工具执行记录
     *
     * @param id 记录id
     * @return 工具执行记录
     */
    DynamicObject getBizModelRecordById(Long id);

    /**
     * 回滚工具生成的元数据与数据
     *
     * @param toolResultBoList 工具输出结果
     */
    void rollBackModelRecord(List<ToolResultBo> toolResultBoList);
}
