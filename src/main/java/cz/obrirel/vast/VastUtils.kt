/*
 * Helpers for VAST ad tracking: a shared Ktor HTTP client, substitution of VAST macros in tracking
 * URLs, and time formatting. hitUri passes a URL through replaceMacros, which fills playhead
 * macros from timeStampToHReadble plus format_millis and the timestamp macro from getIsoTimestamp.
 * It then sends the request on the shared client in the background. hitError hands error codes to
 * the ad chain instead.
 */
package cz.obrirel.vast

import cz.obrirel.vast.model.AdWrap
import cz.obrirel.vast.request.RequestEngine
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.UserAgent
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.url
import io.ktor.http.encodeURLParameter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.offsetAt
import kotlinx.datetime.toLocalDateTime

internal object VastUtils {

    /**
     * VAST versions supported
     */
    const val MIN_SUPPORT_VAST_VERSION = 2.0
    const val MAX_SUPPORT_VAST_VERSION = 4.1

    /**
     * Built once, when the object is first used, and shared by every tracking hit. Request,
     * connect and socket timeouts are all 6000 ms, and the user agent comes from RequestEngine.
     */
    internal val client = HttpClient(RequestEngine.engine) {
        Vast.debugLog("HttpClient Installing client", this.toString() as Any)
        install(UserAgent) {
            agent = RequestEngine.userAgent
            Vast.debugLog("HttpClient Installing userAgent", RequestEngine.userAgent)
        }
        install(HttpTimeout) {
            requestTimeoutMillis = DEFAULT_TIMEOUT_MS
            connectTimeoutMillis = DEFAULT_TIMEOUT_MS
            socketTimeoutMillis = DEFAULT_TIMEOUT_MS
            Vast.debugLog("HttpClient Installing timeout", DEFAULT_TIMEOUT_MS)
        }
    }

    /**
     * Runs inside each tracking request after the URL is set, so anything it configures is applied
     * on top of that URL.
     */
    val requestBuilder: HttpRequestBuilder.() -> Unit = {

    }

    /**
     * A const is inlined, so the client above reads 6000 even though this declaration comes after
     * it.
     */
    private const val DEFAULT_TIMEOUT_MS = 6000L

    /**
     * Pads only one-character values, so "7" becomes "07" and "12" stays the same.
     */
    private fun appendZeroPrefix(value: String) =
        if (value.length == 1) "0$value" else value

    /**
     * Keeps the first three digits and left-pads shorter results with zeros: 5 gives "005" and 456
     * gives "456".
     */
    fun format_millis(millis: Long): String {
        var result = millis.toString().take(3)
        while (result.length < 3) result = "0$result"
        Vast.debugLog(::format_millis, "In $millis", "Out $result")
        return result
    }

    /**
     * The returned value is the current local date and time in ISO 8601 with the system zone's UTC
     * offset, such as "2024-01-17T08:15:07.127+01:00".
     */
    fun getIsoTimestamp(): String {
        val currentMoment = Clock.System.now()


        // The same instant is used for the fields and for the offset below, so both describe one
        // moment.
        val datetimeInSystemZone = currentMoment.toLocalDateTime(TimeZone.currentSystemDefault())


        val year = datetimeInSystemZone.year.toString()
        val month = appendZeroPrefix(datetimeInSystemZone.monthNumber.toString())
        val day = appendZeroPrefix(datetimeInSystemZone.dayOfMonth.toString())
        val hour = appendZeroPrefix(datetimeInSystemZone.hour.toString())
        val minute = appendZeroPrefix(datetimeInSystemZone.minute.toString())
        val second = appendZeroPrefix(datetimeInSystemZone.second.toString())

        TimeZone.currentSystemDefault()
        // UtcOffset prints as "+01:00" style, or "Z" when the offset is zero.
        val offset = TimeZone.currentSystemDefault().offsetAt(currentMoment).toString()
        // The nanosecond field divided by a million lies in 0..999, so 7 ms is written as "007".
        val millis = format_millis((datetimeInSystemZone.nanosecond / 1_000_000).toLong())

        val formatted = "$year-$month-${day}T$hour:$minute:$second.$millis$offset"

        Vast.debugLog(::getIsoTimestamp, "Result: $formatted")
        return formatted
    }

