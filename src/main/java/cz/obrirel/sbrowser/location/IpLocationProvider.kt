/*
 * Looks up an approximate latitude and longitude for an IP address from a remote HTTP service and
 * keeps the results in a per-address memory cache. The public suspend entry point moves the work
 * to the IO dispatcher and turns any exception into a null result. A lookup uses the given IP, or
 * else the active network's first address that matches the platform IP pattern. It then checks the
 * cache, and only on a miss opens a connection, reads the body and parses it with Gson into
 * IpLocationResponse. The companion hands out one instance keyed on the application context.
 */
package cz.obrirel.sbrowser.location

import android.content.Context
import android.net.ConnectivityManager
import android.util.Patterns
import cz.obrirel.common.util.SingletonHolder
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.common.network.openConnectionWithUA
import cz.obrirel.sbrowser.logging.Timber
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.Collections
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class IpLocationProvider(val context: Context) {

    // A null value marks an address the server rejected with HTTP 400.
    private val locationMemoryCache = Collections.synchronizedMap(HashMap<String, IpLocationResponse?>())

    data class IpLocationResponse(
            val location: IpLocation,
            val accuracy: Long)

    data class IpLocation(
            val lat: Double,
            val lng: Double)

    /**
     * Joins the lines with no separator, so the line breaks are dropped before the JSON is parsed.
     */
    private fun createString(br: BufferedReader) = buildString {
        var line = br.readLine()
        while (line != null) {
            append(line)
            line = br.readLine()
        }
    }

    /**
     * Returns null when the connectivity service, the active network's link properties or any
     * matching address is missing.
     */
    private fun getIpAddress(): String? {

        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return null
        val linkProperties = connectivityManager.getLinkProperties(connectivityManager.activeNetwork)
        val linkAddresses = linkProperties?.linkAddresses
        linkAddresses?.forEach { linkAddress ->
            linkAddress.address.hostAddress?.let {
                if (Patterns.IP_ADDRESS.matcher(it).matches()) {
                    return it
                }
            }
        }

        return null
    }

    @Throws(Exception::class)
    private fun getLastKnownIpLocationInternal(ip: String?): IpLocationResponse {
        val ipAddress = ip ?: getIpAddress() ?: throw Exception("No IP address")

        // Reading containsKey and get under one lock tells a cached null (a rejected address)
        // apart from an absent key, with no put slipping in between.
        val (isCached, cachedValue) = synchronized(locationMemoryCache) {
            locationMemoryCache.containsKey(ipAddress) to locationMemoryCache[ipAddress]
        }
        val data = if (isCached) {
            // A cached null means the server answered 400 before, so this fails at once without a
            // new request.
            val cached = cachedValue ?: throw Exception("No location for IP address $ipAddress")
            Timber.d("IpLocationProvider, data got from cache $ipAddress $cached")
            cached
        } else {
            var urlConnection: HttpURLConnection? = null
            val url = "$IP_URL?ip=$ipAddress"

            try {
                urlConnection = openConnection(url)

                if (urlConnection.responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader(InputStreamReader(urlConnection.inputStream)).use {
                        val sb: StringBuilder = StringBuilder()

                        val text = createString(it);
                        sb.append(text)

                        // The trim strips leading and trailing characters at or below a space,
                        // which covers whitespace and control characters.
                        val response = Application.getGson().fromJson(sb.toString().trim { ch -> ch <= ' ' }, IpLocationResponse::class.java);
                        locationMemoryCache[ipAddress] = response
                        Timber.d("IpLocationProvider, data got from server $ipAddress $response")
                        response!!
                    }
                } else {
                    // Only 400 is cached as a negative answer; any other failing code, such as
                    // 500, is requested again on the next call.
                    if(urlConnection.responseCode == HttpURLConnection.HTTP_BAD_REQUEST)
                        locationMemoryCache[ipAddress] = null
                    throw Exception("$url ${urlConnection.responseCode}")
                }
            } finally {
                // Runs on success and on every thrown path, so the connection is released either
                // way.
                urlConnection?.disconnect()
            }
        }

        return data
    }

    @Throws(IOException::class)
    private fun openConnection(url: String) = URL(url).openConnectionWithUA().apply {
        instanceFollowRedirects = true
        setRequestProperty("Content-Type", "application/json; charset=utf-8")
        setRequestProperty("charset", "utf-8")
        connectTimeout = CONNECTION_TIMEOUT
        readTimeout = READ_TIMEOUT
        // Connecting here makes timeouts and refused connections throw inside the caller's try
        // block.
        connect()
    }

    /**
     * Resolves to null on any failure, so callers never see the exception, only the warning log.
     */
    suspend fun getLastKnownIpLocation(ip: String? = null) = withContext(Dispatchers.IO) {
        try {
            getLastKnownIpLocationInternal(ip)
        } catch (ex: Exception) {
            Timber.w("IpLocationProvider, ${ex.message}")
            null
        }
    }

    companion object {
        /**
         * Both timeouts are in milliseconds, giving 10 seconds each for connecting and reading.
         */
        private const val CONNECTION_TIMEOUT = 10000
        private const val READ_TIMEOUT = 10000
        private val IP_URL = "https://api.location.example/ip2map/coords"

        private val holder = SingletonHolder<IpLocationProvider, Context>(::IpLocationProvider)

        @JvmStatic
        fun getInstance(context: Context) = holder.getInstance(context.applicationContext)
    }
}
