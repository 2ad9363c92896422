/*
 * Fetches a single page-registration record from soebs_infogrouppagereg by id, selecting id, name,
 * number and dialogpc through the inherited queryOriginalOne helper.
 */
package kd.hdtc.hrdt.business.domain.ext.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;
import kd.hdtc.hrdt.business.domain.ext.ICadreInfoGroupPageRegisterEntityService;

/**
 * 服务扩展接口
 * <p>
 * 干部信息集页面注册
 * </p>
 *
 */
public class CadreInfoGroupPageRegisterEntityServiceImpl extends AbstractBaseEntityService implements ICadreInfoGroupPageRegisterEntityService {

    public CadreInfoGroupPageRegisterEntityServiceImpl() {
        super("soebs_infogrouppagereg");
    }

    private static final String SELECT_COMMON_FIELDS = String.join(",",
            "id",
            "name",
            "number",
            "dialogpc"
    );

    /**
     * 根据id查询IGPR
     */
    @Override
    public DynamicObject queryOriginalOneById(Long id) {
        // Only the four listed columns are loaded, so other fields of the registration are not
        // present on the returned object.
        return queryOriginalOne(SELECT_COMMON_FIELDS, id);
    }
}
