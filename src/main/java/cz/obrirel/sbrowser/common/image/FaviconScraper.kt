/*
 * Fetches a page's HTML while posing as iPhone Safari, then picks the largest icon that its head
 * links declare. getIcon sends the request on the shared cached client and parses the body with
 * Jsoup. It keeps only link elements whose rel is exactly one of three preferred values, then
 * reduces them to one by a size that getIconSize derives from the sizes attribute. The chosen
 * element is copied into a Favicon holding its rel, sizes, href and computed size.
 */
package cz.obrirel.sbrowser.common.image

import com.google.firebase.perf.network.FirebasePerfOkHttpClient

import cz.obrirel.sbrowser.Application

import java.io.File
import java.net.MalformedURLException
import java.net.URL
import java.util.regex.Pattern

import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jsoup.Jsoup
import org.jsoup.nodes.Element

class FaviconScraper {
    /**
     * Plain result holder; size is the getIconSize value, so -1 means no size could be read.
     */
    data class Favicon(
        val rel: String?,
        val sizes: String?,
        val href: String?,
        // calculated size
        val size: Int? = null
    )

    companion object {
        private val SIZES_PATTERN = Pattern.compile("(\\d+)x(\\d+)")

        /**
         * Built on first use and shared by every getIcon call; its 50 MiB HTTP cache lives in the
         * app cache directory, so the Application context must exist before the first fetch.
         */
        val client: OkHttpClient by lazy {
            val cacheSize = (50 * 1024 * 1024).toLong() // 50MiB
            OkHttpClient.Builder().apply {
                cache(Cache(File(Application.getAppContext().cacheDir, "favicon_cache"), cacheSize))
            }.build()
        }

        // iPhone Safari user agent
        private const val APPLE_UA =
            "Mozilla/5.0 (iPhone; CPU iPhone OS 16_6 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/16.6 Mobile/15E148 Safari/604.1"

        @JvmStatic
        @Throws(MalformedURLException::class)
        fun getIcon(url: String): Favicon {
            // Only the presence of rel in this list matters, not its order, and rel must match
            // whole, so a value such as "shortcut icon" is not kept.
            val preferredSourcePriority = listOf(
                "apple-touch-icon-precomposed",
                "apple-touch-icon",
                "icon"
            )
            val request = Request.Builder().apply {
                url(URL(url))
                addHeader("User-Agent", APPLE_UA)
                addHeader("Connection", "keep-alive")
                addHeader("x-tag-dbg", Companion::class.java.simpleName)
            }.build()
            // Runs synchronously and blocks the calling thread; a null body makes the next line
            // throw.
            val response = FirebasePerfOkHttpClient.execute(client.newCall(request))
            val document = Jsoup.parse(response.body!!.string())

            return document.head().select("link")
                // We only want links that are one of 'preferredSourcePriority'.
                .filter { preferredSourcePriority.contains(getRel(it)) }
                .reduce { element1, element2 ->
                    // The bigger the size, the more precise the picture.
                    val size1 = getIconSize(SIZES_PATTERN, element1)
                    val size2 = getIconSize(SIZES_PATTERN, element2)
                    // Get the biggest icon.
                    if (size2 > size1) element2 else element1
                }.run {
                    // Return POJO containing useful information.
                    Favicon(getRel(this), getSizes(this), getHref(this), getIconSize(SIZES_PATTERN, this))
                }
        }

        private fun getIconSize(sizePattern: Pattern, linkElement: Element): Int {
            // An apple-touch-icon without sizes counts as 180, so it beats any declared size below
            // 180.
            if ("apple-touch-icon" == getRel(linkElement) && getSizes(linkElement) == null) return 180

            // 'sizes' isn't defined anywhere. Return -1 as a size.
            val sizes: String? = getSizes(linkElement) ?: return -1

            // Find 'sizes' in protocol defined way.
            val matcher = sizePattern.matcher(sizes)
            // Only the first WxH pair counts: "16x16 32x32" gives 16, and "120x90" gives 120, the
            // larger side.
            return if (matcher.find()) {
                // Calculate width and height.
                val width = matcher.group(1)?.toInt() ?: 0
                val height = matcher.group(2)?.toInt() ?: 0

                Math.max(width, height)
            } else -1
        }

        @JvmStatic
        private fun getHref(linkElement: Element) = linkElement.attribute("href")?.value
        @JvmStatic
        private fun getRel(linkElement: Element) = linkElement.attribute("rel")?.value
        @JvmStatic
        private fun getSizes(linkElement: Element) = linkElement.attribute("sizes")?.value
    }
}
