package cz.obrirel.sbrowser.common.network

import android.text.TextUtils
import android.webkit.CookieManager

import com.google.firebase.perf.network.FirebasePerfOkHttpClient

import cz.obrirel.auth.SznAuthMethod
import cz.obrirel.auth.SznUser
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.common.network.response.GetUserResponse
import cz.obrirel.sbrowser.common.network.response.LocationResponse
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.synchro.account.ScopeFactory
import cz.obrirel.sbrowser.synchro.rest.RusHashResponse

import java.net.HttpURLConnection
import java.util.Objects

import com.google.gson.Gson
import io.reactivex.Single
import io.reactivex.SingleEmitter
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request

open class LoginApiInteractor {

    private val shouldLog = true

    private val gson: Gson = Application.getGson()

    /**
     * Every path ends in exactly one onSuccess or onError. Missing input is reported as a
     * LocationResponse status, not as an error.
     */
    private fun obtainRedirectUrlInternal(
        returnUrl: String?,
        sznUser: SznUser?,
        service: String?,
        emitter: SingleEmitter<LocationResponse>
    ) {
        try {
            // 204 when there is no return URL, and 401 below when there is no user.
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
            // Once the subscriber has disposed, the error is dropped.
            if (!singleEmitter.isDisposed) {
                singleEmitter.onError(e)
            }
        }
    }

    fun obtainUser(
        sznUser: SznUser
    ): GetUserResponse {
        Timber.d("User: ObtainUser")

        // The token is requested with only the "r:ucet" scope.
        val httpClient = OkHttpClientFactory.create(sznUser, ScopeFactory.createScopes("r:ucet"), SznAuthMethod.Bearer)
        val requestBuilder = Request.Builder().apply {
            addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8")
            addHeader("Accept-Encoding", "application/json")
            get()
            url(GET_USER_URL)
        }.build()
        val request = FirebasePerfOkHttpClient.execute(httpClient.newCall(requestBuilder))

        return gson.fromJson(request.body!!.string(), GetUserResponse::class.java)
    }

    /** Requests the redirect url and stores the received lsds cookies. **/
    fun goTo(sznUser: SznUser, service: String?, returnUrl: String?): LocationResponse {
        Timber.d("Goto: service=$service")

        val httpClient = OkHttpClientFactory.create(sznUser, ScopeFactory.createScopes("rus-login", "r:ucet"), SznAuthMethod.Bearer)
        val formBuilder = FormBody.Builder(null).apply {
            add("service", service!!)
            // return_url is left out when null or empty, while service is always sent.
            if (!TextUtils.isEmpty(returnUrl)) add("return_url", returnUrl!!)
        }
        // The stored lsds value is sent, and lsds cookies from the response are written back for
        // the same host.
        val cookie = Utils.getSpecificCookieValue("https://.portal-short.example", "lsds")
        val requestBuilder = Request.Builder().apply {
            addHeader("Accept", "application/json")
            addHeader("Accept-Encoding", "application/json")
            addHeader("Cookie","lsds=$cookie")
            post(formBuilder.build())
            url(GOTO_URL)
        }.build()
        val response = FirebasePerfOkHttpClient.execute(httpClient.newCall(requestBuilder))
        val headers = response.headers.toMultimap()
        // Header names are read lower-case. requireNonNull throws when the response has no
        // set-cookie header.
        val cookies: List<String>? = headers["set-cookie"]
        Objects.requireNonNull(cookies)!!.forEach(
            { cookie: String -> setLsdsCookie(cookie)
            }
        )
        return gson.fromJson(response.body!!.string(), LocationResponse::class.java)
    }

    fun obtainRedirectUrl(
        sznUser: SznUser?,
        service: String?,
        returnUrl: String?
    ): Single<LocationResponse> {
        return Single.create { emitter -> obtainRedirectUrlInternal(returnUrl, sznUser, service, emitter) }
    }

    fun obtainRusHash(
        sznUser: SznUser
    ): RusHashResponse {
        Timber.d("ObtainRusHash")

        val userInfoClient = OkHttpClientFactory.create(sznUser, ScopeFactory.createScopes("pwd-manager", "r:ucet"), SznAuthMethod.Bearer)
        // An IllegalArgumentException here becomes null, and requireNonNull below then throws
        // NullPointerException instead.
        val url = try {
            GET_RUS_HASH.toHttpUrl()
        } catch (ignore: IllegalArgumentException) { null }
        // The salt parameter is always "sbrowser".
        val uri = Objects.requireNonNull(url)!!.newBuilder().addQueryParameter("salt", "sbrowser").build()
        val request = Request.Builder().apply {
            addHeader("Accept", "application/json")
            get()
            url(uri)
        }.build()
        val response = FirebasePerfOkHttpClient.execute(userInfoClient.newCall(request))

        return gson.fromJson(response.body!!.string(), RusHashResponse::class.java)
    }

    companion object {

        private const val GOTO_URL = "https://login.portal-short.example/api/v1/oauth/goto"
        private const val GET_RUS_HASH = "https://ucet.portal.example/api/v1/user/properties/pwd_manager_hash"
        private const val GET_USER_URL = "https://ucet.portal.example/api/v1/user"

        private fun setLsdsCookie(cookie: String) {
            // This is a prefix test, so any cookie starting with "lsds" is copied and all others
            // are ignored.
            if (cookie.startsWith("lsds")) {
                CookieManager.getInstance().setCookie("https://.portal-short.example", cookie)
            }
        }
    }
}
