/*
 * Lets callers store, read and drop weather JSON responses by their URL.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.core.weather

internal interface WeatherCache {
    fun getFromCache(url: String): String?
    fun putToCache(url: String, json: String)
    fun clearCache()
    fun clearFromCache(url: String?)
}
