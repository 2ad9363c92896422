package kd.hdtc.hrdt.business.domain.ext;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

/**
 * @description:多视图员工配置 持久层接口
 **/
public interface IMultiViewConfigEmpEntityService extends IBaseEntityService {
    /**
     * description: 根据id查询原始数据
     *
     * @param idList id集合
     * @return DynamicObject 多视图员工配置数据包对象
     */
    DynamicObject[] queryMultiViewConfigEmpsByIdList(List<Long> idList);
    /**
     * description: 根据id查询原始数据
     *
     * @param idList id集合
     * @return DynamicObject 多视图员工配置数据包对象
     */
    List<DynamicObject> queryOriginalList(List<Long> idList);
}
