package kd.hdtc.hrdt.business.domain.ext;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

/**
 * @description: 多视图配置 持久层接口
 **/
public interface IMultiViewConfigEntityService extends IBaseEntityService {
    /**
     * description: 根据id查询原始数据
     *
     * @param idList id集合
     * @return DynamicObject 多视图配置数据包对象
     */
    DynamicObject[] queryMultiViewConfigsByIdList(List<Long> idList);
    /**
     * description: 根据id查询多视图配置数据
     *
     * @param idList id集合
     * @return DynamicObject 多视图配置数据包对象
     */
    List<DynamicObject> queryOriginalList(List<Long> idList);
}
