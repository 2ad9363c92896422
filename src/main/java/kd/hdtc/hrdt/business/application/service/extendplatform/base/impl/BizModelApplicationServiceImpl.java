/*
 * Looks up a business model by id through the domain service and uses the number of its main
 * entity to return either that entity's field list or a description of the main entity. The
 * description is filled in further with the model's parent id and its localized description. Both
 * methods do the same lookup: fetch the model, read mainentity.number, and return null when the
 * model is absent or the number is empty.
 */
package kd.hdtc.hrdt.business.application.service.extendplatform.base.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hdtc.hrdbs.common.util.StringUtils;
import kd.hdtc.hrdt.business.application.service.extendplatform.base.IBizModelApplicationService;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.common.constants.PreSetDataPrimaryConstants;
import kd.hdtc.hrdt.business.domain.extendplatform.base.IBizModelDomainService;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.BizModelConfigFieldBo;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.BizModelMainEntityBo;

public class BizModelApplicationServiceImpl implements IBizModelApplicationService {

    private IBizModelDomainService bizModelDomainService = ServiceFactory.getService(IBizModelDomainService.class);
    @Override
    public List<BizModelConfigFieldBo> getFieldsByBizModelConfig(long id) {
        // Stays null when the model is not found or has no main entity number, so callers get null
        // there rather than an empty list.
        List<BizModelConfigFieldBo> fields  = null;
        DynamicObject model = bizModelDomainService.queryById(id);
        if (model != null) {
            String metaNumber = model.getString("mainentity.number");
            if (StringUtils.isNotEmpty(metaNumber)) {
                fields = bizModelDomainService.getEntityFields(metaNumber);
            }
        }
        return fields;
    }

    @Override
    public BizModelMainEntityBo getMainEntityInfoByBizModelId(long bizModelId, boolean dealInherit) {
        BizModelMainEntityBo bizModelMainEntityBo = null;
        DynamicObject model = bizModelDomainService.queryById(bizModelId);
        // Only models whose bizmodeltype id equals the ENTITY preset constant give a result; any
        // other type falls through to return null.
        if (model != null && PreSetDataPrimaryConstants.BizModelTypePrimary.ENTITY == model.getLong("bizmodeltype.id")) {
            String metaNumber = model.getString("mainentity.number");
            if (StringUtils.isNotEmpty(metaNumber)) {
                bizModelMainEntityBo = bizModelDomainService.getBizModelMainEntityBo(metaNumber, dealInherit);

                // The domain result is built from entity metadata only, so the owning unit
                // (parent.id) and the localized description are copied from the model row itself.
                bizModelMainEntityBo.setBizModelUnit(model.getLong("parent.id"));
                bizModelMainEntityBo.setDescription(model.getLocaleString("description"));
                return bizModelMainEntityBo;
            }
        }

        return null;
    }
}
