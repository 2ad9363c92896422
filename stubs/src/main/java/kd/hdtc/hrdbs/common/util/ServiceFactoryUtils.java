// Stand-in for the hrdbs module's kd.hdtc.hrdbs.common.util.ServiceFactoryUtils, written from this project's calls.
package kd.hdtc.hrdbs.common.util;

import java.io.File;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Finds the implementations of a package's interfaces in its impl package. */
public class ServiceFactoryUtils {
    /**
     * For each (interface package, impl package; "" means {@code <key>.impl}): every public concrete class declared
     * directly in the impl package, for every interface it implements (directly or through a superclass) whose package
     * is the key: interface simple name to the class's name. Packages that do not exist are skipped.
     */
    public static Map<String, String> getServiceInfo(Map<String, String> scanPackageMap) {
        Map<String, String> services = new HashMap<>();
        for (Map.Entry<String, String> e : scanPackageMap.entrySet()) {
            String implPackage = e.getValue() == null || e.getValue().isEmpty() ? e.getKey() + ".impl" : e.getValue();
            for (Class<?> clazz : classesOf(implPackage)) {
                if (!Modifier.isPublic(clazz.getModifiers()) || Modifier.isAbstract(clazz.getModifiers())
                    || clazz.isInterface()) {
                    continue;
                }
                for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
                    for (Class<?> iface : c.getInterfaces()) {
                        if (iface.getPackage().getName().equals(e.getKey())) {
                            services.put(iface.getSimpleName(), clazz.getName());
                        }
                    }
                }
            }
        }
        return services;
    }

    private static List<Class<?>> classesOf(String pkg) {
        List<Class<?>> classes = new ArrayList<>();
        try {
            Enumeration<URL> dirs = ServiceFactoryUtils.class.getClassLoader().getResources(pkg.replace('.', '/'));
            while (dirs.hasMoreElements()) {
                URL url = dirs.nextElement();
                if (!"file".equals(url.getProtocol())) {
                    continue;
                }
                File[] files = new File(url.toURI()).listFiles((d, n) -> n.endsWith(".class") && !n.contains("$"));
                for (int i = 0; files != null && i < files.length; i++) {
                    String name = files[i].getName();
                    classes.add(Class.forName(pkg + "." + name.substring(0, name.length() - 6)));
                }
            }
        } catch (Exception ex) {
            throw new IllegalStateException(pkg, ex);
        }
        return classes;
    }
}
