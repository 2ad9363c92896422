package kd.hdtc.hrdt.business.domain.ext;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdbs.business.entity.IBaseEntityService;

/**
 * 单据元数据持久层接口
 *
 */
public interface IBosFormMetaEntityService extends IBaseEntityService {
    /**
     * description: 查询实体的表单
     *
     * @param entityIdList 实体id集合
     * @return 表单元数据包对象
     */
    DynamicObject[] getFormMetaByEntityIdList(List<String> entityIdList);
}
