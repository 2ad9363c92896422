// Stand-in for the hrdbs module's kd.hdtc.hrdbs.business.domain.metadata.IDynamicMetadataDomainService, written from this project's calls.
package kd.hdtc.hrdbs.business.domain.metadata;

public interface IDynamicMetadataDomainService {
    boolean deleteMetadata(String number, boolean checkRef);
}
