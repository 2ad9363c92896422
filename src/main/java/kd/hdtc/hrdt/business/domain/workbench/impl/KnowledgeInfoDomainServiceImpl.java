/*
 * Reads knowledge entries through the knowledge entity service, selecting the same fixed field
 * list in both methods: either a caller-given set of ids or the enabled system-preset entries
 * ordered by number. Holds no state beyond the service reference.
 */
package kd.hdtc.hrdt.business.domain.workbench.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hdtc.hrdbs.common.constants.QFilterConstants;
import kd.hdtc.hrdt.business.common.ServiceFactory;
import kd.hdtc.hrdt.business.domain.workbench.IKnowledgeInfoDomainService;
import kd.hdtc.hrdt.business.domain.workbench.entity.IKnowledgeInfoEntityService;

/**
 * 功能名称：  知识详细Service实现
 */
public class KnowledgeInfoDomainServiceImpl implements IKnowledgeInfoDomainService {
    /**
     * 字段属性
     */
    private static final String DEFAULT_PROPERTIES = "id, " +
            "number, " +
            "linktype, " +
            "knowledgelink, " +
            "name, " +
            "description, " +
            "enable, " +
            "index, " +
            "issyspreset, " +
            "status";
    /**
     * 知识详细
     */
    private IKnowledgeInfoEntityService knowledgeInfoEntityService = ServiceFactory.getService(IKnowledgeInfoEntityService.class);

    @Override
    public DynamicObject[] queryByIds(List<Long> knowledgeIds) {
        // Looks up by primary keys passed as a plain object array; a null list throws a
        // NullPointerException here.
        return knowledgeInfoEntityService.query(DEFAULT_PROPERTIES, knowledgeIds.toArray());
    }

    @Override
    public DynamicObject[] queryKnowledge() {
        // Restricts to entries flagged as system preset, alongside the shared enable filter below.
        QFilter preSetFilter = new QFilter("issyspreset", QCP.equals, Boolean.TRUE);
        // Both filters apply, so only enabled preset entries come back, sorted by number
        // ascending.
        return knowledgeInfoEntityService.query(DEFAULT_PROPERTIES, new QFilter[]{QFilterConstants.Q_ENABLE, preSetFilter}, "number asc");
    }
}
