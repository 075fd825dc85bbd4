/*
 * Reads a user's premium flag from an account profile endpoint and registers a store purchase
 * token with a payment endpoint, both over HTTPS. Each public operation wraps blocking
 * HttpsURLConnection work in an RxJava Single.create, so the network call runs on whatever thread
 * subscribes. Access tokens come from the account manager through runBlocking, with the scope
 * string chosen by getRefreshScopes. Registration first builds and sends the POST, then
 * handleRegistrationResponse passes the HTTP status through serverSuccessFromServerResponse and
 * serverErrorFromServerException to produce a list of SubscriptionStatus values or an error.
 */
package cz.obrirel.inapppurchase.billing.server

import android.util.Log
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.google.gson.Gson
import com.google.gson.JsonObject
import cz.obrirel.auth.SznAccountManager
import cz.obrirel.auth.SznUser
import cz.obrirel.auth.exception.SznAccountUnauthorizedException
import cz.obrirel.auth.token.ScopeCoder
import cz.obrirel.inapppurchase.billing.model.ProfileResponse
import cz.obrirel.inapppurchase.billing.model.ServerSubscriptionResponse
import cz.obrirel.inapppurchase.billing.model.SubscriptionStatus
import io.reactivex.Single
import io.reactivex.SingleEmitter
import kotlinx.coroutines.runBlocking
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.URL
import java.nio.charset.StandardCharsets
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

/**
 * Holds the Gson used to parse replies and the account manager that supplies tokens; userAgent is
 * sent only on the profile GET, and packageName only in the registration body.
 */
