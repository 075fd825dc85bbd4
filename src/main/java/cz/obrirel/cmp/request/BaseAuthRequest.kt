package cz.obrirel.cmp.request

import android.content.Context
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * A request to the consent backend on behalf of a user (rusId), signed by the user's interceptor.
 * The answer is JSON: an array goes to handleResponse(JSONArray), an object to
 * handleResponse(JSONObject).
 */
abstract class BaseAuthRequest<T>(context: Context) {

    companion object {
        /** Base URL of the consent backend, ending with "/". */
        var backend = "https://login.portal-short.example/api/v1/"

        private var client: OkHttpClient? = null

        fun setClient(client: OkHttpClient) {
            this.client = client
        }

        fun getClient(): OkHttpClient? = client
    }

    abstract val rusId: String
    abstract val interceptor: Interceptor?
    abstract val service: String
    abstract val userAgent: String?

    val backend: String
        get() = Companion.backend

    abstract fun createRequest(): Request

    abstract fun handleResponse(response: JSONArray?): Flow<T?>

    abstract fun handleResponse(response: JSONObject?): Flow<T?>

    /**
     * @throws NetworkIOException when the backend can't be reached or answers with an error or
     * with no JSON.
     */
    @Throws(NetworkIOException::class)
    suspend fun call(): Flow<T?> = withContext(Dispatchers.IO) {
        val builder = (client ?: OkHttpClient()).newBuilder()
        interceptor?.let { builder.addInterceptor(it) }
        val request = createRequest().newBuilder().apply {
            userAgent?.let { header("User-Agent", it) }
        }.build()
        try {
            builder.build().newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    throw NetworkIOException("${response.code} ${response.message}")
                }
                when (val json = JSONTokener(response.body?.string() ?: "").nextValue()) {
                    is JSONArray -> handleResponse(json)
                    is JSONObject -> handleResponse(json)
                    else -> throw NetworkIOException("No JSON in the answer")
                }
            }
        } catch (e: NetworkIOException) {
            throw e
        } catch (e: IOException) {
            throw NetworkIOException(e.message, e)
        } catch (e: JSONException) {
            throw NetworkIOException(e.message, e)
        }
    }
}
