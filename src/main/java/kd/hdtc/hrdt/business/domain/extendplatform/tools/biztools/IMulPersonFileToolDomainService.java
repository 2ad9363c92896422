package kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultBo;

/**
 * 多人员信息工具领域服务接口
 */
public interface IMulPersonFileToolDomainService {


    /**
     * 校验信息组并注册页面
     * @param mulPersonFileData 人员信息动态表
     * @param viewTypeAndMetaDataNumberMap 人员信息页面
     * @param toolResultBo 工具结果
     */
    Map<DynamicObject, DynamicObject> registerPersonInfoGroupPage(DynamicObject mulPersonFileData, Map<String, List<String>> viewTypeAndMetaDataNumberMap, ToolResultBo toolResultBo);

    /**
     * 添加权限关联
     * @param viewType 视图类型
     * @param mulPersonFileAndInfoGroupMap 人员信息与信息组的动态对象映射
     * @param toolResultBo 工具结果
     */
    void addPermRelate(String viewType, Map<DynamicObject, DynamicObject> mulPersonFileAndInfoGroupMap, ToolResultBo toolResultBo);

    /**
     * 注册多视图配置
     * @param mulPersonFileAndInfoGroupMap 人员信息与信息组的动态对象映射
     * @param toolResultBo 工具结果
     */
    void registerMultiViewConfig(Map<DynamicObject, DynamicObject> mulPersonFileAndInfoGroupMap, ToolResultBo toolResultBo);

    /**
     * 生成信息组页面注册标识
     */
    String generateInfoGroupPageRegisterNumber(String entityNumber, String bizType, long fileTypeId);
}
