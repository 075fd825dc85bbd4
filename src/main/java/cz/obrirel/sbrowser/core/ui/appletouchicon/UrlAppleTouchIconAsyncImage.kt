/*
 * Looks up an icon link for a page URL and emits it as a Flow, keeping found links in a DataStore
 * map keyed by URL. On each emission of that map, a cached link is used first, then the site's
 * root apple-touch-icon.png, then a scraped favicon. A candidate counts only if a HEAD request
 * reports an image content type. A non-blank result is written back, so the store emits again and
 * that pass finds the cached link. All HEAD checks share one lazily created OkHttp client with a
 * disk cache.
 */
package cz.obrirel.sbrowser.core.ui.appletouchicon

import android.content.Context
import android.net.Uri
import androidx.datastore.core.DataStore
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import cz.obrirel.sbrowser.core.ui.appletouchicon.UrlAppleTouchIconDataStore.urlAppleTouchIconMapping
import java.io.File
import java.net.MalformedURLException
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.Cache
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import unnamed.Request

/**
 * Shared client, assigned once by getClient.
 */
private var CLIENT: OkHttpClient? = null

private const val CONTENT_TYPE = "Content-Type"

private val MIME_TYPE_IMAGE_TYPE = "image/*".toMediaType().type

fun appleTouchIcon(model: IAppleTouchIconModel, context: Context): Flow<String> =
    appleTouchIcon(model, context.urlAppleTouchIconMapping, context)


internal fun faviconScraper(url: String?, context: Context): String? {
    // isNullOrEmpty catches null and "", and isBlank adds whitespace-only input.
    if (url.isNullOrEmpty() || url.isBlank()) return null

    val protocol = if (url.startsWith("http")) url else "https://$url"
    try {
        val faviconLink = URL(URL(protocol), FaviconScraper.getIcon(protocol, context)?.href).toString()
        if (isImage(faviconLink, context)) return faviconLink
    } catch (e: MalformedURLException) {
        // Not a usable URL, no favicon
    }
    return null
}

/**
 * Synchronized so concurrent first calls cannot build two clients.
 */
@Synchronized
private fun getClient(context: Context): OkHttpClient =
    CLIENT ?: createClient(context).also {
        CLIENT = it
    }

private fun createClient(context: Context) = OkHttpClient.Builder().apply {
    // A directory of its own: FaviconScraper's client keeps its cache in "favicon_cache".
    val cacheDir = File(context.cacheDir, "apple_touch_icon_cache")
    // 50L * 1024 * 1024 = 52,428,800 bytes.
    cache(Cache(cacheDir, 50L * 1024 * 1024))
}.build()

// Sends a HEAD request and checks whether the Content-Type of the response is an image type.
private fun isImage(url: String, context: Context): Boolean {
    val request = Request.Builder()
        .url(url)
        .method("HEAD", null)
        .build()
    val call = getClient(context).newCall(request)
    // Any request failure yields null, which never equals "image", so the link is rejected;
    // "image/png" or "image/x-icon" pass, "text/html" does not.
    return (try {
        FirebasePerfOkHttpClient.execute(call).use { it.header(CONTENT_TYPE) }
    } catch (e: Exception) {
        null
    })?.let {
        it.toMediaType().type
    } == MIME_TYPE_IMAGE_TYPE
}

fun appleTouchIcon(
    model: IAppleTouchIconModel,
    dataStore: DataStore<Map<String, String>>,
    context: Context
): Flow<String> = flow {
    dataStore.data.collect {
        val url = model.appleTouchIconUrl
        // Order of preference: cached entry, root apple-touch-icon, scraped favicon, then "".
        val link = it[url] ?:
            appleTouchIcon(url, context) ?:
            faviconScraper(url, context) ?:
            ""
        // An empty result is not stored, so the lookup is retried on the next emission.
        if (link.isNotBlank()) {
            dataStore.updateData { data ->
                data + (url to link)
            }
        }
        emit(link)
    }
}.flowOn(Dispatchers.IO)

private fun appleTouchIcon(url: String, context: Context): String? {
    val uri = Uri.parse(url)
    val urlBase = "${uri.scheme ?: "https"}://${uri.host}"
    val appleTouchIconUrl = "$urlBase/apple-touch-icon.png"
    if (isImage(appleTouchIconUrl, context)) return appleTouchIconUrl
    return null
}
