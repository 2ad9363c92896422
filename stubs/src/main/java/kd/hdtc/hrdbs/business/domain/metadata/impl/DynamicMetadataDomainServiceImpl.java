// Stand-in for the hrdbs module's kd.hdtc.hrdbs.business.domain.metadata.impl.DynamicMetadataDomainServiceImpl, written from this project's calls.
package kd.hdtc.hrdbs.business.domain.metadata.impl;

import kd.bos.standin.MetaStore;
import kd.hdtc.hrdbs.business.domain.metadata.IDynamicMetadataDomainService;

public class DynamicMetadataDomainServiceImpl implements IDynamicMetadataDomainService {
    /** Deletes the page: its runtime type, designer metadata and bos_formmeta row. */
    @Override
    public boolean deleteMetadata(String number, boolean checkRef) {
        boolean exists = MetaStore.exists(number);
        MetaStore.remove(number);
        return exists;
    }
}
