package kd.hdtc.hrdt.business.domain.ext;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * @description: bos域
 **/
public interface ICommonBosDomainService {

    /**
     * description: 查询实体数据包对象
     *
     * @param number number
     * @return 实体数据包对象
     */
    DynamicObject getEntityObjectByNumber(String number);
}
