/*
 * Reads hspm_multiviewconfigemp records for a list of ids. Records come back either as fully
 * loaded objects or as original rows carrying id, name, number and erfiletype.
 */
package kd.hdtc.hrdt.business.domain.ext.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;
import kd.hdtc.hrdt.business.domain.ext.IMultiViewConfigEmpEntityService;

/**
 * 服务扩展接口
 * <p>
 * 人员多视图人员
 * </p>
 *
 */
public class MultiViewConfigEmpEntityServiceImpl extends AbstractBaseEntityService implements IMultiViewConfigEmpEntityService {

    public MultiViewConfigEmpEntityServiceImpl() {
        super("hspm_multiviewconfigemp");
    }

    /**
     * Columns used only by the original-row lookup; the full load does not use them.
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
    public DynamicObject[] queryMultiViewConfigEmpsByIdList(List<Long> idList) {
        QFilter idFilter = new QFilter("id", QCP.in, idList);
        // Loads whole objects through the helper, with no column selection, for every id in the
        // list.
        return hrBaseServiceHelper.loadDynamicObjectArray(new QFilter[]{idFilter});
    }

    /**
     * 根据id查询MultiViewConfig
     */
    @Override
    public List<DynamicObject> queryOriginalList(List<Long> idList) {
        QFilter idFilter = new QFilter("id", QCP.in, idList);
        // Resolves to the inherited two-argument queryOriginalList with the column list, so this
        // overload does not call itself.
        return queryOriginalList(SELECT_SIMPLE_FIELDS, new QFilter[]{idFilter});
    }
}
