/*
 * Posts a JSON search request to the Krasty API and wraps the raw reply in KrastyData. loadAsync
 * runs load on the IO dispatcher and hands the result or error to the listener on the main thread.
 * load skips empty queries, and loadResponse builds the request: getSearchUrl picks the endpoint,
 * consent and auth cookies are attached, and createRequestBody supplies the body, including
 * location from createGeoObject. loadResponse returns null instead of throwing on HTTP or I/O
 * failure.
 */
package cz.obrirel.sbrowser.krasty

import android.content.Context
import android.text.TextUtils
import cz.obrirel.sbrowser.SbrowserAccountManager
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.async.ReturnListener
import cz.obrirel.sbrowser.common.network.openConnectionWithUA
import cz.obrirel.sbrowser.helper.Utils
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
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * Loads Krasty data from the Krasty API.
 */
object KrastyLoader {

    const val URL_KRASTY_API_DEFAULT = "https://assistant.example/api/v2"
    const val DEFAULT_URL = "https://assistant.example/plugins/firmy-v3/index.html?mobile=1"

    private const val SUFFIX_SEARCH = "/search"

    @Throws(JSONException::class)
    private suspend fun createGeoObject(context: Context): Any {
        // The network-provider fix is tried first, then the last IP-based location. Both produce
        // the same longitude, latitude and accuracy keys.
        val lastKnownLocation = LocationUtils.getLastKnownLocation(context, "network")
        if (lastKnownLocation != null) {
            val geo = JSONObject()
            geo.put("longitude", lastKnownLocation.longitude)
            geo.put("latitude", lastKnownLocation.latitude)
            geo.put("accuracy", lastKnownLocation.accuracy)
            return geo
        }

        val locationProvider = IpLocationProvider.getInstance(context)
        val ipLocation = locationProvider.getLastKnownIpLocation()
        if (ipLocation != null) {
            val geo = JSONObject()
            geo.put("longitude", ipLocation.location.lng)
            geo.put("latitude", ipLocation.location.lat)
            geo.put("accuracy", ipLocation.accuracy)
            return geo
        }
        // JSONObject.NULL is returned instead of Kotlin null because JSONObject.put with null
        // removes the key, while NULL serializes as "geo":null.
        return JSONObject.NULL
    }

    @Throws(JSONException::class)
    internal suspend fun createRequestBody(
        context: Context,
        queryUrl: String?,
        panelId: Long
    ): String {
        val request = JSONObject()
        val config = PersistentConfig.getInstance(context)

        request.put("ssid", config.ssid)
        request.put("sid", Utils.getSid())

        // URL being searched for
        request.put("url", queryUrl)
        // The panel id goes out as a string, so 42 becomes "42".
        request.put("tabId", panelId.toString())
        request.put("templateUrl", config.krastyDefaultBaseUrl)

        // Version of this application
        request.put("app", "android/16.1.1")
        request.put("connectionType", Utils.getConnectionType(context))

        // Login status and userId
        try {
            val userProvider = UserProvider.getUserProvider(context)
            // A stored emailUserId of -1 means there is no id, so userId is left out.
            if (userProvider.isUser && config.emailUserId != -1) {
                request.put("userId", config.emailUserId)
            }
        } catch (e: Exception) {
            // If the user lookup throws, the body is sent as built so far, without userId or geo.
            return request.toString()
        }

        // location
        try {
            // A location failure is ignored, and the body is sent without a geo key.
            request.put("geo", createGeoObject(context))
        } catch (e: Exception) {
        }

        return request.toString()
    }

    private fun getKrastyApiUrl(context: Context): String {
        val persistentConfig = PersistentConfig.getInstance(context)
        if (persistentConfig.isKrastyApiCustomUrlEnabled && !TextUtils.isEmpty(persistentConfig.krastyApiCustomUrl)) {
            var url = persistentConfig.krastyApiCustomUrl!!
            if (url.endsWith("/")) {
                url = url.substring(0, url.length - 1)
            }
            return url
        } else {
            return URL_KRASTY_API_DEFAULT
        }
    }

    internal fun getSearchUrl(context: Context): String {
        return getKrastyApiUrl(context) + SUFFIX_SEARCH
    }

    @JvmStatic
    fun loadAsync(
        context: Context,
        queryUrl: String?,
        panelId: Long,
        listener: ReturnListener<KrastyData?>?
    ): Job {
        // Each call creates its own scope, so the returned Job is the only handle for cancelling
        // this load.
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

    suspend fun load(
        context: Context,
        queryUrl: String?,
        panelId: Long
    ): KrastyData? {
        // A null or empty query returns null without touching the network.
        return if (TextUtils.isEmpty(queryUrl)) {
            null
        } else {
            loadResponse(context, queryUrl, panelId)
        }
    }

    private suspend fun loadResponse(
        context: Context,
        queryUrl: String?,
        panelId: Long
    ): KrastyData? = withContext(Dispatchers.IO) {
        var connection: HttpURLConnection? = null
        var responseData: KrastyData? = null
        try {
            val url = URL(getSearchUrl(context))
            val userProvider = UserProvider.getUserProvider(context)
            val account = userProvider.currentUser
            // With no current user the token is empty, so the ds cookie below is skipped.
            val authToken = account?.let { SbrowserAccountManager.getManager(context).peekAuthToken(it) } ?: ""
            connection = url.openConnectionWithUA()
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.doInput = true
            connection.connectTimeout = 10 * 1000
            connection.readTimeout = 10 * 1000
            connection.instanceFollowRedirects = true

            // Setup cookies if exist
            val cookies = StringBuilder()
            // With both values present the header reads like "euconsent-v2=abc;ds=tok;". It is set
            // even when empty.
            if (!SznStats.euconsent.isNullOrBlank()) {
                cookies.append("euconsent-v2=" + SznStats.euconsent + ";")
            }
            if (!authToken.isBlank()) {
                cookies.append("ds=" + authToken + ";")
            }
            connection.setRequestProperty("Cookie", cookies.toString())

            // Write the request body
            val data = createRequestBody(context, queryUrl, panelId)
            val out = connection.outputStream
            // The body must be fully written and the stream closed before responseCode is read,
            // because reading the code completes the request.
            out.write(data.toByteArray(Charset.forName("UTF-8")))
            out.close()
            val responseCode = connection.responseCode
            // A 404 counts as no data and is not logged; any other non-200 code is reported as a
            // non-fatal exception. Both return null.
            if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                return@withContext null
            } else if (responseCode != HttpURLConnection.HTTP_OK) {
                Analytics.logNonFatalException(
                    Exception("Could not load Krasty data: $responseCode")
                )
                return@withContext null
            }

            // Read response data
            responseData = BufferedReader(InputStreamReader(connection.inputStream)).use { bufferedReader ->
                val sb = StringBuilder()
                while (true) {
                    val line = bufferedReader.readLine() ?: break
                    sb.append(line)
                }
                KrastyData(sb.toString())
            }
        } catch (ignored: Exception) {
        } finally {
            // The connection is disconnected on every exit, including the early null returns and
            // caught exceptions.
            connection?.disconnect()
        }
        return@withContext responseData
    }
}
