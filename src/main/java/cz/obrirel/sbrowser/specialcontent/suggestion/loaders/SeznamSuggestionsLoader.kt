/*
 * Fetches suggestions for a query over HTTP and hands the response body to SeznamSuggestionUtils.
 * load checks its input, fills SUGGESTION_URL with the count and the encoded query, and calls
 * loadFromServer. loadFromServer sets short timeouts and builds a Cookie header from the stored
 * consent string and, for a signed-in user, an access token obtained with a blocking call. Every
 * failure, including a non-200 status, becomes null and so an empty list. The calling thread
 * blocks for both the token lookup and the network request.
 */
package cz.obrirel.sbrowser.specialcontent.suggestion.loaders

import android.net.Uri
import android.text.TextUtils

import cz.obrirel.auth.SznUser
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.SbrowserAccountManager
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.common.network.UA_WEBVIEW
import cz.obrirel.sbrowser.common.network.openConnectionWithUA
import cz.obrirel.sbrowser.helpers.SznAccountManagerHelper
import cz.obrirel.sbrowser.specialcontent.suggestion.Suggestion
import cz.obrirel.sbrowser.user.UserProvider
import cz.obrirel.stats.SznStats

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

object SeznamSuggestionsLoader {
    /** The suggestions' address; a setting, so that a run can point it at another host. */
    var SUGGESTION_URL =
        "https://suggest.example/fulltext/cs?format=json2-sbrowser&highlight=1&count=%s&phrase=%s"

    /**
     * Loads the suggestions for the given query
     */
    @JvmStatic
    fun load(
        count: Int,
        query: String?
    ): List<Suggestion> {
        // A null or empty query, or a count of zero or less, returns at once without making a
        // request.
        if (TextUtils.isEmpty(query) || count <= 0) {
            return mutableListOf()
        }

        // Arguments fill the two %s slots in order, count first, then the phrase.
        val url = SUGGESTION_URL.format(count, Uri.encode(query))
        val response = loadFromServer(url)
        if (TextUtils.isEmpty(response)) {
            return mutableListOf()
        }

        // The !! holds because isEmpty is true for null, so a null response has already returned.
        return SeznamSuggestionUtils.parseSuggestionResponse(response!!, query)
    }

    /**
     * Loads the suggestion for the query from server
     */
    private fun loadFromServer(url: String): String? {
        var sUrl: URL? = null
        var connection: HttpURLConnection? = null
        try {
            sUrl = URL(url)
            connection = sUrl.openConnectionWithUA(UA_WEBVIEW)
            // Both timeouts are in milliseconds.
            connection.connectTimeout = 1000
            connection.readTimeout = 1000

            val cookieString = StringBuilder()
            // A blank consent string is left out, and each cookie ends with ";".
            SznStats.euconsent?.takeUnless { it.isBlank() }?.let { consentString ->
                cookieString.append("euconsent-v2=$consentString;")
            }

            var accessToken = ""

            val user = user
            if (user != null) {
                // Blocks until a token is available. A null token leaves accessToken empty, so no
                // ds cookie is sent.
                val token = manager.obtainAccessTokenBlocking(user)
                if (token != null) {
                    accessToken = token
                }
            }
            if (!accessToken.isBlank()) {
                cookieString.append("ds=$accessToken;")
            }
            // The header is set every time, even when it is empty.
            connection.setRequestProperty("Cookie", cookieString.toString())

            val responseCode = connection.responseCode

            if (responseCode != HttpURLConnection.HTTP_OK) {
                // The exception is logged here, then caught below, so the method returns null.
                throw Exception("Could not get suggestions: $responseCode").also {
                    Analytics.logNonFatalException(it)
                }
            }

            val stream = connection.content as InputStream
            val br = BufferedReader(InputStreamReader(stream))
            val resultBuilder = StringBuilder()

            var line: String?
            while ((br.readLine()).also { line = it } != null) {
                resultBuilder.append(line)
            }

            br.close()
            return resultBuilder.toString()
        } catch (e: Exception) {
            // Exceptions reaching here are not logged apart from the status error above.
            return null
        } finally {
            // Runs on both success and failure.
            connection?.disconnect()
        }
    }

    /**
     * Looked up again on each access rather than stored.
     */
    private val manager: SznAccountManagerHelper
        get() = SbrowserAccountManager.getManager(Application.getAppContext())

    private val user: SznUser?
        get() = UserProvider.getUserProvider(Application.getAppContext()).currentUser
}
