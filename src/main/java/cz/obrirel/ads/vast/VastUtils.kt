/*
 * Shared helpers for VAST ad handling: one Ktor HTTP client with 6-second timeouts, a request
 * builder that sets the user agent, time formatting for playhead and timestamp macros, and
 * tracking pings that run in the background. hitUri passes a tracking URI through replaceMacros,
 * then sends it on GlobalScope, so the caller does not wait and request exceptions are only
 * logged. replaceMacros fills in the playhead, viewed seconds, a random cache buster, the
 * URL-encoded asset URI and a local ISO timestamp, and writes fixed values into the remaining
 * known macros. hitError forwards an error code to the chain only when one is given.
 */
package cz.obrirel.ads.vast

import cz.obrirel.ads.config.KmmBuildConfig
import cz.obrirel.ads.request.RequestEngine
import cz.obrirel.ads.vast.model.AdWrap
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.HttpTimeoutConfig
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.http.encodeURLParameter
import io.ktor.http.userAgent
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.offsetAt
import kotlinx.datetime.toLocalDateTime

internal object VastUtils {

    private val TAG: String = VastUtils::class.simpleName!!

    const val MIN_SUPPORT_VAST_VERSION = 2.0

    const val MAX_SUPPORT_VAST_VERSION = 4.1

    /**
     * One value is used for the request, socket and connect timeouts alike.
     */
    private const val DEFAULT_TIMEOUT_MS = 6000L

    /**
     * Created once, when the object is first used; installing HttpTimeout here bounds every
     * tracking request that hitUri sends.
     */
    internal val client: HttpClient = HttpClient(RequestEngine.engine) {
        configureHttpClient(this)
    }

    /**
     * Passed to client.request in hitUri, so each tracking request carries the user agent from
     * KmmBuildConfig.
     */
    val requestBuilder: HttpRequestBuilder.() -> Unit = {
        applyUserAgent(this)
    }

    private fun configureHttpClient(httpClientConfig: HttpClientConfig<*>) {
        Vast.debugLog("HttpClient Installing client", httpClientConfig.toString())

        httpClientConfig.install(HttpTimeout) {
            configureTimeouts(this)
        }
    }

    private fun configureTimeouts(install: HttpTimeoutConfig) {
        with(install) {
            requestTimeoutMillis = DEFAULT_TIMEOUT_MS
            socketTimeoutMillis = DEFAULT_TIMEOUT_MS
            connectTimeoutMillis = DEFAULT_TIMEOUT_MS
            Vast.debugLog("HttpClient Installing timeout",
                DEFAULT_TIMEOUT_MS)
        }
    }

    private fun applyUserAgent(httpRequestBuilder: HttpRequestBuilder) {
        with(KmmBuildConfig) {
            httpRequestBuilder.userAgent(userAgent)
            Vast.debugLog("VastUtils HttpRequestBuilder.userAgent",
                userAgent)
        }
    }

    /**
     * Keeps at most the first three digits of the decimal text and left-pads them to three, e.g. 7
     * gives "007" and 45 gives "045"; replaceMacros passes milliseconds % 1000, so a non-negative
     * playhead never needs truncation.
     */
    fun format_millis(millis: Long): String {
        val addZeroes = millis.toString().take(3).padStart(3, '0')
        Vast.debugLog(VastUtils::format_millis, "In $millis", "Out $addZeroes")
        return addZeroes
    }

    /**
     * Pads a one-character value to two characters, e.g. "7" becomes "07"; longer values come back
     * unchanged.
     */
    private fun appendZeroPrefix(value: String): String {
        if (value.length == 1) {
            return "0$value"
        }
        return value
    }

    /**
     * Only hour, minute and second are kept, so the date is dropped and durations of a day or more
     * wrap, e.g. 90061000 ms (25 h 1 min 1 s) gives "01:01:01".
     */
    fun timeStampToHReadble(rawtime: Long): String {
        // epoch milliseconds read as a UTC time of day
        val dateTime = Instant.fromEpochMilliseconds(rawtime).toLocalDateTime(TimeZone.UTC)
        val hours = appendZeroPrefix(dateTime.hour.toString())
        val mins = appendZeroPrefix(dateTime.minute.toString())
        val secs = appendZeroPrefix(dateTime.second.toString())

        Vast.debugLog(VastUtils::timeStampToHReadble, "In $rawtime", "Out $hours:$mins:$secs")
        return "$hours:$mins:$secs"
    }

    /**
     * Builds year-month-dayThh:mm:ss in the system time zone, followed by the text form of that
     * zone's UTC offset.
     */
    fun getIsoTimestamp(): String {
        val instant = Clock.System.now()
        val localDateTime = instant.toLocalDateTime(TimeZone.currentSystemDefault())

        // local time in the system default time zone followed by its UTC offset
        val datetime = localDateTime.year.toString() + '-' +
            appendZeroPrefix(localDateTime.monthNumber.toString()) + '-' +
            appendZeroPrefix(localDateTime.dayOfMonth.toString()) + 'T' +
            appendZeroPrefix(localDateTime.hour.toString()) + ':' +
            appendZeroPrefix(localDateTime.minute.toString()) + ':' +
            appendZeroPrefix(localDateTime.second.toString()) +
            TimeZone.currentSystemDefault().offsetAt(Clock.System.now()).toString()

        Vast.debugLog(VastUtils::getIsoTimestamp,
            "Result: $datetime")
        return datetime
    }

