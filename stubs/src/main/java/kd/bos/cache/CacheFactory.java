// Stand-in for the Cosmic platform's kd.bos.cache.CacheFactory, written from this project's calls.
package kd.bos.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The caches of the stand-in platform, in memory. */
public class CacheFactory {
    private static final CacheFactory COMMON = new CacheFactory();
    private final TempFileCache tempFileCache = new TempFileCache();
    private final Map<String, DistributeSessionlessCache> regions = new ConcurrentHashMap<>();

    public static CacheFactory getCommonCacheFactory() {
        return COMMON;
    }

    public TempFileCache getTempFileCache() {
        return tempFileCache;
    }

    public DistributeSessionlessCache getDistributeSessionlessCache(String region) {
        return regions.computeIfAbsent(region, r -> new DistributeSessionlessCache() {
            private final Map<String, String> values = new ConcurrentHashMap<>();

            @Override
            public void put(String key, String value, int timeoutSeconds) {
                values.put(key, value);
            }

            @Override
            public String get(String key) {
                return values.get(key);
            }
        });
    }
}
