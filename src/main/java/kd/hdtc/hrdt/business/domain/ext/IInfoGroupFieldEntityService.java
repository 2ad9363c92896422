package kd.hdtc.hrdt.business.domain.ext;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

/**
 * 信息分组字段持久层接口
 *
 */
public interface IInfoGroupFieldEntityService extends IBaseEntityService{
    /**
     * description: 根据分组id获取字段集合
     *
     * @param groupId 分组id
     * @return 表单分组字段集合
     */
    List<DynamicObject> getInfoGroupFieldListByGroupId(Long groupId);

    /**
     * description: 根据分组id获取字段id集合
     *
     * @param groupId 分组id
     * @return 表单分组字段id集合
     */
    List<Object> getInfoGroupFieldIdListByGroupId(Long groupId);
    /**
     * description: 根据分组id获取字段集合
     *
     * @param groupIds 分组id
     * @return 表单分组字段集合
     */
    Map<Long,List<DynamicObject>> queryInfoGroupFieldByGroupIds(List<Long> groupIds);
    /**
     * description: 根据分组id获取字段id集合
     *
     * @param groupIds 分组id
     * @return 表单分组字段id集合
     */
    List<Object> queryInfoGroupFieldIdByGroupIds(List<Object> groupIds);
}
