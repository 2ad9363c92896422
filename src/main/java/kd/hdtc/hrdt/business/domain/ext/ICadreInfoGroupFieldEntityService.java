package kd.hdtc.hrdt.business.domain.ext;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

/**
 * 类描述： 分组字段 持久层
 *
 */
public interface ICadreInfoGroupFieldEntityService extends IBaseEntityService {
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
}
