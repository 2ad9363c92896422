package kd.hdtc.hrdt.business.domain.ext;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

/**
 * @description: 权限禁用实体表 持久层
 **/
public interface IEntityForbidEntityService extends IBaseEntityService {

    /**
     * description: key-->转存实体权限禁用数据字典集合
     *
     * @param entityNumberList 实体标识集合
     * @param originAppId      来源应用id
     * @param forbidType       禁用类型
     * @return List<DynamicObject> 实体权限禁用数据字典集合
     */
    List<DynamicObject> toEntityForbidEntityDynList(List<String> entityNumberList, String originAppId, String forbidType);
}
