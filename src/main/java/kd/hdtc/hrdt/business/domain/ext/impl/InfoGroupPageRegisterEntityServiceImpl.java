/*
 * Reads hspm_infogrouppagereg page-registration records. It can load one record by id with a
 * four-column selection, or check by number whether a registration exists.
 */
package kd.hdtc.hrdt.business.domain.ext.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;
import kd.hdtc.hrdt.business.domain.ext.IInfoGroupPageRegisterEntityService;

/**
 * 服务扩展接口
 * <p>
 * 信息集页面注册
 * </p>
 *
 */
public class InfoGroupPageRegisterEntityServiceImpl extends AbstractBaseEntityService implements IInfoGroupPageRegisterEntityService {

    public InfoGroupPageRegisterEntityServiceImpl() {
        super("hspm_infogrouppagereg");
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
        return queryOriginalOne(SELECT_COMMON_FIELDS, id);
    }

    /**
     * 根据number判断信息集页面注册是否存在
     */
    @Override
    public boolean isExistInfoGroupPageRegister(String number) {
        // A null or empty number short-circuits to false with no query.
        if (StringUtils.isEmpty(number)) {
            return false;
        }
        QFilter numberFilter = new QFilter("number", QCP.equals, number);
        // Exact match on number, answered by the inherited isExists.
        return isExists(numberFilter);
    }
}
