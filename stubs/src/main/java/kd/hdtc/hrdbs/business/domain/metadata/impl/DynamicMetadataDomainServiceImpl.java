// Stand-in for the hrdbs module's kd.hdtc.hrdbs.business.domain.metadata.impl.DynamicMetadataDomainServiceImpl, written from this project's calls.
package kd.hdtc.hrdbs.business.domain.metadata.impl;

import kd.bos.servicehelper.ISVServiceHelper;
import kd.bos.standin.DesignStore;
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

    /**
     * Kingdee's own extensions stay in the app itself; another ISV's go to its extension app
     * {@code <isv>_<app>_ext}, registered in bos_devportal_bizapp when first asked for.
     */
    @Override
    public String getOrCreateExtIsvAppId(String appNumber) {
        String isv = ISVServiceHelper.getISVInfo().getId();
        String number = "kingdee".equals(isv) ? appNumber : isv + "_" + appNumber + "_ext";
        DesignStore.appId(number);
        return number;
    }
}
