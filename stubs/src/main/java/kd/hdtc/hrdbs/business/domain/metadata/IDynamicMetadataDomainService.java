// Stand-in for the hrdbs module's kd.hdtc.hrdbs.business.domain.metadata.IDynamicMetadataDomainService, written from this project's calls.
package kd.hdtc.hrdbs.business.domain.metadata;

public interface IDynamicMetadataDomainService {
    boolean deleteMetadata(String number, boolean checkRef);

    /** The number of the app that holds this ISV's extensions of the given app; the app is made when missing. */
    String getOrCreateExtIsvAppId(String appNumber);
}
