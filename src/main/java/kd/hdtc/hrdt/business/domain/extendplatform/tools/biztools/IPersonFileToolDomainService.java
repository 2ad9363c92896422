package kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.hdtc.hrdt.business.domain.extendplatform.base.INumberGenerateDomainService;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultBo;

/**
 * 人员信息工具领域服务接口
 */
public interface IPersonFileToolDomainService {

    /**
     * 生成人员信息配置实体动态对象
     * @param entityNumber 实体标识
     * @param entityName 实体名称
     * @return 人员信息配置动态对象
     */
    DynamicObject toPersonEntityConfigDyn(String entityNumber, String entityName);

    /**
     * 根据权限标识列表生成权限关联实体动态对象
     * @param entityType 实体标识
     * @param mainPermItemList 权限标识列表
     * @param entityNumberList 实体标识列表
     * @param bizType 业务类型
     * @return 权限关联实体动态对象列表
     */
    List<DynamicObject> toPermRelateEntityDynList(String entityType, List<String> mainPermItemList, List<String> entityNumberList, String bizType);

    /**
     * 根据人员信息实体标识和动态表标识列表生成禁止实体实体动态对象列表
     * @param entityNumberList 实体标识列表
     * @param appId 应用id
     * @param forbidType 实体禁止类型标识
     * @return 禁止实体实体动态对象列表
     */
    List<DynamicObject> toEntityForbidEntityDynList(List<String> entityNumberList, String appId, String forbidType);

    /***
     * 保存实体禁止（entity_forbid）
     * @param dynamicObjects 实体禁止动态对象数组
     */
    OperationResult saveEntityForbid(DynamicObject[] dynamicObjects);

    /**
     * 保存权限关联（perm_relate）
     * @param dynamicObjects 权限关联动态对象数组
     */
    OperationResult savePermRelate(DynamicObject[] dynamicObjects);

    /**
     * 保存人员信息配置（person_entity_config）
     * @param dynamicObjects 人员信息配置动态对象数组
     */
    OperationResult savePersonEntityConfig(DynamicObject[] dynamicObjects);

    /**
     * 校验人员信息配置是否存在
     * @param entityNumber 实体标识
     * @return 校验结果
     */
    boolean isExistPersonEntityConfig(String entityNumber);

    /**
     * 校验信息组页面注册是否存在
     * @param number 信息组页面注册编码
     * @return 校验结果
     */
    boolean isExistInfoGroupPageRegister(String number);

    /**
     * 生成信息组页面注册标识
     * @param entityNumber 实体标识
     * @param bizType 业务类型
     * @param fileTypeId 档案类型id
     * @return 信息组页面注册标识
     */
    String generateInfoGroupPageRegisterNumber(String entityNumber, String bizType, long fileTypeId);

    /**
     * 根据人员信息和页面列表生成信息组页面注册实体动态对象
     * @param personFileToolDyn 人员信息动态对象
     * @param viewTypeAndMetaDataNumberMap 视图类型与页面列表
     * @return 信息组页面注册实体动态对象
     */
    DynamicObject toInfoGroupPageRegisterDyn(DynamicObject personFileToolDyn, Map<String, List<String>> viewTypeAndMetaDataNumberMap);

    /**
     * 保存信息组页面注册（info_group_page_register）
     * @param infoGroupPageRegisterDyn 信息组页面注册动态对象
     * @param toolResult 工具结果
     */
    OperationResult saveInfoGroupPageRegister(DynamicObject infoGroupPageRegisterDyn, ToolResultBo toolResult);

    /**
     * 根据人员信息标识查询人员信息页面
     * @param paramNumber 视图参数编码
     * @return 人员信息页面
     */
    Map<String, String> getPersonFilePages(String paramNumber);

    /**
     * 根据人员信息标识查询人员信息插件
     * @param fileIdNumbers 人员信息标识集合
     * @return 人员信息插件
     */
    Map<String, String> getPersonFileFormPlugin(Set<String> fileIdNumbers);

    /**
     * 保存多视图配置
     * @param multiViewConfigDynArray 多视图配置动态对象数组
     * @return 操作结果
     */
    OperationResult saveMultiViewConfigDyn(DynamicObject[] multiViewConfigDynArray);

    /**
     * 根据人员信息标识集合生成相关标识
     * @param sourceNumbers 人员信息标识集合
     * @param fileTypeId 档案类型id
     * @return 每个人员信息标识对应的标识映射
     */
    Map<String, Map<String,String>> generateNumbers(Set<String> sourceNumbers, Long fileTypeId);

    /**
     * 根据人员信息标识集合生成实体相关标识
     * @param sourceNumbers 人员信息标识集合
     * @param iNumberGenerateDomainService 标识生成服务
     * @return 每个人员信息标识对应的标识映射
     */
    Map<String, Map<String,String>> generateEntityNumbers(Set<String> sourceNumbers, INumberGenerateDomainService iNumberGenerateDomainService);
}
