/*
 * Base for HTTP requests whose subclasses build an OkHttp Request and turn the JSON body into a
 * Flow. Clients live in a shared companion map keyed by tag. Each request picks one through
 * requestClient and falls back to the default client, which is created when the companion
 * initialises. call() requires config.backend to be set, times the blocking call, and passes
 * successful responses through handleHeaders, handleResponse and additionalDataWork. It reports
 * the timing to the reporter registered under the same tag, while failures go to weakly held
 * listeners and yield an empty flow.
 */
package cz.obrirel.common.request

import android.content.Context
import android.os.Build
import androidx.annotation.RawRes
import cz.obrirel.common.error.IHttpErrorListener
import cz.obrirel.common.error.INetworkErrorListener
import cz.obrirel.common.error.IUniversalErrorListener
import cz.obrirel.common.user.SznUserProvider
import cz.obrirel.common.util.CommonUtil
import cz.obrirel.common.util.CommonUtil.ignoreAllSSLErrors
import cz.obrirel.common.util.certificate.TrustCaManager.Companion.acceptCertificate
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request

abstract class BaseRequest<T> {

    /**
     * Listeners are held weakly, so the caller must keep its own strong reference; otherwise
     * callbacks are silently skipped once the listener is collected.
     */
    var networkErrorHandler = WeakReference<INetworkErrorListener>(null)
    var httpErrorHandler = WeakReference<IHttpErrorListener>(null)

    /**
     * Duration of the last call in milliseconds, measured once the response arrives; it stays at
     * Long.MIN_VALUE until then.
     */
    var executionTime = java.lang.Long.MIN_VALUE
    /**
     * Reset to true at the start of each call; failure paths and subclass handlers (such as
     * GraphQL error handling) set it to false to suppress the timing report.
     */
    var shouldReportTime = true
    /**
     * Tag that selects both the client from clients and the reporter from requestStatReporters.
     */
    open var requestClient: String = DEFAULT_CLIENT

    var rawJson: JSONObject? = null

    open var responseJSON: JSONObject? = null

    companion object {
        private const val DEFAULT_TIMEOUT_SEC: Long = 6
        /**
         * Yields "cz.obrirel.podcast/Lib-cns-common-release".
         */
        val VERSION_SLASHY_VALUE = "%s/%s-%s".format("cz.obrirel.podcast", "Lib-cns-common", "release")

        /**
         * The interceptor reads this on every request, so changing it affects later requests on
         * clients built by createNewClient; on Android 13 the middle part reads "(Linux;Android
         * 13)".
         */
        var customUserAgent = "%s (Linux;Android %s) %s".format(VERSION_SLASHY_VALUE, Build.VERSION.RELEASE, VERSION_SLASHY_VALUE)

        /* Pro vytvoření requestu je nutné znát endpoint backendu. */
        var config: BaseRequestConfig? = null

        const val DEFAULT_CLIENT = "BaseRequest_defaultClient"

        /**
         * Keyed by the same tags as clients; a tag with no reporter simply skips reporting.
         */
        val requestStatReporters = HashMap<String, IRequestStatReporter>()

        val clients = HashMap<String, OkHttpClient>()

        init {
            createNewClient()
        }

        val defaultClient: OkHttpClient get() = clients[DEFAULT_CLIENT]!!

        /**
         * Replaces every client registered so far with one that accepts the given raw
         * certificates, so clients registered later are not covered; overwriting existing keys
         * inside forEach leaves the map's structure unchanged.
         */
        fun initWithCertificates(context: Context, @RawRes vararg rawcerts: Int) {
            clients.forEach { (key, value) ->
                clients[key] = value.acceptCertificate(context, *rawcerts)
            }
        }

        fun registerNewClient(tag: String, client: OkHttpClient) {
            clients[tag] = client
        }

        /**
         * Builds a client with 6-second connect, write and read timeouts and a User-Agent
         * interceptor, then stores it as the default client, replacing any earlier one.
         */
        internal fun createNewClient(): OkHttpClient {
            val builder = OkHttpClient.Builder().apply {
                connectTimeout(DEFAULT_TIMEOUT_SEC, TimeUnit.SECONDS)
                writeTimeout(DEFAULT_TIMEOUT_SEC, TimeUnit.SECONDS)
                readTimeout(DEFAULT_TIMEOUT_SEC, TimeUnit.SECONDS)
                addInterceptor { chain ->
                    val requestBuilder = chain.request().newBuilder()
                    requestBuilder.header("User-Agent", customUserAgent)
                    chain.proceed(requestBuilder.build())
                }
                if (config?.backend?.contains("dev.backend.example") == true) {
                    ignoreAllSSLErrors()
                }
            }
            return builder.build().also {
                clients[DEFAULT_CLIENT] = it
            }
        }
    }

