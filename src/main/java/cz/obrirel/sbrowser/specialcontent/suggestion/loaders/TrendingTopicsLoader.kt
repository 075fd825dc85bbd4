/*
 * Fetches trending topics over HTTP and turns them into Suggestion items, keeping the last result
 * in memory. loadTrendingTopics serves that cache while it is fresh and non-empty. Otherwise it
 * blocks on getTrendingTopics, which posts the body from createRequest on the IO dispatcher and
 * parses the reply with toTrendingTopics. Error statuses and caught failures end as an empty list.
 */
package cz.obrirel.sbrowser.specialcontent.suggestion.loaders

import android.content.Context
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import cz.obrirel.sbrowser.common.network.OkHttpClientFactory
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.specialcontent.suggestion.Suggestion
import cz.obrirel.sbrowser.specialcontent.suggestion.model.TrendingTopicsModel
import cz.obrirel.sbrowser.specialcontent.suggestion.model.toTrendingTopics
import cz.obrirel.stats.SznStats
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

object TrendingTopicsLoader {

    /** The trending topics' address; a setting, so that a run can point it at another host. */
    var TRENDING_URL = "https://trending.example/krasty"

    @Volatile
    private var cachedData: List<Suggestion>? = null
    /**
     * Moves only after a non-empty load, so a failed or empty load keeps the previous time.
     */
    @Volatile
    private var lastDataCreationDate: Long = 0

    internal fun createRequest(context: Context): Request {
        val rusId = SznStats.rusId
        val partnerId = PersistentConfig.getInstance(context).partnerId
        val contentType: MediaType? = "application/json; charset=utf-8".toMediaTypeOrNull()
        // rusId and partnerId are put into the body by string templating. TRENDING_URL is read on
        // each call, so a change to it applies to the next request.
        val requestBody: RequestBody = "{\"app\": \"android/16.1.1\", \"rusid\": \"$rusId\", \"partner\": \"$partnerId\"}"
            .toRequestBody(contentType)
        return Request.Builder()
                .url(TRENDING_URL)
                .post(requestBody)
                .build()
    }

    /**
     * Returns the cached topics while they are fresh, otherwise loads them synchronously.
     */
    @JvmStatic
    fun loadTrendingTopics(context: Context, limit: Int): List<Suggestion> {
        // An empty cached list never passes this check, so after a failed or empty load every call
        // goes back to the network.
        if (!Utils.isExpired(lastDataCreationDate, 60000L) && !cachedData.isNullOrEmpty()) {
            // Returns the list cut to this call's limit; it was already cut to the limit of the
            // call that loaded it, so a later larger limit gets no more items.
            return cachedData?.take(limit) ?: emptyList()
        }
        // runBlocking holds the calling thread until the request ends, while the request itself
        // runs on the IO dispatcher.
        return runBlocking {
            val loaded = getTrendingTopics(context)
                    ?.queries
                    ?.map { Suggestion.newTrendingTopics(null, it.query, it.url) }
                    ?.take(limit)
                    ?: emptyList()

            if (loaded.isNotEmpty()) {
                lastDataCreationDate = System.currentTimeMillis()
            }
            cachedData = loaded
            loaded
        }
    }

    suspend fun getTrendingTopics(context: Context): TrendingTopicsModel? {
        val okHttpClient = OkHttpClientFactory.getClient().build()
        val okHttpCallFactory = Call.Factory(okHttpClient::newCall)
        return try {
            withContext(Dispatchers.IO) {
                val response = FirebasePerfOkHttpClient.execute(okHttpCallFactory.newCall(createRequest(context)))

                // use closes the response on both branches. A non-success status gives null
                // without reading the body.
                response.use {
                    if (response.isSuccessful) {
                        JSONObject(response.body!!.string()).toTrendingTopics()
                    } else {
                        null
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
