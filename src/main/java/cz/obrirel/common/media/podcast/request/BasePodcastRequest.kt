/*
 * Base for podcast GraphQL requests: it sends each query as a JSON POST to podcastBackend through
 * its own HTTP client. The companion registers that client once, requestClient selects it by tag,
 * and subclasses supply query and getVariables.
 */
package cz.obrirel.common.media.podcast.request

import android.content.Context
import cz.obrirel.common.request.BaseRequest
import cz.obrirel.common.request.GraphQLBaseRequest
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

abstract class BasePodcastRequest<T> (context: Context): GraphQLBaseRequest<T>(context) {

    companion object {

        const val PODCAST_CLIENT_TAG = "podcast_client"

        private const val DEFAULT_PODCAST_TIMEOUT_SEC = 10L

        var podcastBackend: String

        init {
            // Copies the default client's configuration and sets 10-second connect, read and write
            // timeouts; this runs when the class is first initialized, before any request instance
            // exists.
            val podcastClient = BaseRequest.defaultClient.newBuilder()
                    .apply {
                        connectTimeout(DEFAULT_PODCAST_TIMEOUT_SEC, TimeUnit.SECONDS)
                        readTimeout(DEFAULT_PODCAST_TIMEOUT_SEC, TimeUnit.SECONDS)
                        writeTimeout(DEFAULT_PODCAST_TIMEOUT_SEC, TimeUnit.SECONDS)
                    }
                    .build()
            BaseRequest.registerNewClient(PODCAST_CLIENT_TAG, podcastClient)

            podcastBackend = "https://api.podcasty.obrirel.cz/graphql"
        }
    }

    override var requestClient: String = PODCAST_CLIENT_TAG

    override fun createRequest(): Request = Request.Builder().run {
        url(podcastBackend)
        header("Content-Type", "application/json")
        // If getVariables returns null, put removes the variables key, so the body carries only
        // the query.
        val jsonString = JSONObject().put("query", query).put("variables", getVariables()).toString()
        // The body has no media type of its own, so the Content-Type header set above is what
        // marks it as JSON.
        post(jsonString.toRequestBody())

        build()
    }

    abstract fun getVariables(): JSONObject?

    abstract val query: String
}
