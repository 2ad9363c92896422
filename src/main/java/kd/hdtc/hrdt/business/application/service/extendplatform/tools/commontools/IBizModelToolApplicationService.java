/*
 * Application contract for business-model tools: turning tools into business models, generating
 * dynamic metadata from one tool, and saving tool changes.
 */
package kd.hdtc.hrdt.business.application.service.extendplatform.tools.commontools;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdbs.common.pojo.metadata.MetadataGenResult;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultBo;

/**
 * Tools are passed as platform dynamic objects.
 */
public interface IBizModelToolApplicationService {
    /**
     * bizModelTool 生效
     *
     * @param bizModelTools
     */
    List<ToolResultBo> bizModelToolEffect(List<DynamicObject> bizModelTools);

    /**
     * 动态元数据生效
     *
     * @param bizModelTool
     */
    MetadataGenResult dynamicMetadataEffect(DynamicObject bizModelTool);

    /**
     * 更新bizModelTool信息
     *
     * @param bizModelTools
     */
    void updateBizModelTool(List<DynamicObject> bizModelTools);
}
