/*
 * Fetches and deletes the signed-in user's search history suggestions over HTTP. load and fetch
 * run a blocking GET through loadFromServer and pass the raw JSON text to SeznamSuggestionUtils.
 * delete enqueues an asynchronous DELETE whose outcome is only logged. Both requests are skipped
 * when no user is signed in, send the same header set, and build a new OkHttpClient on every call.
 */
package cz.obrirel.sbrowser.specialcontent.suggestion.loaders

import android.net.Uri
import android.util.Log

import androidx.annotation.WorkerThread

import cz.obrirel.auth.SznUser
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.specialcontent.suggestion.Suggestion
import cz.obrirel.sbrowser.user.UserProvider

import io.reactivex.Single

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection

import kotlin.jvm.JvmStatic

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

private const val DELETE_SUGGESTION_URL = "https://suggest.example/fulltext/cs?phrase=%s"
const val HISTORY_SUGGESTION_URL = "https://suggest.example/fulltext/history?format=json2&highlight=1&count=%s"

object SeznamHistorySuggestionLoader {

    /**
     * A null result means nobody is signed in, and both requests then return before any network
     * work.
     */
    private fun getUser(): SznUser? {
        val context = Application.getAppContext()
        return UserProvider.getUserProvider(context).currentUser
    }

    @JvmStatic
    fun load(count: Int): List<Suggestion> {
        val response = loadFromServer(count)
        return if (response != null) {
            SeznamSuggestionUtils.parseHistorySuggestionResponse(response)
        } else {
            ArrayList()
        }
    }


    /**
     * Returns the body text, or null for no user, a non-200 status or any exception.
     */
    private fun loadFromServer(count: Int): String? {
        getUser() ?: return null

        // count fills the single %s, e.g. 5 gives "...&count=5".
        val url = HISTORY_SUGGESTION_URL.format(count)
        val client = OkHttpClient()

        val request = Request.Builder()
                .header("x-szn-rus-id", getUser()?.userId.toString())
                .header("x-szn-session-status", "green")
                .header("x-tm-cmp-purpose-5", "true")
                .header("x-tm-cmp-purpose-6", "true")
                .header("x-tm-cmp-special-feature-1", "true")
                .url(url)
                .build()

        return try {
            // use closes the response when the block ends; the inner return leaves loadFromServer
            // directly with the body or null.
            client.newCall(request).execute().use { response ->
            return if (response.code == HttpURLConnection.HTTP_OK) {
                val reader = BufferedReader(InputStreamReader(response.body!!.byteStream()))
                val sb = StringBuilder()
                var line = ""
                // Lines are concatenated without separators
                while (null != reader.readLine()?.apply { line = this }) {
                    sb.append(line)
                }
                reader.close()
                sb.toString()
            } else {
                response.close()
                null
            }
            }
        } catch (e: Exception) {
            // Any failure, including I/O errors or a missing body, is reported and turned into
            // null, so load returns an empty list.
            Analytics.logNonFatalException(e)
            return null
        }
    }

    @JvmStatic
    fun delete(url: String) {
        deleteFromServer(url)
    }

    @WorkerThread
    private fun deleteFromServer(dataString: String) {
        getUser() ?: return

        // The phrase is URI-encoded before substitution, e.g. "a b" becomes "a%20b".
        val url = DELETE_SUGGESTION_URL.format(Uri.encode(dataString))

        val client = OkHttpClient()

        val request = Request.Builder()
                .method("DELETE", null)
                .header("x-szn-rus-id", getUser()?.userId.toString())
                .header("x-szn-session-status", "green")
                .header("x-tm-cmp-purpose-5", "true")
                .header("x-tm-cmp-purpose-6", "true")
                .header("x-tm-cmp-special-feature-1", "true")
                .url(url)
                .build()

        // Neither callback feeds anything back to the caller; failures are reported and responses
        // only logged.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Analytics.logNonFatalException(e)
            }

            override fun onResponse(call: Call, response: Response) {
                // Logs the code, success and redirect flags, and the full body text; use closes
                // the body reader.
                Log.i("SeznamHistorySuggestionLoader", "onResponse: ${listOf(response.code, response.isSuccessful, response.isRedirect, response.body?.byteStream()?.bufferedReader()?.use { it.readText() })}")
            }
        })
    }

    /**
     * Nothing runs until subscription; load then blocks the subscribing thread.
     */
    fun fetch(count: Int): Single<List<Suggestion>> {
        return Single.create { emitter -> emitter.onSuccess(load(count)) }
    }
}
