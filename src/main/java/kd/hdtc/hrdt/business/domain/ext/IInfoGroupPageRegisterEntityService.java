package kd.hdtc.hrdt.business.domain.ext;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

/**
 * 页面注册持久化接口
 */
public interface IInfoGroupPageRegisterEntityService extends IBaseEntityService {
    /**
     * description:可更新的注册信息
     *
     * @param id 界面id
     * @return 注册信息数据包对象
     */
    DynamicObject queryOriginalOneById(Long id);

    /**
     * description: 标识是否存在
     *
     * @param number number标识
     * @return 是否存在
     */
    boolean isExistInfoGroupPageRegister(String number);
}
