/*
 * Caches KrastyData by id in a map that is stored in MemCache under a single key. Every public
 * call holds one static lock, so creating the map and reading or writing it happen one call at a
 * time.
 */
package cz.obrirel.sbrowser.krasty.assistant;

import cz.obrirel.sbrowser.helper.MemCache;
import cz.obrirel.sbrowser.krasty.assistant.model.KrastyData;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory cache of parsed Krasty data, keyed by id.
 */
public class KrastyDataCache {
    private final static Object LOCK = new Object();
    private static String MEM_CACHE_KEY = "krasty_assistant_data";

    public static void add(long id, KrastyData data) {
        synchronized (LOCK) {
            getMap().put(id, data);
        }
    }

    public static void clear() {
        synchronized (LOCK) {
            MemCache.remove(MEM_CACHE_KEY);
        }
    }

    public static KrastyData get(long id) {
        synchronized (LOCK) {
            return getMap().get(id);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<Long, KrastyData> getMap() {
        // Creates and stores the map when it is missing, including after clear, which removes the
        // whole map instead of emptying it. Callers must hold LOCK.
        Map<Long, KrastyData> map = (Map<Long, KrastyData>)MemCache.get(MEM_CACHE_KEY);
        if (map == null) {
            map = new HashMap<>();
            MemCache.put(MEM_CACHE_KEY, map);
        }
        return map;
    }

    public static void remove(long id) {
        synchronized (LOCK) {
            getMap().remove(id);
        }
    }
}
