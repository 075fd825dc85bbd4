/*
 * Calls the account and two-factor web APIs synchronously over OkHttp and maps their JSON answers
 * to response classes with the app's Gson. Account calls use a client from OkHttpClientFactory
 * built with the user's token and the scopes they need. Signed device calls use a client built
 * without a user. goTo sends the WebView's lsds cookie and stores any new lsds cookie the server
 * returns. obtainRedirectUrl wraps goTo in an RxJava Single that turns null input into status
 * answers instead of errors. Most two-factor calls go through call, which supplies the HTTP status
 * when the body gives none.
 */
package cz.obrirel.sbrowser.common.network

import android.text.TextUtils
import android.webkit.CookieManager

import com.google.firebase.perf.network.FirebasePerfOkHttpClient

import cz.obrirel.auth.SznAuthMethod
import cz.obrirel.auth.SznUser
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.common.network.response.DeletePairDeviceResponse
import cz.obrirel.sbrowser.common.network.response.GetDevicesResponse
import cz.obrirel.sbrowser.common.network.response.GetRequestResponse
import cz.obrirel.sbrowser.common.network.response.GetUserResponse
import cz.obrirel.sbrowser.common.network.response.LocationResponse
import cz.obrirel.sbrowser.common.network.response.PostChallengeResponse
import cz.obrirel.sbrowser.common.network.response.PostPairDeviceResponse
import cz.obrirel.sbrowser.common.network.response.PostResolutionResponse
import cz.obrirel.sbrowser.common.network.response.RegisterToPushResponse
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.tfa.core.KeyPairManager
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.synchro.account.ScopeFactory
import cz.obrirel.sbrowser.synchro.rest.RusHashResponse

import java.net.HttpURLConnection
import java.util.Objects

import android.os.Build
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.Single
import io.reactivex.SingleEmitter
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

open class LoginApiInteractor {

    private val shouldLog = true

    private val gson: Gson = Application.getGson()

    /**
     * Every outcome reaches the emitter exactly once: a status response for null input, goTo's
     * answer, or an error.
     */
    private fun obtainRedirectUrlInternal(
        returnUrl: String?,
        sznUser: SznUser?,
        service: String?,
        emitter: SingleEmitter<LocationResponse>
    ) {
        try {
            // The return url is checked before the user, so when both are null the answer is 204,
            // not 401.
            if (returnUrl == null) {
                val response = LocationResponse(
                    "Return url is null",
                    HttpURLConnection.HTTP_NO_CONTENT,
                    null
                )

                emitter.onSuccess(response)
                return
            }

            if (sznUser == null) {
                val response = LocationResponse(
                    "Return url is null",
                    HttpURLConnection.HTTP_UNAUTHORIZED,
                    null
                )

                emitter.onSuccess(response)
                return
            }
            val response = goTo(
                sznUser = sznUser,
                returnUrl = returnUrl,
                service = service
            )
            emitter.onSuccess(response)
        } catch (e: Exception) {
            val singleEmitter = emitter
            // Once the subscriber has disposed, the exception is dropped here instead of being
            // passed on.
            if (!singleEmitter.isDisposed) {
                singleEmitter.onError(e)
            }
        }
    }

    /**
     * Same as the two-argument form, with the token renewed only on 401.
     */
    fun obtainUser(
        sznUser: SznUser
    ): GetUserResponse = obtainUser(sznUser, false)

    /** [retryAll400]: the token is renewed and the call repeated on any 4xx answer, not only 401. */
    fun obtainUser(
        sznUser: SznUser,
        retryAll400: Boolean
    ): GetUserResponse {
        Timber.d("User: ObtainUser")

        // The client is scoped to r:ucet only and authenticates with the user's bearer token.
        val httpClient = OkHttpClientFactory.create(sznUser, ScopeFactory.createScopes("r:ucet"), SznAuthMethod.Bearer, retryAll400)
        val requestBuilder = Request.Builder().apply {
            addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8")
            addHeader("Accept-Encoding", "application/json")
            get()
            url(GET_USER_URL)
        }.build()
        // Synchronous; on Android this must run off the main thread, or the network call is
        // rejected.
        val request = FirebasePerfOkHttpClient.execute(httpClient.newCall(requestBuilder))

        return gson.fromJson(request.body!!.string(), GetUserResponse::class.java)
    }

