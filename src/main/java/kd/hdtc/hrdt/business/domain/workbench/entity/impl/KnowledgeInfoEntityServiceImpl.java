/*
 * Binds the shared base entity service to hrdt_knowledgeinfo, the knowledge entries the knowledge
 * domain service loads by id or preset flag.
 */
package kd.hdtc.hrdt.business.domain.workbench.entity.impl;

import kd.hdtc.hrdbs.business.entity.AbstractBaseEntityService;
import kd.hdtc.hrdt.business.domain.workbench.entity.IKnowledgeInfoEntityService;

/**
 * 功能名称：  知识详细基础表服务实现
 */
public class KnowledgeInfoEntityServiceImpl extends AbstractBaseEntityService implements IKnowledgeInfoEntityService {
    public KnowledgeInfoEntityServiceImpl() {
        super("hrdt_knowledgeinfo");
    }
}
