/*
 * Loads subscription offer configs from a remote JSON endpoint and keeps a non-empty result in
 * memory. fetchConfig returns the cached list at once, or runs the blocking fetchData inside a
 * Single, stores the list and emits it; errors reach only subscribers not yet disposed.
 */
package cz.obrirel.inapppurchase.offer.config

import com.google.gson.Gson
import io.reactivex.Single
import okhttp3.OkHttpClient
import okhttp3.Request

class CachingConfigInteractor(private val gson : Gson, private val endpoint: String) : SubscriptionConfigInteractor {

    private var cacheConfig : List<SubscriptionConfig> = mutableListOf()

    override fun fetchConfig(): Single<List<SubscriptionConfig>> =
        if (cacheConfig.isNotEmpty()) {
            Single.just(cacheConfig)
        } else {
            Single.create { emitter ->
                try {
                    val listOfConfig = fetchData()
                    cacheConfig = listOfConfig
                    emitter.onSuccess(listOfConfig)
                } catch (e : Throwable) {
                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    }
                }
            }
        }

    fun fetchData(): List<SubscriptionConfig> {
        val request = Request.Builder().url(endpoint).get().build()
        val client = OkHttpClient.Builder().build()
        val response = client.newCall(request).execute()
        // Any status other than 200 closes the response and fails with the URL and code as
        // message.
        if (response.code != 200) { response.close(); throw Exception("${request.url} ${response.code}") }
        // The body must be a JSON array of config objects.
        val items = gson.fromJson<Array<SubscriptionConfig>>(response.body!!.string(), Array<SubscriptionConfig>::class.java)
        return items.toList()
    }
}