    /** Requests the redirect url and stores the received lsds cookies. **/
    fun goTo(sznUser: SznUser, service: String?, returnUrl: String?): LocationResponse {
        Timber.d("Goto: service=$service")

        val httpClient = OkHttpClientFactory.create(sznUser, ScopeFactory.createScopes("rus-login", "r:ucet"), SznAuthMethod.Bearer)
        val formBuilder = FormBody.Builder(null).apply {
            // A null service throws here; through obtainRedirectUrl that surfaces as onError.
            add("service", service!!)
            // return_url is left out entirely when it is null or empty.
            if (!TextUtils.isEmpty(returnUrl)) add("return_url", returnUrl!!)
        }
        // The lsds value is read from the WebView cookie store and echoed back, so the server sees
        // the browser's session.
        val cookie = Utils.getSpecificCookieValue("https://.portal-short.example", "lsds")
        val requestBuilder = Request.Builder().apply {
            addHeader("Accept", "application/json")
            addHeader("Accept-Encoding", "application/json")
            addHeader("Cookie","lsds=$cookie")
            post(formBuilder.build())
            url(GOTO_URL)
        }.build()
        val response = FirebasePerfOkHttpClient.execute(httpClient.newCall(requestBuilder))
        // use closes the response once the body has been read.
        return response.use {
            val headers = response.headers.toMultimap()
            // Header names are read lower-case. No cookie is stored when the response has no
            // set-cookie header.
            val cookies: List<String>? = headers["set-cookie"]
            // Each set-cookie header goes to setLsdsCookie, which keeps only those starting with
            // lsds.
            cookies?.forEach(
                { cookie: String -> setLsdsCookie(cookie)
                }
            )
            gson.fromJson(response.body!!.string(), LocationResponse::class.java)
        }
    }

    fun obtainRedirectUrl(
        sznUser: SznUser?,
        service: String?,
        returnUrl: String?
    ): Single<LocationResponse> {
        // Nothing runs until subscription, and each subscription sends a new request on the
        // subscribing thread.
        return Single.create { emitter -> obtainRedirectUrlInternal(returnUrl, sznUser, service, emitter) }
    }

    fun obtainRusHash(
        sznUser: SznUser
    ): RusHashResponse {
        Timber.d("ObtainRusHash")

        val userInfoClient = OkHttpClientFactory.create(sznUser, ScopeFactory.createScopes("pwd-manager", "r:ucet"), SznAuthMethod.Bearer)
        // A malformed GET_RUS_HASH becomes null here, so requireNonNull then throws
        // NullPointerException instead of IllegalArgumentException.
        val url = try {
            GET_RUS_HASH.toHttpUrl()
        } catch (ignore: IllegalArgumentException) { null }
        // Adds salt=sbrowser as a query parameter to the hash url.
        val uri = Objects.requireNonNull(url)!!.newBuilder().addQueryParameter("salt", "sbrowser").build()
        val request = Request.Builder().apply {
            addHeader("Accept", "application/json")
            get()
            url(uri)
        }.build()
        val response = FirebasePerfOkHttpClient.execute(userInfoClient.newCall(request))

        return gson.fromJson(response.body!!.string(), RusHashResponse::class.java)
    }

    // ---- Two-factor sign-in: this device approves the sign-ins of paired accounts. Calls made for
    // a paired device carry the challenge signed with the device's private key (see
    // SigningChallengeSerializator); pairing and the device list use the account's token.

    /** The account's two-factor devices. */
    fun getAllDevices(sznUser: SznUser): GetDevicesResponse {
        // Authenticated with the account's token under the pairing scopes, not with a device
        // signature.
        val client = OkHttpClientFactory.create(sznUser, ScopeFactory.createScopesForPairing(), SznAuthMethod.Bearer)
        return call(client, Request.Builder().url("$TFA_URL/devices").get(), GetDevicesResponse::class.java)
    }

    /** Pairs this device (its public key) with the account; the answer holds the new device id. */
    fun pairDevice(sznUser: SznUser): PostPairDeviceResponse {
        val client = OkHttpClientFactory.create(sznUser, ScopeFactory.createScopesForPairing(), SznAuthMethod.Bearer)
        val body = JsonObject().apply {
            // The device is named by Build.MODEL, so two phones of the same model get the same
            // name.
            add("public_key", KeyPairManager.getPublicKeyInJsonElement())
            addProperty("name", Build.MODEL)
        }
        return call(client, Request.Builder().url("$TFA_URL/devices").post(json(body)), PostPairDeviceResponse::class.java)
    }

    /** Removes the device; [signature] is its signed challenge. */
    fun unpairDevice(deviceId: String, signature: String): DeletePairDeviceResponse {
        val url = "$TFA_URL/devices/$deviceId".toHttpUrl().newBuilder().addQueryParameter("signature", signature).build()
        // The signature in the query string is the only proof of the device; the client carries no
        // user.
        return call(OkHttpClientFactory.create(), Request.Builder().url(url).delete(), DeletePairDeviceResponse::class.java)
    }

