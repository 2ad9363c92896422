/*
 * Maps service interfaces to implementation class names by simple class name and gets instances
 * from TypesContainer. The first lookup fills the name-to-implementation map once from a
 * ServiceFactoryUtils scan of the configured packages. A volatile flag and double-checked locking
 * guard that fill. getService returns the singleton registered for the implementation name, while
 * createInstance goes through TypesContainer.createInstance instead. Both throw a RuntimeException
 * when a name has no mapping.
 */
package kd.hdtc.hrdt.business.common;

import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hdtc.hrdbs.common.util.ServiceFactoryUtils;

/**
 * @description: 服务工厂
 */
public class ServiceFactory {
    private static final Log LOG = LogFactory.getLog(ServiceFactory.class);
    /**
     * Keyed by interface simple name and filled only inside initServiceMap. After that it is only
     * read.
     */
    private static final Map<String, String> SERVICE_MAP = new HashMap<>();
    /**
     * Volatile, so a thread that reads true also sees the map contents written before the flag was
     * set.
     */
    private static volatile boolean inited = false;

    /**
     * Package list handed to the scan. How each value is used is decided by ServiceFactoryUtils.
     * Every value is empty except the last entry, which pairs the package with a second package
     * name.
     */
    private static final Map<String, String> SCAN_PACKAGE_MAP = ImmutableMap.<String, String> builder()
            .put("kd.hdtc.hrdt.business.application.external", "")
            .put("kd.hdtc.hrdt.business.application.service", "")
            .put("kd.hdtc.hrdt.business.domain.workbench", "")
            .put("kd.hdtc.hrdt.business.domain.workbench.entity", "")
            .put("kd.hdtc.hrdt.business.domain.ext", "")
            .put("kd.hdtc.hrdt.business.domain.config", "")
            .put("kd.hdtc.hrdt.business.domain.config.entity", "")
            .put("kd.hdtc.hrdt.business.domain.extendplatform.base", "")
            .put("kd.hdtc.hrdt.business.domain.extendplatform.base.entity", "")
            .put("kd.hdtc.hrdt.business.application.service.extendplatform.client", "")
            .put("kd.hdtc.hrdt.business.application.service.extendplatform.tools.biztools.person", "")
            .put("kd.hdtc.hrdt.business.application.service.extendplatform.tools.biztools.cadre", "")
            .put("kd.hdtc.hrdt.business.application.service.extendplatform.tools.commontools", "")
            .put("kd.hdtc.hrdt.business.application.service.extendplatform.tools.common", "")
            .put("kd.hdtc.hrdt.business.application.service.extendplatform.base", "")
            .put("kd.hdtc.hrdt.business.application.service.transferconf", "")
            .put("kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools", "")
            .put("kd.hdtc.hrdt.business.domain.extendplatform.tools.biztools.entity", "")
            .put("kd.hdtc.hrdt.business.domain.extendplatform.tools.commontools", "")
            .put("kd.hdtc.hrdt.business.domain.extendplatform.tools.commontools.entity", "")
            .put("kd.hdtc.hrdt.business.domain.file", "")
            .put("kd.hdtc.hrdt.business.domain.file.entity", "")
            .put("kd.hdtc.hrdt.business.domain.transfer.configgroup", "")
            .put("kd.hdtc.hrdt.business.domain.transfer.configitem", "")
            .put("kd.hdtc.hrdt.business.domain.common.entity", "kd.hdtc.hrdt.business.domain.transfer.entity.impl")
            .build();

    private static void initServiceMap() {
        if (inited) {
            return;
        }
        synchronized (ServiceFactory.class) {
            // Checked again under the lock, so that when several threads pass the first check
            // together, only one fills the map.
            if (inited) {
                return;
            }
            SERVICE_MAP.putAll(ServiceFactoryUtils.getServiceInfo(SCAN_PACKAGE_MAP));
            // Set only after putAll, so other threads never skip initialisation while the map is
            // half filled.
            inited = true;
            LOG.info("ServiceFactory inited, {} service inited", SERVICE_MAP.size());
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        // The lookup uses only the simple name, so the interface's package plays no part in
        // resolution.
        return (T) getService(clazz.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    public static <T> T createInstance(Class<T> clazz) {
        return (T) TypesContainer.createInstance(getServiceName(clazz.getSimpleName()));
    }

    /**
     * 获取实现类实例
     *
     * @param serviceName 接口类名
     * @return 实例对象
     */
    public static Object getService(String serviceName) {
        return TypesContainer.getOrRegisterSingletonInstance(getServiceName(serviceName));
    }

    /**
     * 获取接口对应的实现类名称
     * 
     * @param serviceName 接口类名
     * @return 实现类名
     */
    private static String getServiceName(String serviceName) {
        initServiceMap();
        String className = SERVICE_MAP.get(serviceName);
        // Unknown names fail fast. The message template is loaded through ResManager, so it can be
        // localised, and the requested name is put into it.
        if (className == null) {
            throw new RuntimeException(String.format(Locale.ROOT,
                ResManager.loadKDString("%s对应的服务实现未找到", "ServiceFactory_0", "hdtc-hrdt-business"), serviceName));
        }
        return className;
    }

}