    /**
     * A null chain is only logged. Otherwise the error code goes to the chain's own hitError.
     */
    fun hitError(chain: AdWrap?, error: Int) {
        Vast.debugLog(::hitError, error, chain?.toString())
        chain?.hitError(error)
    }

    fun hitUri(uri: String?, contentPlayhead: Long, assetUri: String?) {
        // No URL means nothing to track.
        if (uri == null) return
        Vast.debugLog(::hitUri, uri, contentPlayhead, assetUri)
        val parsed = replaceMacros(uri, contentPlayhead, assetUri)
        // If macro replacement gives an empty string, no request is sent.
        if (parsed?.isNotEmpty() == true) {
            // The request runs in the background and does not block, and the caller gets no
            // result.
            GlobalScope.launch {
                try {
                    val client = client
                    val requestBuilder = requestBuilder
                    client.prepareRequest {
                        url(parsed)
                        requestBuilder()
                    }.execute()
                    Vast.debugLog(::hitUri, "Done $parsed")
                } catch (e: Exception) {
                    Vast.debugLog(::hitUri, "Error $uri")
                }
            }
        }
    }

    fun replaceMacros(uri: String?, contentPlayhead: Long, assetUri: String?): String? {
        Vast.debugLog(::replaceMacros, uri, contentPlayhead, assetUri)
        if (uri == null) return uri
        var replaced = uri
        // Playhead in ms is split into whole seconds and a remainder. For 3723456, seconds is 3723
        // and millis is 456, so the time is "01:02:03.456".
        if (replaced.contains("[CONTENTPLAYHEAD]") || replaced.contains("[ADPLAYHEAD]")) {
            val seconds = contentPlayhead / 1000
            val millis = contentPlayhead % 1000
            // timeStampToHReadble expects milliseconds
            val time = timeStampToHReadble(seconds * 1000) + "." + format_millis(millis)
            replaced = replaced.replace("[CONTENTPLAYHEAD]", time).replace("[ADPLAYHEAD]", time)
        }

        // The remaining macros become computed or fixed values. MEDIAPLAYHEAD drops the
        // milliseconds, so 3723456 gives "01:02:03". CACHEBUSTING is a random value from 0 to
        // 99999999, with no padding. ASSETURI and TIMESTAMP are URL-encoded, and a null asset URI
        // becomes an empty string.
        replaced = replaced
            .replace("[VIEWED_SECONDS]", "${contentPlayhead / 1000}")
            .replace(
                "[CACHEBUSTING]",
                ((0 until Long.MAX_VALUE).random() % 100000000).toString()
            )
            .replace("[ASSETURI]", (assetUri ?: "").encodeURLParameter())
            .replace("[TIMESTAMP]", getIsoTimestamp().encodeURLParameter())
            .replace("[MEDIAPLAYHEAD]", timeStampToHReadble(contentPlayhead / 1000 * 1000))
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
            .replace("[SERVERSIDE]", "0")
            .replace("[DEVICEIP]", "-1")
            .replace("[DOMAIN]", "www.portal.example")
            .replace("[PAGEURL]", "-1")
            .replace("[APPBUNDLE]", "-1")
            .replace("[VASTVERSIONS]", "2,5,6,7,8,11,12")
            .replace("[APIFRAMEWORKS]", "-1")
            .replace("[EXTENSIONS]", "-1")
            .replace("[VERIFICATIONVENDORS]", "-1")
            .replace("[OMIDPARTNER]", "unknown")
            .replace(
                "[PLAYERCAPABILITIES]",
                "skip,mute,autoplay,mautoplay,fullscreen,icon"
            )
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

        Vast.debugLog(::replaceMacros, "Done $replaced")
        return replaced
    }

    /**
     * Reads the value as epoch milliseconds in UTC and keeps only hours, minutes and seconds. For
     * example, 3723000 becomes "01:02:03".
     */
    fun timeStampToHReadble(rawtime: Long): String {
        val datetimeInSystemZone = Instant.fromEpochMilliseconds(rawtime)
            .toLocalDateTime(TimeZone.UTC)
        val hour = appendZeroPrefix(datetimeInSystemZone.hour.toString())
        val minute = appendZeroPrefix(datetimeInSystemZone.minute.toString())
        val second = appendZeroPrefix(datetimeInSystemZone.second.toString())
        Vast.debugLog(::timeStampToHReadble, "In $rawtime", "Out $hour:$minute:$second")
        return "$hour:$minute:$second"
    }
}
