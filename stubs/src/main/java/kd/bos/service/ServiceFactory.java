// Stand-in for the Cosmic platform's kd.bos.service.ServiceFactory, written from this project's calls.
package kd.bos.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** One instance a platform service class. */
public class ServiceFactory {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> service) {
        return (T) SERVICES.computeIfAbsent(service, s -> {
            try {
                return s.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
