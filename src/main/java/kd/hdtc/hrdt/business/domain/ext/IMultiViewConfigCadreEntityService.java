package kd.hdtc.hrdt.business.domain.ext;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

/**
 * @description: 多视图干部配置持久化接口
 **/
public interface IMultiViewConfigCadreEntityService extends IBaseEntityService {
    /**
     * description: 根据id查询原始数据
     *
     * @param idList id集合
     * @return DynamicObject[] 多视图干部配置数据包对象
     */
    DynamicObject[] queryMultiViewConfigCadreByIdList(List<Long> idList);
    /**
     * description: 根据id查询原始数据
     *
     * @param idList id集合
     * @return DynamicObject 多视图干部配置数据包对象
     */
    List<DynamicObject> queryOriginalList(List<Long> idList);
}
