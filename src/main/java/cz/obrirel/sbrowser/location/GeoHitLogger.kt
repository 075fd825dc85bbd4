/*
 * Builds a GET query from a location, an identity JSON and a request-header JSON, and sends it to
 * URL_GEO_HIT_API. log is the public entry point: it calls logInternal, which gets the query from
 * createUrlParams, appends it to the endpoint and opens the connection through openConnection. A
 * location is required, preferring the network provider's last fix over the last IP-based one;
 * with neither, nothing is sent. Failures, including a non-200 reply, are caught in log and only
 * written as warnings.
 */
package cz.obrirel.sbrowser.location

import android.content.Context
import android.location.LocationManager

import com.google.gson.Gson

import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.browser.BrowserSettings
import cz.obrirel.sbrowser.common.network.openConnectionWithUA
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.user.UserProvider
import cz.obrirel.stats.SznStats

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Reports the device's approximate location, together with identity and request header info,
 * to the geo hit endpoint.
 */
class GeoHitLogger {

    /**
     * Returns the first part of the query, starting with '?', so later parts join with '&';
     * returns null when neither source has a location.
     */
    private suspend fun createGeoObjectParams(context: Context): String? {
        val netLocation = LocationUtils.getLastKnownLocation(context, LocationManager.NETWORK_PROVIDER)

        if (netLocation != null) {
            return "?lat=${netLocation.latitude}&lon=${netLocation.longitude}&prec=${netLocation.accuracy.toDouble()}"
        }

        // Fall back to the location derived from the IP address
        val ipLocation = IpLocationProvider.getInstance(context).getLastKnownIpLocation()

        if (ipLocation != null) {
            return "?lat=${ipLocation.location.lat}&lon=${ipLocation.location.lng}&prec=${ipLocation.accuracy}"
        }

        return null
    }

    private fun createHeaderParams(referrer: String): String? {
        val appContext = Application.getAppContext()
        return Gson().toJson(hashMapOf(Pair("referer", referrer), Pair("user_agent", BrowserSettings.getUserAgent(appContext, null, false))))
    }

    /**
     * The identity JSON always has sid, login and consent keys; login and consent stay empty
     * objects when there is no user or no consent string.
     */
    private suspend fun createIdentityParams(context: Context): String {
        val sid = SznStats.sid.sidValue

        val cidMap = HashMap<String, Any>()
        val currentUser = UserProvider.getUserProvider(context).currentUser

        val consentMap = HashMap<String, String>()
        val euconsent = SznStats.euconsent

        if (euconsent != null) {
            consentMap["consentString"] = euconsent
        }

        if (currentUser != null) {
            val profile = UserProvider.getUserProvider(context).profile.value

            // said is stored under two keys, and only when the profile already has one; uid is
            // added for any signed-in user.
            val said = profile?.said
            if (said != null) {
                cidMap.put("advert_uid", said)
                cidMap.put("said", said)
            }

            val userId = currentUser.userId
            cidMap.put("uid", userId)
        }

        return Gson().toJson(hashMapOf(Pair("sid", sid), Pair("login", cidMap), Pair("consent", consentMap)))
    }

    /**
     * Identity and header JSON are URL-encoded so their quotes and braces fit inside query values;
     * the location part comes already in query form.
     */
    private suspend fun createUrlParams(context: Context, referrer: String): String? {
        val locationInfo = createGeoObjectParams(context) ?: return null
        val idsInfo = Utils.urlEncode(createIdentityParams(context))
        val headerInfo = Utils.urlEncode(createHeaderParams(referrer))

        return "$locationInfo&ids=$idsInfo&http_headers=$headerInfo&src=krasty"
    }

    @Throws(IOException::class)
    private suspend fun logInternal(referrer: String) {
        val appContext = Application.getAppContext()
        // A missing location surfaces as an exception, which log catches like any other failure.
        val params = createUrlParams(appContext, referrer) ?: throw Exception("GeoHit params are invalid")

        val finalUrl = URL_GEO_HIT_API + params

        val connection = openConnection(finalUrl)
        try {
            // Reading the response code performs the request; anything but 200 becomes an
            // exception, and disconnect still runs in finally.
            val responseCode = connection.getResponseCode()
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw Exception("$finalUrl $responseCode")
            }

            Timber.d("GeoHitLogger, $responseCode")
        } finally {
            connection.disconnect()
        }
    }

    @Throws(IOException::class)
    private fun openConnection(urlString: String): HttpURLConnection {
        val url = URL(urlString)
        val connection = url.openConnectionWithUA().apply {
            requestMethod = "GET"
            setRequestProperty("X-Forwarded-For", "Client IP")
            connectTimeout = 10000
            readTimeout = 10000
            instanceFollowRedirects = true
        }

        // Returns an already connected connection with 10-second connect and read timeouts.
        connection.connect()

        return connection
    }

    /**
     * Catches every Exception and logs it as a warning, so callers cannot tell whether the hit was
     * sent.
     */
    suspend fun log(referrer: String) {
        try {
            logInternal(referrer)
        } catch (e: Exception) {
            Timber.w(e)
        }
    }

    companion object {
        /** Where the hits go; a run may point it elsewhere. */
        var URL_GEO_HIT_API = "https://geo.browser.example/location"
    }
}