    /** A fresh challenge for the device to sign. */
    fun obtainChallenge(deviceId: String): PostChallengeResponse =
        call(OkHttpClientFactory.create(), Request.Builder().url("$TFA_URL/devices/$deviceId/challenge").post(json(JsonObject())),
            PostChallengeResponse::class.java)

    /** The sign-in request waiting for this device, with the challenge its answer must sign. */
    fun getRequest(deviceId: String, signature: String): GetRequestResponse {
        val url = "$TFA_URL/devices/$deviceId/request".toHttpUrl().newBuilder().addQueryParameter("signature", signature).build()
        return call(OkHttpClientFactory.create(), Request.Builder().url(url).get(), GetRequestResponse::class.java)
    }

    /** Answers the request; the signature (challenge signed with allow or deny) carries the answer. */
    fun postResolution(deviceId: String?, requestId: String, signature: String?): PostResolutionResponse {
        val body = JsonObject().apply { addProperty("signature", signature) }
        return call(OkHttpClientFactory.create(), Request.Builder().url("$TFA_URL/devices/$deviceId/requests/$requestId").post(json(body)),
            PostResolutionResponse::class.java)
    }

    /** Registers the app's push token for the device's two-factor messages of [type]. */
    fun registerToPush(deviceId: String, signature: String, certificate: String, type: String): RegisterToPushResponse {
        val body = JsonObject().apply {
            addProperty("signature", signature)
            // The push token is read from PersistentConfig at call time, so it is the latest
            // stored one.
            addProperty("token", PersistentConfig.getInstance(Application.getAppContext()).getFCMToken())
            addProperty("certificate", certificate)
            addProperty("type", type)
        }
        return call(OkHttpClientFactory.create(), Request.Builder().url("$TFA_URL/devices/$deviceId/push").post(json(body)),
            RegisterToPushResponse::class.java)
    }

    /** Unregisters the app's push token from the user's two-factor messages of [type]; the answer's JSON. */
    fun unRegisterToPush(userId: String, certificate: String, type: String): JSONObject? {
        val body = JsonObject().apply {
            addProperty("user_id", userId)
            addProperty("token", PersistentConfig.getInstance(Application.getAppContext()).getFCMToken())
            addProperty("certificate", certificate)
            addProperty("type", type)
        }
        val request = Request.Builder().url("$TFA_URL/push/unregister").post(json(body)).build()
        val response = FirebasePerfOkHttpClient.execute(OkHttpClientFactory.create().newCall(request))
        // Unlike call, no status is added; a null body gives null and a non-JSON body throws
        // JSONException.
        return response.body?.string()?.let { JSONObject(it) }
    }

    /**
     * Serializes the tree with the shared Gson and sends it as UTF-8 JSON.
     */
    private fun json(body: JsonObject) = gson.toJson(body).toRequestBody("application/json; charset=utf-8".toMediaType())

    /** The answer's JSON as [type], with the HTTP status when the body names none. */
    private fun <T> call(client: OkHttpClient, builder: Request.Builder, type: Class<T>): T {
        val request = builder.addHeader("Accept", "application/json").build()
        val response = FirebasePerfOkHttpClient.execute(client.newCall(request))
        val json = gson.fromJson(response.body?.string().orEmpty().ifEmpty { "{}" }, JsonObject::class.java)
        if (!json.has("status")) json.addProperty("status", response.code)
        return gson.fromJson(json, type)
    }

    companion object {

        /** The two-factor API; a run points it at its own server. */
        @JvmStatic
        var TFA_URL = "https://login.portal.example/api/v1/2fa"

        private const val GOTO_URL = "https://login.portal-short.example/api/v1/oauth/goto"
        /** The account's password-manager hash; a run points it at its own server. */
        @JvmStatic
        var GET_RUS_HASH = "https://ucet.portal.example/api/v1/user/properties/pwd_manager_hash"
        /** The account's profile; a run points it at its own server. */
        @JvmStatic
        var GET_USER_URL = "https://ucet.portal.example/api/v1/user"

        /**
         * Any cookie not starting with lsds is ignored; lsds cookies go into the WebView store for
         * the same domain that goTo reads.
         */
        private fun setLsdsCookie(cookie: String) {
            if (cookie.startsWith("lsds")) {
                CookieManager.getInstance().setCookie("https://.portal-short.example", cookie)
            }
        }
    }
}
