package kd.hdtc.hrdt.business.domain.workbench;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 功能名称：  知识详细Service接口
 */
public interface IKnowledgeInfoDomainService {
    /**
     * 查询知识详细
     *
     * @param knowledgeIds 知识详细ids
     * @return DynamicObject[]
     */
    DynamicObject[] queryByIds(List<Long> knowledgeIds);

    /**
     * 查询预设的知识详细
     *
     * @return DynamicObject[]
     */
    DynamicObject[] queryKnowledge();
}
