package kd.hdtc.hrdt.business.domain.ext;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

/**
 * 权限点实体关联持久层接口
 *
 */
public interface IPermRelateEntityService extends IBaseEntityService {

    /**
     * description:检查是否存在权限实体数据包
     *
     * @param entityNumber 实体编码
     * @return 是否存在
     */
    boolean isExistPermRelate(String entityNumber);

    /**
     * description: 转为权限实体关联数据包集合
     *
     * @param entityType       实体编码
     * @param mainPermItemList 权限项标识集合
     * @param entityNumberList 实体标识集合
     * @param bizType          业务类型
     * @return 权限实体关联信息数据包集合
     */
    List<DynamicObject> toPermRelateEntityDynList(String entityType, List<String> mainPermItemList, List<String> entityNumberList, String bizType);

    /**
     * description: 权限实体关联保存
     *
     * @param entityPermRelate 权限实体数据包
     * @return 操作结果
     */
    OperationResult savePermRelate(DynamicObject[] entityPermRelate);
}
