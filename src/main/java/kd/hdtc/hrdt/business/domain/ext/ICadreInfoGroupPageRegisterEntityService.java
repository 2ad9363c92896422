package kd.hdtc.hrdt.business.domain.ext;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

/**
 * 类描述：注册配置 持久层
 *
 */
public interface ICadreInfoGroupPageRegisterEntityService extends  IBaseEntityService{
    /**
     * description:可更新的注册信息
     *
     * @param id 界面id
     * @return 注册信息数据包对象
     */
     DynamicObject queryOriginalOneById(Long id);
}
