/*
 * Caches, per thread, the extension app number and app id that belong to a source number. Both
 * getters read the same thread-local map. The first call for a source number asks the dynamic
 * metadata service for the app number, looks up its id and stores both. Later calls on that thread
 * reuse the entry until remove clears it.
 */
package kd.hdtc.hrdt.business.domain.common.entity.handler;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Optional;

import kd.bos.servicehelper.devportal.BizAppServiceHelp;
import kd.hdtc.hrdbs.business.common.ServiceFactory;
import kd.hdtc.hrdbs.business.domain.metadata.IDynamicMetadataDomainService;
import kd.hdtc.hrdbs.common.util.CollectionUtils;

/**
 * 获取扩展应用信息
 *
 */
public class ExtAppInfoHandler {
    /**
     * Keyed by source number; one entry serves both getExtAppId and getExtAppNumber.
     */
    private static final ThreadLocal<Map<String, AppInfo>> EXT_APP_INFO_THREAD_LOCAL = new ThreadLocal<>();
    private static IDynamicMetadataDomainService dynamicMetadataDomainService =
        ServiceFactory.getService(IDynamicMetadataDomainService.class);

    public static String getExtAppId(String sourceNumber) {
        // A missing map is replaced by a fresh one, which is only attached to the thread by the
        // set call below.
        Map<String, AppInfo> appInfo = Optional.ofNullable(EXT_APP_INFO_THREAD_LOCAL.get()).orElseGet(Maps::newHashMap);
        AppInfo info = null;
        if (CollectionUtils.isNotEmpty(appInfo)) {
            info = appInfo.get(sourceNumber);
        }
        if (info == null) {
            AppInfo newInfo = getCurrentAppInfo(sourceNumber);
            appInfo.put(sourceNumber, newInfo);
            info = newInfo;
        }
        // Needed to store a newly created map; for an existing map it sets the same object again.
        EXT_APP_INFO_THREAD_LOCAL.set(appInfo);
        return info.getExtAppId();
    }

    public static String getExtAppNumber(String sourceNumber) {
        Map<String, AppInfo> appInfo = Optional.ofNullable(EXT_APP_INFO_THREAD_LOCAL.get()).orElseGet(Maps::newHashMap);
        AppInfo info = null;
        if (CollectionUtils.isNotEmpty(appInfo)) {
            info = appInfo.get(sourceNumber);
        }
        if (info == null) {
            // 如果为空生成新的
            AppInfo newInfo = getCurrentAppInfo(sourceNumber);
            appInfo.put(sourceNumber, newInfo);
            info = newInfo;
        }
        EXT_APP_INFO_THREAD_LOCAL.set(appInfo);
        return info.getExtAppNumber();
    }

    /**
     * 清除当前线程缓存的扩展应用信息，取用它的请求结束时调用，线程复用时不沿用上次请求的应用
     */
    public static void remove() {
        EXT_APP_INFO_THREAD_LOCAL.remove();
    }

    private static AppInfo getCurrentAppInfo(String sourceNumber) {
        // The service call yields the app number, and the platform then looks up the app id from
        // that number.
        String appNumber = dynamicMetadataDomainService.getOrCreateExtIsvAppId(sourceNumber);
        String id = BizAppServiceHelp.getAppIdByAppNumber(appNumber);
        AppInfo info = new AppInfo();
        info.setExtAppId(id);
        info.setExtAppNumber(appNumber);
        return info;
    }

    static class AppInfo {
        private String extAppNumber;
        private String extAppId;

        public String getExtAppNumber() {
            return extAppNumber;
        }

        public void setExtAppNumber(String extAppNumber) {
            this.extAppNumber = extAppNumber;
        }

        public String getExtAppId() {
            return extAppId;
        }

        public void setExtAppId(String extAppId) {
            this.extAppId = extAppId;
        }
    }
}
