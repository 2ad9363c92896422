package kd.hdtc.hrdt.business.domain.ext;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

/**
 * 实体定义持久层接口
 *
 */
public interface IBosEntityObjectEntityService extends IBaseEntityService {

    /**
     * description: 根据number查询实体
     *
     * @param number 标识
     * @return DynamicObject 实体数据包对象
     */
    DynamicObject queryOneByNumber(String number);

    /**
     * description: 根据number集合查询实体
     *
     * @param numberList 标识集合
     * @return Map<number,实体数据包对象>
     */
    Map<String, DynamicObject> queryOneByNumberList(List<String> numberList);
}
