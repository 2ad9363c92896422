/*
 * Entity service for the model tool records, tied to one entity number and using the base class
 * for all operations.
 */
package kd.hdtc.hrdt.business.domain.extendplatform.tools.commontools.entity.impl;

import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;
import kd.hdtc.hrdt.business.domain.extendplatform.tools.commontools.entity.IBizModelToolEntityService;

/**
 * 模型工具领域实体服务接口，处理增加字段工具和新增数据工具的相关方法
 *
 *
 */
public class BizModelToolEntityServiceImpl extends AbstractBaseEntityService implements IBizModelToolEntityService {

    public BizModelToolEntityServiceImpl() {
        // Passes the entity number that the inherited base-class operations work against.
        super("hrdt_bizmodeladdtool");
    }

}
