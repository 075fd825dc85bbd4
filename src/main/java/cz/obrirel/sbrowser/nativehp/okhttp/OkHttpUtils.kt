/*
 * Builds and caches OkHttp clients, one per user-agent string, all sharing one connection pool,
 * dispatcher and 100,000-byte disk cache. getClient is the entry point: on a miss it calls
 * factory, which chains the app-version, EU-consent, logging and user-agent interceptors in that
 * order and sets every timeout to 10 seconds over HTTP/1.1 only. The consent interceptor adds sid
 * and euconsent-v2 cookies only to URLs containing the user or GraphQL API paths.
 */
package cz.obrirel.sbrowser.nativehp.okhttp

import android.content.Context
import cz.obrirel.ads.firebase.FirebaseCrashlytics
import cz.obrirel.sbrowser.nativehp.EXEC
import cz.obrirel.sbrowser.nativehp.PROCESSORS
import cz.obrirel.sbrowser.nativehp.getUserAgentValue
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.stats.SznStats
import cz.obrirel.stats.gsid.SID
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

object OkHttpUtils {

    private val TAG = OkHttpUtils::class.java.simpleName

    private val EU_CONSENT_INTERCEPTOR = EuConsentInterceptor()
    private val APP_VERSION_INTERCEPTOR = AppVersionInterceptor()
    /**
     * Reassigned on every factory call; each client keeps the instance made for it, so the field
     * holds only the last one.
     */
    private lateinit var USER_AGENT_INTERCEPTOR: Interceptor

    private val TIMEOUT_UNIT = TimeUnit.SECONDS
    /**
     * Keeps up to PROCESSORS idle connections, each evicted after 10 idle seconds; every client
     * built here shares it.
     */
    private val CONNECTION_POOL = ConnectionPool(PROCESSORS, 10L, TIMEOUT_UNIT)
    private val DISPATCHER = Dispatcher(EXEC)
    /**
     * Joins to "api/v2/user"; EuConsentInterceptor matches it as a substring anywhere in the URL.
     */
    private val PATH = listOf("api", "v2", "user").joinToString("/")
    private val PATH_GRAPHQL = listOf("api", "v2", "graphql").joinToString("/")

    private val LEVEL = HttpLoggingInterceptor.Level.NONE

    private val HTTP_LOGGING_INTERCEPTOR = HttpLoggingInterceptor(::logger).apply {
        level = LEVEL
    }

    private var CLIENT = hashMapOf<String, OkHttpClient>()

    private var CACHE: Cache? = null

    @JvmStatic
    private fun factory(context: Context, ua: String): OkHttpClient {

        USER_AGENT_INTERCEPTOR = UserAgentInterceptor(ua)

        return OkHttpClient.Builder().apply {

            // Interceptors run in the order added, so the version header is set first; it is left
            // out while isBlogyArenaEnabled is on.
            if (!PersistentConfig.getInstance(context).isBlogyArenaEnabled) {
                addInterceptor(APP_VERSION_INTERCEPTOR)
            }

            addInterceptor(EU_CONSENT_INTERCEPTOR)
            addInterceptor(HTTP_LOGGING_INTERCEPTOR)
            // Added after the logging interceptor, so a logged request would not yet carry this
            // User-Agent.
            addInterceptor(USER_AGENT_INTERCEPTOR)

            cache(getCache(context))
            callTimeout(10L, TIMEOUT_UNIT)
            connectTimeout(10L, TIMEOUT_UNIT)
            pingInterval(10L, TIMEOUT_UNIT)
            readTimeout(10L, TIMEOUT_UNIT)
            writeTimeout(10L, TIMEOUT_UNIT)

            connectionPool(CONNECTION_POOL)
            dispatcher(DISPATCHER)

            protocols(listOf(Protocol.HTTP_1_1))
        }.build()
    }

    @JvmStatic
    @Synchronized
    private fun getCache(context: Context): Cache {
        // The directory is cacheDir/OkHttpUtils. All factories share one DiskCache on that
        // directory.
        return CACHE ?: Cache(File(context.cacheDir, TAG), 100_000).also { CACHE = it }
    }

    @JvmStatic
    fun getClient(context: Context, ua: String = getUserAgentValue(context)): OkHttpClient {
        // On a miss a new client is built; putIfAbsent keeps any entry already stored, while the
        // caller still gets the client built here.
        val client = CLIENT[ua] ?: factory(context, ua)
        CLIENT.putIfAbsent(ua, client)
        return client
    }

    // Log output is discarded.
    @JvmStatic
    private fun logger(message: String) {
    }

    /**
     * Adds the sid and euconsent cookies to requests on the user and GraphQL API paths.
     */
    class EuConsentInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {

            val req = chain.request()

            // Read before the path check, so this runs for every request; a throwing getter is
            // reported to Crashlytics and treated as absent.
            val euConsent = try {
                SznStats.euconsent
            } catch (e: Exception) {
                FirebaseCrashlytics.recordException(e)
                null
            }

            val sid: SID? = try {
                SznStats.sid
            } catch (e: Exception) {
                FirebaseCrashlytics.recordException(e)
                null
            }

            val url = req.url
            val headers = req.headers

            if (!url.toString().contains(PATH) && !req.url.toString().contains(PATH_GRAPHQL)) {
                return chain.proceed(req)
            }

            val newHeadersBuilder = headers.newBuilder()

            // Appends to the existing Cookie header: "a=1;" with sid value X and consent C becomes
            // "a=1;sid=X;euconsent-v2=C;".
            val cookie = StringBuilder().also { sb ->

                sb.append(headers["Cookie"] ?: "")

                if (sid?.sidCookie?.isNotBlank() == true) {
                    sb.append("sid=${sid.sidValue};")
                }

                if (!euConsent.isNullOrBlank()) {
                    sb.append("euconsent-v2=$euConsent;")
                }
            }.toString()

            newHeadersBuilder["Cookie"] = cookie

            val newRequest = req.newBuilder().headers(newHeadersBuilder.build())

            return chain.proceed(newRequest.build())
        }
    }

    class UserAgentInterceptor(private val ua: String) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request().newBuilder().apply {
                // header() replaces any User-Agent already on the request rather than adding a
                // second one.
                header("User-Agent", ua)
            }.build()
            return chain.proceed(request)
        }
    }

    class AppVersionInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request().newBuilder().apply {
                header("x-native-app-version", "16.1.1")
            }.build()

            return chain.proceed(request)
        }
    }
}
