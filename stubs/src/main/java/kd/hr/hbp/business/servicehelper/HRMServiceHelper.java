// Stand-in for the HR base platform's kd.hr.hbp.business.servicehelper.HRMServiceHelper, written from this project's calls.
package kd.hr.hbp.business.servicehelper;

import kd.bos.standin.remote.RiccConfigItemService;

/** Calls of the micro-services of other HR apps; the stand-in serves RICC's config item service. */
public class HRMServiceHelper {
    public static Object invokeBizService(String cloud, String app, String service, String method, Object... params) {
        if ("imsc".equals(cloud) && "ricc".equals(app) && "configItemService".equals(service)) {
            return RiccConfigItemService.invoke(method, params);
        }
        throw new IllegalArgumentException("微服务 " + cloud + "/" + app + "/" + service + " 不存在");
    }
}
