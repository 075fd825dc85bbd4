/*
 * Keeps weather JSON in memory, keyed by URL, in a ConcurrentHashMap so that access can happen
 * from several threads.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.core.weather

import java.util.concurrent.ConcurrentHashMap

internal class MemoryWeatherCache : WeatherCache {

    private var inMemoryCache: MutableMap<String, String> = ConcurrentHashMap()

    override fun getFromCache(url: String): String? {
        return inMemoryCache[url]
    }

    override fun putToCache(url: String, json: String) {
        inMemoryCache[url] = json
    }

    override fun clearCache() {
        // Swaps in a new empty map instead of clearing the current one.
        inMemoryCache = ConcurrentHashMap()
    }

    override fun clearFromCache(url: String?) {
        inMemoryCache.remove(url)
    }
}
