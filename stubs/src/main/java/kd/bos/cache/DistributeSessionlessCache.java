// Stand-in for the Cosmic platform's kd.bos.cache.DistributeSessionlessCache, written from this project's calls.
package kd.bos.cache;

/** A shared cache of one region; the stand-in keeps the values in memory (timeouts are not enforced). */
public interface DistributeSessionlessCache {
    void put(String key, String value, int timeoutSeconds);

    String get(String key);
}