    open val requestProjections: List<String> = emptyList()
    open val requestEmbedded: List<String> = emptyList()

    @Throws(JSONException::class)
    abstract fun createRequest(): Request?

    open suspend fun call(): Flow<T> {

        // Checked outside the try, so this exception reaches the caller instead of turning into an
        // empty flow.
        if (config?.backend == null) {
            throw RuntimeException("Musis nastavit backend endpoint")
        }

        val client = getClient()

        val startTime = System.currentTimeMillis()
        shouldReportTime = true

        return try {
            val request: Request? = createRequest()
            // execute() blocks the current thread; a null request skips the call and falls through
            // to the handleResponse(null) branch below.
            request?.let { client.newCall(it).execute() }?.let { response ->
                executionTime = System.currentTimeMillis() - startTime
                val flow = when {
                    response.isSuccessful -> {
                        handleHeaders(response.headers)
                        handleResponse(response.body?.string())
                    }
                    else -> {
                        // HTTP errors are not timed, and the body is closed here because it is
                        // never read.
                        shouldReportTime = false
                        httpErrorListener?.httpError(response.message, response.code)
                        response.close()
                        emptyFlow()
                    }
                }

                if (shouldReportTime) {
                    requestStatReporters[requestClient]?.reportRequestTime(javaClass.simpleName, executionTime)
                }
                // Also runs for failed responses, which pass it the empty flow.
                additionalDataWork(flow)
            } ?: handleResponse(null as JSONObject?) // Do we need it?

        } catch (e: Exception) {
            // Any exception from createRequest, execute or the handlers ends up here.
            e.printStackTrace()
            shouldReportTime = false
            networkErrorListener?.networkError()
            return emptyFlow()
        }
    }

    /**
     * Hook inside [call] function which allows to add any side effect after result is received and processed.
     * E.g. saving received data directly into some repo.
     *
     * @param originalFlow result of the request
     * @return final result
     */
    open suspend fun additionalDataWork(originalFlow: Flow<T>): Flow<T> = originalFlow

    /**
     * Only a JSONException is caught here; any other exception propagates up to the catch in call.
     */
    open fun handleResponse(response: String?): Flow<T> {
        return try {
            handleResponse(JSONObject(response))
        } catch (e: JSONException) {
            networkErrorListener?.networkError()
            emptyFlow()
        }
    }

    @Throws(JSONException::class)
    abstract fun handleResponse(response: JSONObject?): Flow<T>

    open fun handleHeaders(headers: Headers) {

    }

    /**
     * Nastaví handler pro síťovou chybu a HTTP chybu do instancí universal error listeneru (instance držána jako weak reference).
     * Universal error listener je instance, která implementuje všechny error listener interfacy.
     *
     * @param cb universal error listener (obsahující všechnz dostupné error listenery)
     */
    open fun setUniversalErrorHandler(cb: IUniversalErrorListener?) {
        networkErrorHandler = WeakReference(cb)
        httpErrorHandler = WeakReference(cb)
    }

    var networkErrorListener: INetworkErrorListener?
        @JvmName("getNetworkErrorHandler")
        get() = networkErrorHandler.get()
        @JvmName("setNetworkErrorHandler")
        set(callback) {
            networkErrorHandler = WeakReference(callback)
        }

    var httpErrorListener: IHttpErrorListener?
        @JvmName("getHttpErrorHandler")
        get() = httpErrorHandler.get()
        @JvmName("setHttpErrorHandler")
        set(callback) {
            httpErrorHandler = WeakReference(callback)
        }

    open suspend fun getClient(): OkHttpClient {
        // An unregistered tag falls back to the default client.
        return clients[requestClient] ?: clients[DEFAULT_CLIENT]!!
    }

    fun getRequestProjectionsToString(): String {
        return when {
            // For ["a","b"] this yields "&projection=a,b", which is meant to be appended after
            // existing query parameters.
            requestProjections.isNotEmpty() -> requestProjections.joinToString(separator = ",", prefix = "&projection=")
            else -> ""
        }
    }

    fun getRequestEmbeddedToString(): String {
        return when {
            requestEmbedded.isNotEmpty() -> requestEmbedded.joinToString(separator = ",", prefix = "&embedded=")
            else -> ""
        }
    }

    open fun getAgeRestrictedContentParam(context: Context?): String? {
        // Returns null when the context or the stored restriction is null; otherwise it returns
        // "&ageRestriction=" followed by that value.
        return context?.let { SznUserProvider.getInstance(it).getAgeRestriction() }?.let {
            "&ageRestriction=${it}"
        }
    }
}
