package kd.hdtc.hrdt.business.domain.ext;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

/**
 * @description: 人员信息分类配置 持久层接口
 **/
public interface IPersonInfoClassifyCnfEntityService extends IBaseEntityService {

    /**
     * description: 根据分类列表获取原始数据
     *
     * @param sourceKeyList 来源实体标识集合
     * @return DynamicObjectCollection
     */
    DynamicObjectCollection queryOriginalDataBySourceKey(List<String> sourceKeyList);
}
