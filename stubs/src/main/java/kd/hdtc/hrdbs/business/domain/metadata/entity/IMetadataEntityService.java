// Stand-in for the hrdbs module's kd.hdtc.hrdbs.business.domain.metadata.entity.IMetadataEntityService, written from this project's calls.
package kd.hdtc.hrdbs.business.domain.metadata.entity;

public interface IMetadataEntityService {
    /** Puts the form under a business unit of an app. */
    void saveAppUnit(String formId, String bizUnitId, String appId);
}
