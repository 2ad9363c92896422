// Stand-in for the hrdbs module's kd.hdtc.hrdbs.business.domain.metadata.entity.impl.MetadataEntityServiceImpl, written from this project's calls.
package kd.hdtc.hrdbs.business.domain.metadata.entity.impl;

import java.util.Map;

import kd.bos.standin.DesignStore;
import kd.hdtc.hrdbs.business.domain.metadata.entity.IMetadataEntityService;

public class MetadataEntityServiceImpl implements IMetadataEntityService {
    /** Writes the business unit and the app into the form's designer metadata and saves it; an unknown form fails. */
    @Override
    public void saveAppUnit(String formId, String bizUnitId, String appId) {
        Map<String, Object> map = DesignStore.load(formId);
        if (map == null) {
            throw new IllegalArgumentException("表单 " + formId + " 不存在");
        }
        map.put("bizunitid", bizUnitId);
        map.put("bizappid", appId);
        DesignStore.save(map);
    }
}