class SznSubscriptionInteractor(
    private val gson: Gson,
    private val sznAccountManager: SznAccountManager,
    private val userAgent: String?,
    private val packageName: String
) : SubscriptionInteractor {

    companion object {
        const val TARGET_DEV_SERVERS = false
        const val AUTHORIZATION_HEADER_NAME = "Authorization"
        const val AUTHORIZATION_HEADER_PREFIX = "Bearer "
        val SUBSCRIPTION_API_REGISTRATION_ENDPOINT =
            "https://premium-api.example:443/api/v1/payment"
        private const val UCET_URL =
            "https://account.example/"
        val SUBSCRIPTION_API_PREMIUM_STATE_ENDPOINT =
            "${UCET_URL}api/v1/user"
        /**
         * Scope name that getRefreshScopes looks for among the user's decoded scopes.
         */
        const val UCET = "r:ucet"

        /**
         * Builds the registration body from four string fields, with provider fixed; for example
         * sku yearly, token t and package p give
         * {"token":"t","subscription":"yearly","package":"p","provider":"google"}.
         */
        private fun createJsonBody(
            sku: String,
            purchaseToken: String,
            packageName: String
        ): JsonObject {
            val jm = JsonObject()
            jm.addProperty("token", purchaseToken)
            jm.addProperty("subscription", sku)
            jm.addProperty("package", packageName)
            jm.addProperty("provider", "google")
            Log.d("SznSubscriptionInter", "register json for subscription $sku")
            return jm
        }

        private fun disableCertificates() {
            try {
                // Accepts every server certificate
                val trustAllCerts: Array<TrustManager> = arrayOf(object : X509TrustManager {
                    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {}

                    override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {}

                    override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
                })
                val sc = SSLContext.getInstance("SSL")
                sc.init(null, trustAllCerts, SecureRandom())
                HttpsURLConnection.setDefaultSSLSocketFactory(sc.socketFactory)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * A null user fails at once with SznAccountUnauthorizedException, before any connection is
     * opened. A 200 reply is parsed as ProfileResponse and yields either an empty list or one
     * premium entry. Any other status, and any exception from connecting, reading or parsing,
     * becomes onError unless the subscriber has already disposed.
     */
    override fun fetchSubscriptionStatus(user: SznUser?): Single<MutableList<SubscriptionStatus>> {
        return Single.create { emitter ->
            if (TARGET_DEV_SERVERS) {
                disableCertificates()
            }
            // Declared outside the try so finally can disconnect it; it is still null when the
            // null-user check returns early.
            var connection: HttpsURLConnection? = null
            try {
                if (user == null) {
                    emitter.onError(SznAccountUnauthorizedException(""))
                    return@create
                }
                connection = createHttpURLGetConnection(user)
                // Reading responseCode makes the connection send the GET and wait for the status
                // line, so I/O failures surface here and are caught below.
                val statusCode: Int = connection.responseCode
                if (statusCode == 200) {
                    val reader = BufferedReader(InputStreamReader(connection.inputStream));
                    val stringBuilder = StringBuilder()
                    var line: String?
                    while (reader.readLine().also { line = it } != null) {
                        stringBuilder.append(line)
                    }
                    reader.close()
                    val premiumReply: ProfileResponse =
                        gson.fromJson(stringBuilder.toString(), ProfileResponse::class.java)
                    // Comparing with true makes a missing or null premium field count as not
                    // premium.
                    val isPremium = premiumReply.premium == true
                    Log.d("SznSubscriptionInter", "Is premium on profile $isPremium")
                    if (!isPremium) {
                        emitter.onSuccess(mutableListOf())
                    } else {
                        val subscriptions = mutableListOf<SubscriptionStatus>()
                        // The product id is fixed here and is not taken from the reply.
                        subscriptions.add(SubscriptionStatus.premiumRemoteSubscription("premium_subscription_yearly"))
                        emitter.onSuccess(subscriptions)
                    }
                } else {
                    // The isDisposed check avoids calling onError after the subscriber is gone,
                    // where RxJava would hand the error to its global error handler.
                    if (!emitter.isDisposed)
                        emitter.onError(Exception("Subscription premium-state server error $statusCode"))
                }
            } catch (ex: Throwable) {
                if (!emitter.isDisposed)
                    emitter.onError(ex)
            } finally {
                // Runs on every path, including the early return for a null user, where the safe
                // call skips it.
                connection?.disconnect()
            }
        }
    }

    override fun fetchSubscriptionStatus(
        user: SznUser,
        sku: String,
        purchaseToken: String
    ): Single<MutableList<SubscriptionStatus>> {
        throw UnsupportedOperationException()
    }

    /**
     * Opens a GET to the profile endpoint wrapped by Firebase performance instrumentation. The
     * token is fetched through runBlocking, which blocks the calling thread until the account
     * manager answers. The token travels as the ds cookie rather than as an Authorization header.
     */
    private fun createHttpURLGetConnection(user: SznUser): HttpsURLConnection {
        val url = URL(SUBSCRIPTION_API_PREMIUM_STATE_ENDPOINT)
        val connection: HttpsURLConnection =
            FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpsURLConnection
        val bearerToken = runBlocking {
            sznAccountManager.obtainAccessToken(
                user,
                getRefreshScopes(user)
            )
        }
        connection.requestMethod = "GET"
        connection.doOutput = false
        connection.doInput = true
        // Timeouts are in milliseconds: 15 seconds to connect and 20 seconds to read.
        connection.connectTimeout = 15_000
        connection.readTimeout = 20_000
        connection.addRequestProperty("Accept", "application/json")
        connection.setRequestProperty(
            "Cookie",
            "ds=$bearerToken"
        )
        connection.addRequestProperty("User-Agent", userAgent)
        return connection
    }

    /**
     * Sets every header, then writes the JSON body before returning, so the request is already
     * sent when the caller reads the status. Headers must be set before outputStream is requested,
     * since the connection refuses new request properties once it is connected. The Authorization
     * header is added only for a non-null user, so a registration without an account goes out
     * without one.
     */
    private fun createHttpURLPostConnection(
        user: SznUser?,
        skuProductId: String,
        purchaseToken: String
    ): HttpsURLConnection {
        val url = URL(SUBSCRIPTION_API_REGISTRATION_ENDPOINT)
        val connection: HttpsURLConnection =
            FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpsURLConnection
        connection.requestMethod = "POST"
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Host", url.host)
        connection.setRequestProperty("Accept", "*/*")
        connection.setRequestProperty("Accept-Encoding", "gzip, deflate, br")
        connection.connectTimeout = 15_000
        connection.readTimeout = 15_000
        connection.doOutput = true
        connection.doInput = true
        user?.let {
            val bearerToken = runBlocking {
                sznAccountManager.obtainAccessToken(it, getRefreshScopes(it))
            }
            connection.setRequestProperty(
                AUTHORIZATION_HEADER_NAME,
                "$AUTHORIZATION_HEADER_PREFIX$bearerToken"
            )
        }
        // Requesting outputStream opens the connection; use closes the stream after writing, even
        // when write throws.
        val os: OutputStream = connection.outputStream
        os.use {
            val input: ByteArray =
                createJsonBody(skuProductId, purchaseToken, packageName).toString().toByteArray(
                    StandardCharsets.UTF_8
                )
            os.write(input, 0, input.size)
        }
        return connection
    }

    /**
     * Decodes the stored scopes and, if r:ucet is not among them, asks for r:ucet alone; otherwise
     * the stored string is passed on unchanged, so other scopes are kept only when r:ucet is
     * already present.
     */
    private fun getRefreshScopes(user: SznUser): String {
        val scopes = runBlocking { sznAccountManager.getScopes(user) }
        return if (!ScopeCoder.decodeScopes(scopes).contains(UCET)) UCET else scopes!!
    }

    /**
     * Statuses 200 to 203 count as success and anything else goes through
     * serverErrorFromServerException. Three error kinds still end in onSuccess because they
     * describe a known purchase state. Each SubscriptionStatus factory receives user == null,
     * which tells it whether the registration was made without an account.
     */
    private fun handleRegistrationResponse(
        emitter: SingleEmitter<MutableList<SubscriptionStatus>>,
        connection: HttpsURLConnection,
        user: SznUser?,
        skuProductId: String,
        purchaseToken: String
    ) {
        val statusCode: Int = connection.responseCode
        val success = serverSuccessFromServerResponse(statusCode)
        val subscriptions = mutableListOf<SubscriptionStatus>()
        if (success == ServerSuccess.NOT_SUCCESS) {
            when (serverErrorFromServerException(statusCode)) {
                // 414 yields one already-owned entry for this sku and token.
                ServerError.ALREADY_OWNED -> {
                    subscriptions.add(
                        SubscriptionStatus.alreadyOwnedSubscription(
                            skuProductId,
                            purchaseToken
                        )
                    )
                    emitter.onSuccess(subscriptions)
                }
                // 416 yields two entries for the same sku: a remote premium entry and a created
                // premium entry carrying the token.
                ServerError.ALREADY_PREMIUM -> {
                    subscriptions.add(SubscriptionStatus.premiumRemoteSubscription(skuProductId))
                    subscriptions.add(
                        SubscriptionStatus.createPremiumSubscription(
                            skuProductId,
                            purchaseToken,
                            user == null
                        )
                    )
                    emitter.onSuccess(subscriptions)
                }
                // 415 is delivered as a successful result holding an expired entry, not as an
                // error.
                ServerError.TOKEN_EXPIRED_OR_CANCELED -> {
                    subscriptions.add(
                        SubscriptionStatus.alreadyExpiredSubscription(
                            skuProductId,
                            purchaseToken,
                            user == null
                        )
                    )
                    emitter.onSuccess(subscriptions)
                    Log.d(
                        "SznSubscriptionInter",
                        "Subscription registration, expired or canceled $statusCode"
                    )
                }
                ServerError.INTERNAL -> {
                    if (!emitter.isDisposed) emitter.onError(Exception("Subscription registration server error $statusCode"))
                }
                // 401 uses the same exception type the profile fetch raises for a missing user,
                // carrying the account name when a user exists.
                ServerError.NOT_AUTHORIZED -> {
                    if (!emitter.isDisposed) emitter.onError(SznAccountUnauthorizedException(user?.accountName.orEmpty()))
                }
                // 503 gets its own exception type so subscribers can tell it apart from other
                // failures.
                ServerError.SERVICE_UNAVAILABLE -> {
                    if (!emitter.isDisposed) emitter.onError(RecovableServerError())
                }
                else -> {
                    if (!emitter.isDisposed) emitter.onError(Exception("Unknown error during subscription registration $statusCode"))
                }
            }
        } else {
            // 203 is handled like the 415 error: an expired entry delivered as success.
            if (success == ServerSuccess.CONFIRMATION_FAILED) {
                subscriptions.add(
                    SubscriptionStatus.alreadyExpiredSubscription(
                        skuProductId,
                        purchaseToken,
                        user == null
                    )
                )
                emitter.onSuccess(subscriptions)
                Log.d(
                    "SznSubscriptionInter",
                    "Subscription registration, expired or canceled $statusCode"
                )
            } else {
                // 200, 201 and 202 all take this path and parse the body the same way; the success
                // kind only shows up in the log.
                val responseText = StringBuilder()
                val reader =
                    BufferedReader(InputStreamReader(connection.inputStream, StandardCharsets.UTF_8))
                val reply = reader.use { br ->
                    try {
                        var line: String?
                        while (br.readLine().also { line = it } != null) {
                            responseText.append(line!!.trim())
                        }
                    } catch (e: Exception) {
                        Log.e("", e.toString())
                    }
                    // An empty body makes Gson return null, which leads to the error branch below.
                    gson.fromJson(
                        responseText.toString(),
                        ServerSubscriptionResponse::class.java
                    )
                }
                Log.d(
                    "SznSubscriptionInter",
                    "Register server response $responseText $success $statusCode"
                )
                if (reply != null) {
                    subscriptions.add(
                        SubscriptionStatus.fromSubscriptionPurchase(
                            skuProductId,
                            purchaseToken,
                            reply,
                            user == null
                        )
                    )
                    emitter.onSuccess(subscriptions)
                } else {
                    if (!emitter.isDisposed) emitter.onError(Exception("Subscription registration server error $statusCode"))
                }
                emitter.onSuccess(subscriptions)
            }
        }
    }

    /**
     * Connection setup and body writing sit in their own try, so a failure there ends the Single
     * before any response handling. The second try covers reading the status and body, and its
     * finally disconnects only a connection that was actually created.
     */
    override fun registerSubscription(
        user: SznUser?,
        sku: String,
        purchaseToken: String
    ): Single<MutableList<SubscriptionStatus>> {
        return Single.create { emitter ->
            if (TARGET_DEV_SERVERS) {
                disableCertificates()
            }
            var connection: HttpsURLConnection
            try {
                connection = createHttpURLPostConnection(user, sku, purchaseToken)
            } catch (ex: Throwable) {
                if (!emitter.isDisposed) emitter.onError(ex)
                return@create
            }
            try {
                handleRegistrationResponse(emitter, connection, user, sku, purchaseToken)
            } catch (ex: Throwable) {
                if (!emitter.isDisposed) emitter.onError(ex)
            } finally {
                connection.disconnect()
            }
        }
    }

    /**
     * Maps non-success statuses to ServerError; 414 to 416 carry server-specific meanings rather
     * than their usual HTTP ones. Unlisted codes, for example 404, are logged and become UNKNOWN.
     */
    private fun serverErrorFromServerException(statusCode: Int): ServerError {
        when (statusCode) {
            // Http statuses based on server responses
            401 -> return ServerError.NOT_AUTHORIZED
            403 -> return ServerError.PERMISSION_DENIED
            405 -> return ServerError.NOT_ALLOWED
            500 -> return ServerError.INTERNAL
            503 -> return ServerError.SERVICE_UNAVAILABLE
            // Custom statuses based on server responses
            414 -> return ServerError.ALREADY_OWNED
            415 -> return ServerError.TOKEN_EXPIRED_OR_CANCELED
            416 -> return ServerError.ALREADY_PREMIUM
            else -> {
                Log.d("SznSubscriptionInter", "Unexpected Exception: $statusCode")
                return ServerError.UNKNOWN
            }
        }
    }

    /**
     * Only 200 to 203 count as success; for example 204 or 301 return NOT_SUCCESS and go through
     * the error mapping.
     */
    private fun serverSuccessFromServerResponse(statusCode: Int): ServerSuccess {
        when (statusCode) {
            // Success codes based on server response
            200 -> return ServerSuccess.PAYMENT_CREATED
            201 -> return ServerSuccess.PAYMENT_NOT_CREATED
            202 -> return ServerSuccess.ALREADY_APPLIED
            203 -> return ServerSuccess.CONFIRMATION_FAILED
            else -> return ServerSuccess.NOT_SUCCESS
        }
    }

    /**
     * Raised for a 503 during registration so subscribers can single it out by type.
     */
    class RecovableServerError : Exception("The service is currently unavailable 503")

    /**
     * Error kinds chosen by serverErrorFromServerException; handleRegistrationResponse turns
     * ALREADY_OWNED, ALREADY_PREMIUM and TOKEN_EXPIRED_OR_CANCELED into successful results.
     */
    enum class ServerError {
        // register API errors
        NOT_FOUND,
        ALREADY_OWNED,
        ALREADY_PREMIUM,
        PERMISSION_DENIED,
        INTERNAL,
        UNKNOWN,
        NOT_ALLOWED,
        NOT_AUTHORIZED,
        TOKEN_EXPIRED_OR_CANCELED,
        SERVICE_UNAVAILABLE
    }

    /**
     * Only CONFIRMATION_FAILED and NOT_SUCCESS change what handleRegistrationResponse does; the
     * other three share the body-parsing path.
     */
    enum class ServerSuccess {
        PAYMENT_CREATED,
        PAYMENT_NOT_CREATED,
        ALREADY_APPLIED,
        CONFIRMATION_FAILED,
        NOT_SUCCESS
    }
}
