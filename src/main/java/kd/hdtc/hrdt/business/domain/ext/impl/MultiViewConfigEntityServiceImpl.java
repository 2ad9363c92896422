/*
 * Reads person multi-view configuration records from the hspm_multiviewconfig entity bound in the
 * constructor. Records are fetched by a list of ids, either as fully loaded objects or as
 * lightweight rows.
 */
package kd.hdtc.hrdt.business.domain.ext.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;
import kd.hdtc.hrdt.business.domain.ext.IMultiViewConfigEntityService;

/**
 * 服务扩展接口
 * <p>
 * 人员多视图配置
 * </p>
 *
 */
public class MultiViewConfigEntityServiceImpl extends AbstractBaseEntityService implements IMultiViewConfigEntityService {

    public MultiViewConfigEntityServiceImpl() {
        super("hspm_multiviewconfig");
    }

    /**
     * Fields for the lightweight query, joined into the single string "id,name,number,erfiletype".
     */
    private static final String SELECT_SIMPLE_FIELDS = String.join(",",
            "id",
            "name",
            "number",
            "erfiletype"
    );

    /**
     * 根据id查询MultiViewConfig
     */
    @Override
    public DynamicObject[] queryMultiViewConfigsByIdList(List<Long> idList) {
        QFilter idFilter = new QFilter("id", QCP.in, idList);
        return hrBaseServiceHelper.loadDynamicObjectArray(new QFilter[]{idFilter});
    }

    /**
     * 根据id查询MultiViewConfig
     */
    @Override
    public List<DynamicObject> queryOriginalList(List<Long> idList) {
        QFilter idFilter = new QFilter("id", QCP.in, idList);
        // Calls the inherited two-argument queryOriginalList, so only the four fields in
        // SELECT_SIMPLE_FIELDS are read, whereas queryMultiViewConfigsByIdList loads whole
        // objects.
        return queryOriginalList(SELECT_SIMPLE_FIELDS, new QFilter[]{idFilter});
    }
}
