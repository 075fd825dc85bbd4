/*
 * Downloads a master and a partner config file on an IO coroutine and hands both texts to a
 * listener. execute builds both URLs from the same base, SSID, partner ID and app version. It
 * fetches the master first and reports onConfError if that fails; otherwise it fetches the partner
 * file and passes both texts to onConfSuccess, where the partner text may be null. The running job
 * is kept so cancel can stop it, and it is cleared once results are delivered. Listener calls come
 * from the IO coroutine, not the main thread.
 */
package cz.obrirel.sbrowser.seznamsoftware

import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.common.network.openConnectionWithUA
import cz.obrirel.sbrowser.helper.Utils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ConfigService {
    var listener: ConfigServiceListener? = null
    var job: Job? = null

    /**
     * A null array signals failure; otherwise index 0 is the master text and index 1 the partner
     * text.
     */
    fun onPostExecute(contents: Array<String?>?) {
        if (contents == null) {
            listener?.onConfError()
        } else {
            listener?.onConfSuccess(contents[0], contents[1])
        }
        job = null
    }

    fun cancel() {
        job?.cancel()
    }

    fun execute(configUrl: String, ssid: String, partnerIdStr: String) {
        job = CoroutineScope(Dispatchers.IO).launch {
            val masterConfigUrl = getMasterConfigUrl(configUrl, ssid, partnerIdStr)
            val partnerConfigUrl = getPartnerConfigUrl(configUrl, ssid, partnerIdStr)

            val masterCfg = downloadConfigFile(
                masterConfigUrl,
                true
            )
            if (masterCfg == null) {
                onPostExecute(null)
                return@launch
            }

            // A failed partner download does not abort the flow; it just yields null. Its failures
            // are logged as non-fatal only when the partner ID is not 18904.
            val partnerCfg = downloadConfigFile(
                partnerConfigUrl,
                partnerIdStr != "18904"
            )
            onPostExecute(arrayOf(masterCfg, partnerCfg))
        }
    }

    companion object {
        private const val MAX_ATTEMPTS = 3

        @JvmStatic
        fun downloadConfigFile(url: String, logNonFatals: Boolean): String? {
            var attempts = MAX_ATTEMPTS
            // The post-decrement runs the body exactly MAX_ATTEMPTS times: the check reads 3, 2
            // and 1, and the loop exits when it reads 0.
            while (attempts-- > 0) {
                var conn: HttpURLConnection? = null
                var streamReader: BufferedReader? = null
                try {
                    conn = URL(url).openConnectionWithUA()
                    val responseCode = conn.responseCode
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        streamReader = BufferedReader(InputStreamReader(conn.inputStream))
                        val buffer = StringBuilder()
                        var inputStr: String? = null
                        // readLine strips line terminators and each line is re-joined with '\n',
                        // so the result always ends with a newline and \r\n endings become \n.
                        while (streamReader.readLine()
                                .also { inputStr = it } != null
                        ) buffer.append(inputStr).append('\n')
                        return buffer.toString()
                    } else {
                        // A non-200 code is turned into an exception so it falls into the same
                        // catch as network errors and leads to another attempt; with logging on,
                        // every failed attempt is logged separately.
                        val e = Exception(
                            "Could not download config: " + responseCode
                                    + " (" + url + ")"
                        )
                        if (logNonFatals) {
                            Analytics.logNonFatalException(e)
                        }
                        throw e
                    }
                } catch (e: Exception) {
                    // ignored, next attempt follows
                } finally {
                    // Runs on the success path too, after the return value is built, so the reader
                    // and the connection are released on every path.
                    try {
                        streamReader?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    conn?.disconnect()
                }
            }
            return null
        }

        @JvmStatic
        fun getPartnerConfigUrl(
            configUrl: String,
            ssid: String,
            partnerIdStr: String
        ): String {
            // For configUrl "base/", ssid "abc" and partner "7" this gives
            // base/partner_7.cfg?abc,7, followed by the app version, so configUrl must end with
            // its own separator.
            return configUrl + "partner_" + partnerIdStr + ".cfg?" + ssid + "," + partnerIdStr + "," + Utils.getApplicationVersion()
        }

        @JvmStatic
        fun getMasterConfigUrl(
            configUrl: String,
            ssid: String,
            partnerIdStr: String
        ): String {
            // Takes the same query as the partner URL and differs only in the fixed master.cfg
            // file name.
            return configUrl + "master.cfg?" + ssid + "," + partnerIdStr + "," + Utils.getApplicationVersion()
        }
    }
}
