/*
 * Binds the inherited base entity service to the hrpi_personentityconf entity; all querying and
 * saving come from AbstractBaseEntityService.
 */
package kd.hdtc.hrdt.business.domain.ext.impl;

import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;
import kd.hdtc.hrdt.business.domain.ext.IPersonEntityConfigEntityService;

/**
 * 服务扩展接口
 * <p>
 * 人员实体配置
 * </p>
 *
 */
public class PersonEntityConfigEntityServiceImpl extends AbstractBaseEntityService implements IPersonEntityConfigEntityService {

    public PersonEntityConfigEntityServiceImpl() {
        super("hrpi_personentityconf");
    }
}
