/*
 * Keeps one ToolResultBo per tool instance and passes it, wrapped in a single-element list, to the
 * record domain service, which either saves a model record or rolls it back. Subclasses fill or
 * replace toolResultBo before they call addRecords or rollback. When the result is null, both
 * calls do nothing.
 */
package kd.hdtc.hrdt.business.application.service.extendplatform.tools.impl;

import java.util.Collections;

import kd.hdtc.hrdt.business.application.service.extendplatform.tools.IBaseEntityToolApplicationService;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.domain.extendplatform.base.IBizModelRecordDomainService;
import kd.hdtc.hrdt.business.domain.extendplatform.base.model.ToolResultBo;

/**
 * @description: 实体工具
 */
public abstract class AbstractBaseEntityToolServiceImpl implements IBaseEntityToolApplicationService {

    private IBizModelRecordDomainService bizModelRecordDomainService = ServiceFactory.getService(IBizModelRecordDomainService.class);

    /**
     * Starts as an empty result, so addRecords and rollback act even if the setter is never
     * called. Setting it to null turns both off.
     */
    protected ToolResultBo toolResultBo = new ToolResultBo();

    public ToolResultBo getToolResultBo() {
        return toolResultBo;
    }

    public void setToolResultBo(ToolResultBo toolResultBo) {
        this.toolResultBo = toolResultBo;
    }

    @Override
    public void addRecords() {
        if (toolResultBo != null) {
            bizModelRecordDomainService.saveBizModelRecord(Collections.singletonList(toolResultBo));
        }
    }

    @Override
    public void rollback() {
        if (toolResultBo != null) {
            bizModelRecordDomainService.rollBackModelRecord(Collections.singletonList(toolResultBo));
        }
    }

}
