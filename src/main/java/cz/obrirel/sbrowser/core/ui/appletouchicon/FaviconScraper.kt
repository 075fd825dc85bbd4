package cz.obrirel.sbrowser.core.ui.appletouchicon

import android.content.Context
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import java.io.File
import java.net.URL
import java.util.regex.Pattern
import kotlin.math.max
import unnamed.ConnectionPool
import unnamed.DiskCache
import unnamed.Element
import unnamed.HtmlUtils
import unnamed.HttpCallFactory
import unnamed.HttpClient2
import unnamed.Request
import unnamed.RequestBuilder2

/**
 * Scrapes links for icons referenced in a web page HTML and returns a Favicon object that represents a reference for the "largest" icon of a web page.
 */
class FaviconScraper {

    companion object {
        /**
         * Sent as User-Agent, so the page is requested as an iPhone browser would request it.
         */
        private const val APPLE_UA =
            "Mozilla/5.0 (iPhone; CPU iPhone OS 16_6 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/16.6 Mobile/15E148 Safari/604.1"

        /**
         * Shared HTTP client with a disk cache for the scraped responses.
         */
        @JvmStatic
        private var CLIENT: HttpCallFactory? = null

        /**
         * Pattern for extracting width and height of the icon from the "sizes" attribute, e.g. "192x192".
         */
        @JvmStatic
        private val SIZES_PATTERN: Pattern = Pattern.compile("(\\d+)x(\\d+)")

        /**
         * Access a Favicon of a web page for it's url [url].
         *
         * @param url website url
         * @return the icon with the largest size, or null if no icon was found or the request failed
         */
        @JvmStatic
        fun getIcon(url: String, context: Context): Favicon? {
            /**
             * From html "sizes" attribute, compute "max width and height" of the icon specified in html code.
             * @return maximum size in pixels as integer, 180 for an "apple-touch-icon" without "sizes",
             * or -1 if "sizes" attribute not found or not matching [sizesPattern].
             */
            fun getSize(sizesPattern: Pattern, link: Element): Int {
                val rel = link.rel
                // An apple-touch-icon without sizes counts as 180, which beats any link whose
                // sizes are missing or unparseable (-1).
                return when {
                    "apple-touch-icon" == rel && link.sizes == null -> 180
                    else -> {

                        val sizes = link.sizes ?: return -1

                        val matcher = sizesPattern.matcher(sizes)
                        if (matcher.find()) {
                            // Takes the larger side of the first match only. For example, "32x64"
                            // gives 64, and "16x16 32x32" gives 16. A digit run too long for Int
                            // throws, and getIcon then returns null.
                            max(matcher.group(1)?.toInt() ?: 0, matcher.group(2)?.toInt() ?: 0)
                        } else -1
                    }
                }
            }

            try {

                /**
                 * Icon references scraped from the web page HTML code are restricted by their "rel" attribute
                 * to values "apple-touch-icon-precomposed", "apple-touch-icon" or "icon".
                 */
                val allRels = listOf("apple-touch-icon-precomposed", "apple-touch-icon", "icon")

                // An invalid url throws here and makes getIcon return null. The x-tag-dbg value is
                // the companion's simple name, "Companion".
                return RequestBuilder2().url(URL(url))
                    .addHeader("User-Agent", APPLE_UA)
                    .addHeader("Connection", "keep-alive")
                    .addHeader("x-tag-dbg", Companion::class.java.simpleName)
                    .let { Request(it) }
                    .let {
                        FirebasePerfOkHttpClient.execute(context.client.newCall(it))
                            .body
                            .string()
                    }
                    .let { HtmlUtils.parseHtml(it) }
                    .let { parsedHtml ->
                        val favicons = mutableListOf<Element>()
                        // If no link matches, the reduce below throws on the empty list and
                        // getIcon returns null.
                        parsedHtml
                            .head()
                            .select()
                            .forEach { element ->
                                if (allRels.contains(element.rel)) {
                                    // The whole rel value must equal an entry exactly and
                                    // case-sensitively, so "shortcut icon" or "Icon" is skipped.
                                    favicons.add(element)
                                }
                            }
                        /**
                         * Return a favicon of the link with the largest size.
                         */
                        favicons.reduce { acc, next ->
                            if (getSize(SIZES_PATTERN, acc) < getSize(SIZES_PATTERN, next)) {
                                next
                            } else {
                                // On equal sizes the earlier link is kept, because only a strictly
                                // larger size replaces acc.
                                acc
                            }
                        }
                            .let {
                                // size is -1 when the chosen link has no usable sizes, for example
                                // an "icon" link without the attribute.
                                Favicon(it.rel, it.sizes, it.href, getSize(SIZES_PATTERN, it))
                            }
                    }
            } catch (e: Exception) {
                // Any failure (bad url, network, parsing, or no matching link) ends as null rather
                // than propagating.
                return null
            }
        }

        /**
         * Value of the "sizes" attribute of the <link ...> tag, or null if missing.
         */
        @JvmStatic
        private val Element.sizes: String?
            get() = attribute("sizes")?.value

        /**
         * Value of the "rel" attribute of the <link ...> tag, or null if missing.
         */
        @JvmStatic
        private val Element.rel: String?
            get() = attribute("rel")?.value

        /**
         * Value of the "href" attribute of the <link ...> tag, or null if missing.
         */
        @JvmStatic
        private val Element.href: String?
            get() = attribute("href")?.value

        /**
         * Extension for fresh/existing access to [CLIENT]
         */
        @JvmStatic
        val Context.client: HttpCallFactory
            get() = getClientInstance(this)

        @JvmStatic
        @Synchronized
        private fun getClientInstance(context: Context): HttpCallFactory {
            // Client with a 50 MB disk cache and a single pooled connection
            fun factory(): HttpCallFactory = HttpClient2()
                .apply {
                    // 50L * 1024 * 1024 = 52,428,800 bytes.
                    cache = DiskCache(File(context.cacheDir, "favicon_cache"), 50L * 1024 * 1024)
                    connectionPool = ConnectionPool(1, 1)
                }
                .let { HttpCallFactory(it) }

            // The client is built on first use and reused after that, so the first caller's
            // context decides the cache directory.
            val instance = CLIENT ?: factory()
            CLIENT = instance
            return instance
        }
    }

    /**
     * A simple data class that represents a favicon.
     *
     * @param rel html 'rel' attribute of the link to an icon
     * @param sizes html 'sizes' attribute of the link to an icon
     * @param href html 'href' target url of the link to an icon
     * @param size html 'sizes' attribute parsed as the biggest size of the icon
     *
     * Example:
     *   size = 180 with sizes="180x180"
     *   size = 192 with sizes="192x192"
     */
    data class Favicon(
        val rel: String?,
        val sizes: String?,
        val href: String?,
        val size: Int? = null
    )
}
