// Stand-in for the hrdbs module's kd.hdtc.hrdbs.business.common.ServiceFactory, written from this project's calls.
package kd.hdtc.hrdbs.business.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** One instance a service interface: the class {@code <package>.impl.<name without the leading I>Impl}. */
public class ServiceFactory {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> service) {
        return (T) SERVICES.computeIfAbsent(service, s -> {
            String impl = s.getPackage().getName() + ".impl." + s.getSimpleName().substring(1) + "Impl";
            try {
                return Class.forName(impl).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no implementation " + impl, e);
            }
        });
    }
}
