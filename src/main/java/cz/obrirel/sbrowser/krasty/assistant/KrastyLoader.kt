/*
 * KrastyLoader fetches assistant data for a page URL and, when the answer names a promo type, also
 * fetches that promo's details. `load` calls `loadResponse`, which POSTs a JSON body to the search
 * endpoint. That body comes from `createRequestBody`, which adds location through
 * `createGeoObject`. If the parsed data carries a `promoType` that `PersistentConfig` has not
 * marked as resolved, `loadPromo` GETs it and attaches the result to the same `KrastyData`. Both
 * endpoints share the base URL from `getKrastyApiUrl`, and `loadAsync`, `loadBlocking` and
 * `loadPromoBlocking` let code outside coroutines run these suspend functions.
 */
package cz.obrirel.sbrowser.krasty.assistant

import android.content.Context
import android.location.LocationManager
import android.text.TextUtils
import cz.obrirel.sbrowser.SbrowserAccountManager
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.async.ReturnListener
import cz.obrirel.sbrowser.common.network.openConnectionWithUA
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.krasty.assistant.model.KrastyData
import cz.obrirel.sbrowser.krasty.assistant.model.KrastyPromo
import cz.obrirel.sbrowser.location.IpLocationProvider
import cz.obrirel.sbrowser.location.LocationUtils
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.user.UserProvider
import cz.obrirel.stats.SznStats
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONObject
import com.google.gson.Gson

object KrastyLoader {
    /**
     * Holds a `%s` placeholder that `loadPromo` fills with the promo type via `String.format`.
     */
    private const val SUFFIX_PROMO = "/promoType/%s"
    private const val SUFFIX_SEARCH = "/search"
    /**
     * Used whenever the custom API URL is disabled or empty in `PersistentConfig`.
     */
    const val URL_KRASTY_API_DEFAULT = "https://zeptejsekrastyho.obrirel.cz/api/v2"

