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
     * @param cadreFileTadbleDyn 人员信息动态表
     * @param personFilePageDyns 人员信息页面
     * @param result 工具结果
     */
    Map<DynamicObject, DynamicObject> registerPersonInfoGroupPage(DynamicObject cadreFileTadbleDyn, Map<String, List<String>> personFilePageDyns, ToolResultBo result);

    /**
     * 添加权限关联
     * @param mulPersonFileTypeNumber 主人员信息标识
     * @param fileFieldDynMap 人员信息与字段的动态对象映射
     * @param result 工具结果
     */
    void addPermRelate(String mulPersonFileTypeNumber, Map<DynamicObject, DynamicObject> fileFieldDynMap, ToolResultBo result);

    /**
     * 注册多视图配置
     * @param fileFieldDynMap 人员信息与字段的动态对象映射
     * @param result 工具结果
     */
    void registerMultiViewConfig(Map<DynamicObject, DynamicObject> fileFieldDynMap, ToolResultBo result);

    /**
     * 生成信息组页面注册标识
     */
    String generateInfoGroupPageRegisterNumber(String number, String purposePost, long iD);
}
