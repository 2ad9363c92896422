// Stand-in for the Cosmic platform's kd.bos.devportal.api.BizAppService, written from this project's calls.
package kd.bos.devportal.api;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/** The business apps: the bos_devportal_bizapp rows. */
public class BizAppService {
    public DynamicObjectCollection getAllBizApps() {
        return new HRBaseServiceHelper("bos_devportal_bizapp").queryOriginalCollection("id,number,name", null);
    }
}