    /**
     * With a null chain the call only logs.
     */
    fun hitError(chain: AdWrap?, error: Int) {
        Vast.debugLog(VastUtils::hitError, error, chain?.toString())
        chain?.hitError(error)
    }

    /**
     * A null URI returns before logging or doing any macro work.
     */
    fun hitUri(uri: String?, contentPlayhead: Long, assetUri: String?) {
        if (uri == null) return

        Vast.debugLog(
            VastUtils::hitUri,
            uri,
            contentPlayhead,
            assetUri)

        val replacedUri = replaceMacros(uri, contentPlayhead, assetUri)

        // Empty results are not requested; the launched coroutine is not tied to any caller scope,
        // and on failure it logs the URI from before macro replacement.
        if (replacedUri != null && replacedUri.isNotEmpty()) {
            replacedUri.let {
                GlobalScope.launch {
                    try {
                        client.request(replacedUri, requestBuilder)
                        Vast.debugLog(VastUtils::hitUri, "Done $it")
                    } catch (e: Exception) {
                        Vast.debugLog(VastUtils::hitUri, "Error $uri")
                    }
                }
            }
        }
    }

    fun replaceMacros(uri: String?, contentPlayhead: Long, assetUri: String?): String? {
        Vast.debugLog(
            VastUtils::replaceMacros,
            uri,
            contentPlayhead,
            assetUri)

        // Null in gives null out.
        if (uri == null) return uri

        var result: String = uri

        // [ADPLAYHEAD] represent [CONTENTPLAYHEAD] too
        if (uri.contains("[CONTENTPLAYHEAD]") || uri.contains("[ADPLAYHEAD]")) {
            val seconds = (contentPlayhead / 1000)
            val milis = contentPlayhead % 1000

            // playhead to HH:MM:SS.mmm format
            val time = "${timeStampToHReadble(seconds * 1000)}.${format_millis(milis)}"
            result = uri
                .replace("[CONTENTPLAYHEAD]", time)
                .replace("[ADPLAYHEAD]", time)
        }

        // Integer division truncates, so 83500 ms gives "83".
        val seconds = (contentPlayhead / 1000)
        result = result.replace("[VIEWED_SECONDS]", seconds.toString())

        // The modulo limits the value to 0..99999999, so it has up to eight digits and is not
        // zero-padded.
        val cacheBuster = (0 until Long.MAX_VALUE).random() % 100000000
        result = result.replace("[CACHEBUSTING]", cacheBuster.toString())

        // A null asset URI becomes an empty parameter; the timestamp is URL-encoded as well,
        // because it contains ':' and may contain '+'.
        val cache = assetUri ?: ""
        // Each replace covers every occurrence of its macro; bracketed macros not named here stay
        // in the URI unchanged. MEDIAPLAYHEAD gets whole seconds only, e.g. 83500 gives
        // "00:01:23".
        result = result
            .replace("[ASSETURI]", cache.encodeURLParameter())
            .replace("[TIMESTAMP]", getIsoTimestamp().encodeURLParameter())
            .replace("[MEDIAPLAYHEAD]", timeStampToHReadble(seconds * 1000))
            .replace("[BREAKPOSITION]", "-1")
            .replace("[BLOCKEDADCATEGORIES]", "-1")
            .replace("[ADCOUNT]", "-1")
            .replace("[TRANSACTIONID]", "-1")
            .replace("[BREAKPOSITION]", "-1")
            .replace("[ADTYPE]", "-1")
            .replace("[UNIVERSALADID]", "-1")
            .replace("[IFA]", "-1")
            .replace("[IFATYPE]", "-1")
            .replace("[CLIENTUA]", "-1")
            .replace("[SERVERUA]", "-1")
            .replace("[CLIENTUA]", "-1")
            .replace("[DEVICEUA]", "-1")
            .replace("[SERVERSIDE]", "0") // 0 serverSide = false 1 serverSide = true
            .replace("[DEVICEIP]", "-1")
            .replace("[DOMAIN]", "www.obrirel.cz")
            .replace("[PAGEURL]", "-1")
            .replace("[APPBUNDLE]", "-1")
            .replace("[VASTVERSIONS]", "2,5,6,7,8,11,12")
            .replace("[APIFRAMEWORKS]", "-1")
            .replace("[EXTENSIONS]", "-1")
            .replace("[VERIFICATIONVENDORS]", "-1")
            .replace("[OMIDPARTNER]", "unknown")
            .replace("[PLAYERCAPABILITIES]", "skip,mute,autoplay,mautoplay,fullscreen,icon")
            .replace("[CLICKTYPE]", "1")
            .replace("[PLAYERSTATE]", "-1")
            .replace("[INVENTORYSTATE]", "-1")
            .replace("[PLAYERSIZE]", "-1")
            .replace("[CONTENTID]", "-1")
            .replace("[CONTENTURI]", "-1")
            .replace("[PODSEQUENCE]", "-1")
            .replace("[ADSERVINGID]", "-1")
            .replace("[CLICKPOS]", "-1")
            .replace("[REASON]", "-1")
            .replace("[LIMITADTRACKING]", "-1")
            .replace("[REGULATIONS]", "-1")
            .replace("[GDPRCONSENT]", "-1")
            .replace("[LIMITADTRACKING]", "-1")

        Vast.debugLog(VastUtils::replaceMacros, "Done $result")
        return result
    }
}
