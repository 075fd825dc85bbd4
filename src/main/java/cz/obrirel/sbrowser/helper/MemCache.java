package cz.obrirel.sbrowser.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * Simple memory cache for primitive objects.
 */
public class MemCache {

    /**
     * ALways hold reference to this lock object (static instance assigned to some object,
     * static field of some class, etc.) as same as for memCache map itself.
     */
    private static final Object LOCK = new Object();

    /**
     * Only touch this map while holding LOCK. A null result can mean a missing key or a stored
     * null.
     */
    private static Map<String, Object> memCache = new HashMap<>();

    public static void clear() {
        synchronized (LOCK) {
            memCache.clear();
        }
    }

    public static Object get(String key) {
        synchronized (LOCK) {
            return memCache.get(key);
        }
    }

    public static void put(String key, Object value) {
        synchronized (LOCK) {
            memCache.put(key, value);
        }
    }

    public static void remove(String key) {
        synchronized (LOCK) {
            memCache.remove(key);
        }
    }
}
