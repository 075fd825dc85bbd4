/*
 * Keeps every ScrollState in one HashMap stored in MemCache under a single key. Each operation
 * locks on LOCK and fetches the map lazily. clear removes the whole map, so the next call starts a
 * fresh empty one.
 */
package cz.obrirel.sbrowser.homepage;

import cz.obrirel.sbrowser.helper.MemCache;

import java.util.HashMap;
import java.util.Map;

/**
 * Transient in-memory cache of scroll states, keyed by uuid.
 */
public class ScrollStateCache {

	private static final Object LOCK = new Object();

	private static String MEM_CACHE_KEY = "native_hp_scroll_states";

	public static void add(String uuid, ScrollState data) {
		synchronized (LOCK) {
			Map<String, ScrollState> map = getMap();
			map.put(uuid, data);
		}
	}

	/**
	 * Returns null for a uuid that was never added, was removed or was cleared.
	 */
	public static ScrollState get(String uuid) {
		synchronized (LOCK) {
			Map<String, ScrollState> map = getMap();
			return map.get(uuid);
		}
	}

	public static void remove(String uuid) {
		synchronized (LOCK) {
			Map<String, ScrollState> map = getMap();
			map.remove(uuid);
		}
	}

	public static void clear() {
		synchronized (LOCK) {
			MemCache.remove(MEM_CACHE_KEY);
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, ScrollState> getMap() {
		// When the map is missing, either before first use or after clear, a new empty map is
		// created and stored under the same key.
		Map<String, ScrollState> map = (Map<String, ScrollState>) MemCache.get(MEM_CACHE_KEY);
		if (map == null) {
			map = new HashMap<>();
			MemCache.put(MEM_CACHE_KEY, map);
		}
		return map;
	}

}
