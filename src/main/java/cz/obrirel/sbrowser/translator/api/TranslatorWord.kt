/*
 * Sends one word to a JSON translation service over OkHttp and returns the first translation it
 * gets back. translate hands translateImpl to Async.runAsync together with the listener and
 * returns the resulting Job. translateImpl builds a client, posts the body made by createRequest
 * and passes a successful response to handleResponse. handleResponse maps the body with Gson into
 * WordRequestResult and accepts it only when the status is "ok" and the first translation has both
 * phrases. Every failure path yields null rather than throwing.
 */
package cz.obrirel.sbrowser.translator.api

import android.content.Context
import android.text.TextUtils
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.async.Async
import cz.obrirel.sbrowser.async.ReturnListener
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.translator.TranslatorLanguage
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import com.google.gson.Gson
import kotlinx.coroutines.Job
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

object TranslatorWord {
    /** The word translation API; a setting, so that a run can point it at another host. */
    @JvmField
    var searchUrl = "https://translate.example/toolbar/search"

    /**
     * Builds a POST of a JSON object holding the phrase, the page's metaLanguage and a limit of 2,
     * sent to whatever searchUrl holds when this runs.
     */
    private fun createRequest(word: TranslatorJsDataWord): Request {
        // values are quoted so the phrase always yields valid JSON
        val json =
            "{ \"phrase\":" + JSONObject.quote(word.word) + ", " + "\"language\":" + JSONObject.quote(word.pageLanguage.metaLanguage) + ", \"limit\":2 }"
        val requestBody = json.toRequestBody("application/json; charset=utf-8".toMediaType())
        val builder = Request.Builder()
        builder.url(searchUrl)
        builder.post(requestBody)
        return builder.build()
    }

    /**
     * Gson target for the response body. Every field is nullable because keys missing from the
     * JSON stay null, so handleResponse checks each one before use.
     */
    class WordRequestResult {
        var status: String? = null
        var uuid: String? = null
        var language: String? = null
        var translations: Array<WordRequestResultTranslation>? = null

        class WordRequestResultTranslation {
            var phrase: String? = null
            var translatedPhrase: String? = null
        }

        companion object {
            /**
             * Any exception from Gson, such as one from malformed JSON, is reported to Analytics
             * as non-fatal and turned into a null result.
             */
            fun parse(jsonData: String?): WordRequestResult? {
                try {
                    return Gson().fromJson(jsonData, WordRequestResult::class.java)
                } catch (e: Exception) {
                    Analytics.logNonFatalException(e)
                }
                return null
            }
        }
    }

    data class WordResult(
        val word: String?,
        val translatedWord: String?,
        val fromLanguage: TranslatorLanguage
    )

    /** Performs translation request */
    @JvmStatic
    fun translateImpl(word: TranslatorJsDataWord?, ssid: String?): WordResult? {
        /**
         * A null word or empty text returns null before any network work is done.
         */
        if (word == null || TextUtils.isEmpty(
                word.word
            )
        ) {
            Timber.d("TS API: translateWord() - error, no data")
            return null
        }
        /**
         * A new client is built on every call, and each of its timeouts is 3000 ms.
         */
        val client = OkHttpClient.Builder()
        client.connectTimeout(3000, TimeUnit.MILLISECONDS)
        client.readTimeout(3000, TimeUnit.MILLISECONDS)
        client.writeTimeout(3000, TimeUnit.MILLISECONDS)
        val call = client.build()
        try {
            // execute runs the call synchronously, so translateImpl blocks its calling thread
            // until the response arrives or a timeout throws.
            val response = FirebasePerfOkHttpClient.execute(call.newCall(createRequest(word)))
            if (response.isSuccessful) {
                // string() reads the whole body and closes it.
                val body = response.body!!.string()
                // A body that is not a JSON object makes JSONObject throw, and the catch below
                // turns that into null.
                return handleResponse(JSONObject(body))
            } else {
                Timber.d("TS API: translateWord() - error, status=" + response.code)
                // A failed response is closed here because its body is never read.
                response.close()
                return null
            }
        } catch (e: Exception) {
            Timber.d("TS API: translateWord() - error, " + e.message)
            e.printStackTrace()
            return null
        }
    }

    /**
     * The JSONObject is turned back into a string for Gson, so only well-formed object bodies
     * reach the checks below.
     */
    private fun handleResponse(response: JSONObject): WordResult? {
        val result = WordRequestResult.parse(response.toString())
        // all ok, return values
        if (result != null && !TextUtils.isEmpty(result.status) && "ok" == result.status?.lowercase(
                Locale.US
            ) && result.translations != null && result.translations?.isNotEmpty() == true && !TextUtils.isEmpty(
                result.translations!![0].phrase
            ) && !TextUtils.isEmpty(
                result.translations!![0].translatedPhrase
            )
        ) {
            // Only the first translation is used, and the status check ignores case, so "OK" also
            // passes.
            val word = result.translations!![0].phrase
            val translatedWord = result.translations!![0].translatedPhrase
            // The response's language goes to TranslatorLanguage.parse as it is, even when it is
            // null.
            val fromLanguage = TranslatorLanguage.parse(result.language)
            return WordResult(word, translatedWord, fromLanguage)
        }

        // any other value means error
        Timber.d(
            "TS API: translateWord() - error, no translation"
        )
        return null
    }

    @JvmStatic
    fun translate(
        context: Context,
        word: TranslatorJsDataWord?,
        listener: ReturnListener<WordResult?>?
    ): Job? {
        // The listener, which may be null, receives translateImpl's result, and that result is
        // null on any failure.
        return Async.runAsync({ translateImpl(word, PersistentConfig.getInstance(context).ssid) }, listener)
    }
}