    /**
     * Any failure yields null, so callers cannot tell an error from "no data". A 404 returns null
     * silently, other non-200 codes are logged as non-fatal, and exceptions are swallowed. The
     * query URL travels in the JSON body, not in the request URL.
     */
    private suspend fun loadResponse(context: Context, queryUrl: String?, panelId: Long): KrastyData? = withContext(Dispatchers.IO) {
        var connection: HttpURLConnection? = null
        try {
            val url = URL(getSearchUrl(context))
            val user = UserProvider.getUserProvider(context).currentUser
            // An empty token stands for "no user or no stored token", and the blank check below
            // then leaves it out of the cookie.
            val authToken = if (user == null) "" else SbrowserAccountManager.getManager(context).peekAuthToken(user) ?: ""
            connection = url.openConnectionWithUA()
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.doInput = true
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            connection.instanceFollowRedirects = true
            // consent and login token are passed as cookies
            val cookie = StringBuilder()
            // With both values present the header reads `euconsent-v2=C;ds=T;`. With neither, the
            // Cookie header is still set, to an empty string.
            val euConsent = SznStats.euconsent
            if (!euConsent.isNullOrBlank()) {
                cookie.append("euconsent-v2=$euConsent;")
            }
            if (!authToken.isBlank()) {
                cookie.append("ds=$authToken;")
            }
            connection.setRequestProperty("Cookie", cookie.toString())
            // The body must be fully written and the stream closed before `responseCode` is read,
            // because reading it sends the request.
            val requestBody = createRequestBody(context, queryUrl, panelId)
            val os = connection.outputStream
            val bytes = requestBody.toByteArray(Charset.forName("UTF-8"))
            os.write(bytes)
            os.close()
            val responseCode = connection.responseCode
            if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                return@withContext null
            }
            if (responseCode != HttpURLConnection.HTTP_OK) {
                Analytics.logNonFatalException(Exception("Could not load Krasty data: $responseCode"))
                return@withContext null
            }
            BufferedReader(InputStreamReader(connection.inputStream)).use {
                val builder = StringBuilder()
                var line: String?
                while (it.readLine().also { line = it } != null) {
                    builder.append(line)
                }
                return@withContext KrastyData(builder.toString())
            }
        } catch (e: Exception) {
        } finally {
            // Runs on every path, including the early returns, so the connection is released even
            // when the code returns null.
            connection?.disconnect()
        }
        return@withContext null
    }

    /**
     * A null or empty `queryUrl` returns null without any network call. A failed promo fetch only
     * leaves `krastyPromo` null, and the main data is still returned.
     */
    suspend fun load(context: Context, queryUrl: String?, panelId: Long): KrastyData? {
        if (TextUtils.isEmpty(queryUrl)) {
            return null
        }
        val krastyData = loadResponse(context, queryUrl, panelId)
        if (krastyData == null || krastyData.promoType == null) {
            return krastyData
        }
        val persistentConfig = PersistentConfig.getInstance(context)
        // A promo type already marked as resolved skips the second request, so `krastyPromo` stays
        // unset.
        if (persistentConfig.wasKrastyPromoResolved(krastyData.promoType!!)) {
            return krastyData
        }
        krastyData.krastyPromo = loadPromo(context, krastyData.promoType!!)
        return krastyData
    }

    /**
     * Returns null on a non-200 status, a network error or a Gson parse error, because the catch
     * swallows them all.
     */
    suspend fun loadPromo(context: Context, promo: String): KrastyPromo? = withContext(Dispatchers.IO) {
        var connection: HttpURLConnection? = null
        try {
            val url = URL(String.format(getPromoUrl(context), promo))
            connection = url.openConnectionWithUA()
            connection.requestMethod = "GET"
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                return@withContext null
            }
            BufferedReader(InputStreamReader(connection.inputStream)).use {
                val builder = StringBuilder()
                var line: String?
                while (it.readLine().also { line = it } != null) {
                    builder.append(line)
                }
                return@withContext Gson().fromJson(builder.toString(), KrastyPromo::class.java)
            }
        } catch (e: Exception) {
        } finally {
            connection?.disconnect()
        }
        return@withContext null
    }

    /**
     * Each call builds a fresh scope that no lifecycle owns, so the returned Job is the only
     * handle for cancelling it. The listener is called on the main dispatcher. The network steps
     * inside `load` catch their own exceptions, so failures there arrive as `onReturn(null)`
     * rather than `onError`.
     */
    @JvmStatic
    fun loadAsync(context: Context, queryUrl: String?, panelId: Long, listener: ReturnListener<KrastyData?>?): Job {
        return CoroutineScope(Dispatchers.IO).launch {
            try {
                val result = load(context, queryUrl, panelId)
                withContext(Dispatchers.Main) {
                    listener?.onReturn(result)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    listener?.onError(e)
                }
            }
        }
    }

    @JvmStatic
    fun loadBlocking(context: Context, queryUrl: String?, panelId: Long): KrastyData? {
        // Blocks the calling thread until `load` finishes. The network work itself still switches
        // to `Dispatchers.IO`.
        return runBlocking {
            return@runBlocking load(context, queryUrl, panelId)
        }
    }

    @JvmStatic
    fun loadPromoBlocking(context: Context, promo: String): KrastyPromo? {
        return runBlocking {
            return@runBlocking loadPromo(context, promo)
        }
    }

    fun getPromoUrl(context: Context): String {
        return getKrastyApiUrl(context) + SUFFIX_PROMO
    }

    fun getSearchUrl(context: Context): String {
        return getKrastyApiUrl(context) + SUFFIX_SEARCH
    }

    private fun getKrastyApiUrl(context: Context): String {
        val config = PersistentConfig.getInstance(context)
        return if (config.isKrastyApiCustomUrlEnabled && !TextUtils.isEmpty(config.krastyApiCustomUrl)) {
            if (config.krastyApiCustomUrl.endsWith("/")) {
                config.krastyApiCustomUrl.substring(0, config.krastyApiCustomUrl.length - 1)
            } else {
                config.krastyApiCustomUrl
            }
        } else {
            URL_KRASTY_API_DEFAULT
        }
    }

    /**
     * Fields are added before the try, so they are always present. If reading the user throws, the
     * geo step is skipped too, and the body is sent without `userId` and `geo`.
     */
    suspend fun createRequestBody(context: Context, queryUrl: String?, panelId: Long): String {
        val jsonObject = JSONObject()
        val config = PersistentConfig.getInstance(context)
        val ssid = config.ssid
        // `tabId` is sent as a JSON string, not a number.
        val panelIdStr = panelId.toString()
        jsonObject.put("ssid", ssid)
        jsonObject.put("sid", Utils.getSid())
        jsonObject.put("url", queryUrl)
        jsonObject.put("tabId", panelIdStr)
        jsonObject.put("templateUrl", config.krastyDefaultBaseUrl)
        jsonObject.put("app", "android/16.0.1")
        jsonObject.put("connectionType", Utils.getConnectionType(context))
        try {
            val user = UserProvider.getUserProvider(context)
            // `userId` is sent only for a logged-in user whose stored `emailUserId` is not the -1
            // value.
            if (user.isUser && config.emailUserId != -1) {
                jsonObject.put("userId", config.emailUserId)
            }
            val geoObject = createGeoObject(context)
            jsonObject.put("geo", geoObject)
        } catch (e: Exception) {
            // error adding user or location to krasty request
        }
        return jsonObject.toString()
    }

    // falls back to the IP based location when no network location is known
    private suspend fun createGeoObject(context: Context): Any {
        // Only the network provider's cached fix is read. No new location request is made here.
        val lastKnown = LocationUtils.getLastKnownLocation(context, LocationManager.NETWORK_PROVIDER)
        if (lastKnown != null) {
            val jsonObject = JSONObject()
            jsonObject.put("longitude", lastKnown.longitude)
            jsonObject.put("latitude", lastKnown.latitude)
            jsonObject.put("accuracy", lastKnown.accuracy)
            return jsonObject
        } else {
            val lastLocation = IpLocationProvider.getInstance(context).getLastKnownIpLocation()
            if (lastLocation != null) {
                val jsonObject = JSONObject()
                jsonObject.put("longitude", lastLocation.location.lng)
                jsonObject.put("latitude", lastLocation.location.lat)
                jsonObject.put("accuracy", lastLocation.accuracy)
                return jsonObject
            }
        }
        // Returning `JSONObject.NULL` makes the body contain `"geo": null`. A plain Kotlin null
        // passed to `put` would drop the key instead.
        return JSONObject.NULL
    }
}
