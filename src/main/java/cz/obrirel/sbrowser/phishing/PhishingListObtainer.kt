/*
 * Downloads the phishing list on an IO coroutine and sends the last known ETag, so the server can
 * answer 304 when the list is unchanged. obtainAsync stores the listener in a shared field and
 * then calls obtain. obtain hands its results to publishResult, which calls that listener on the
 * main dispatcher. Calling obtain on its own reuses whatever listener was stored last, if any.
 */
package cz.obrirel.sbrowser.phishing

import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.common.network.openConnectionWithUA
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhishingListObtainer() {

    companion object {
        /** The list's address; a setting, so that a run can point it at another host. */
        @JvmField
        var phishingListUrl = "https://phishing-list.example/phishinglist/list/v3"
        /**
         * Both timeouts are in milliseconds, so connecting and reading can each wait up to ten
         * seconds before the exception path ends the request with null.
         */
        const val CONNECTION_TIMEOUT = 10000
        const val READ_TIMEOUT = 10000

        const val HEADER_IF_NONE_MATCH = "If-None-Match"
        const val HEADER_E_TAG = "ETag"
    }

    /**
     * Written by obtainAsync and read by publishResult; when it is null, results are dropped.
     */
    private var listener: PhishingListObtainerListener? = null

    interface PhishingListObtainerListener {
        fun onPhishingListObtained(downloadedList: ETagResponseWrapper?)
    }

    fun obtainAsync(eTag: String, listener: PhishingListObtainerListener?) {
        this.listener = listener
        obtain(eTag)
    }

    fun obtain(eTag: String) {
        CoroutineScope(Dispatchers.IO).launch {
            // any failure that escapes the request handling is ignored
            runCatching {
                var urlConnection: HttpURLConnection? = null
                try { urlConnection = URL(phishingListUrl).openConnectionWithUA().apply {
                        this.connectTimeout = CONNECTION_TIMEOUT
                        this.readTimeout = READ_TIMEOUT
                        this.setRequestProperty(HEADER_IF_NONE_MATCH, eTag)
                    }

                    when (val responseCode = urlConnection!!.responseCode) {
                        HttpURLConnection.HTTP_OK -> {
                            val eTagHeader = urlConnection!!.getHeaderField(HEADER_E_TAG)

                            //create reader
                            val buffReader = BufferedReader(InputStreamReader(urlConnection!!.inputStream))

                            //read the downloaded content
                            val buffer = StringBuilder()
                            var line: String?
                            while (true) {
                                line = buffReader.readLine()
                                if (line != null) {
                                    // readLine strips line terminators, so lines are joined with
                                    // nothing between them: a body of "a\nb" becomes "ab".
                                    buffer.append(line)
                                } else {
                                    break
                                }
                            }
                            buffReader.close()

                            // Flow then continues to publishResult(null) below, so on a 200
                            // response the listener is called twice: first with the wrapper, then
                            // with null.
                            publishResult(ETagResponseWrapper(eTagHeader, buffer.toString()))
                        }
                        HttpURLConnection.HTTP_NOT_MODIFIED -> {
                            //nothing to do here, the list has not changed
                        }
                        else -> {
                            // Other statuses, such as 500, are only logged, and the listener still
                            // receives null below.
                            Analytics.logNonFatalException(Exception("Obtaining PhishingList failed: $responseCode"))
                        }
                    }

                    // the listener is always notified with null once the request is finished
                    publishResult(null)
                } catch (e: Exception) {
                    // Timeouts, I/O errors and a malformed URL end here, and the listener receives
                    // null exactly once.
                    publishResult(null)
                } finally {
                    // Runs only after the listener has returned, because publishResult suspends
                    // until the main-thread call completes.
                    urlConnection?.disconnect()
                }
            }
        }
    }

    suspend fun publishResult(result: ETagResponseWrapper?) {
        withContext(Dispatchers.Main) {
            listener?.onPhishingListObtained(result)
        }
    }

}
