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
import java.util.function.Consumer

import unnamed.c8a
import unnamed.iu1
import unnamed.pa1
import unnamed.qj4
import unnamed.sr6
import unnamed.w99
import unnamed.x7a
import unnamed.x99
import unnamed.y7a

open class LoginApiInteractor {

    private val shouldLog = true

    private val gson: qj4 = Application.getGson()

    /**
     * Every path ends in exactly one onSuccess or onError. Missing input is reported as a
     * LocationResponse status, not as an error.
     */
    private fun obtainRedirectUrlInternal(
        returnUrl: String?,
        sznUser: SznUser?,
        service: String?,
        emitter: c8a
    ) {
        try {
            // 204 when there is no return URL, and 401 below when there is no user.
            if (returnUrl == null) {
                val response = LocationResponse(
                    "Return url is null",
                    HttpURLConnection.HTTP_NO_CONTENT,
                    null
                )

                (emitter as y7a).onSuccess(response)
                return
            }

            if (sznUser == null) {
                val response = LocationResponse(
                    "Return url is null",
                    HttpURLConnection.HTTP_UNAUTHORIZED,
                    null
                )

                (emitter as y7a).onSuccess(response)
                return
            }
            val response = goTo(
                sznUser = sznUser,
                returnUrl = returnUrl,
                service = service
            )
            (emitter as y7a).onSuccess(response)
        } catch (e: Exception) {
            val singleEmitter = emitter as y7a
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
        val requestBuilder = x99(w99().apply {
            a("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8")
            a("Accept-Encoding", "application/json")
            c()
            j("https://ucet.portal.example/api/v1/user")
        })
        val request = FirebasePerfOkHttpClient.execute(httpClient.b(requestBuilder))

        return gson.d(GetUserResponse::class.java, request.D.v())
    }

    /** Requests the redirect url and stores the received lsds cookies. **/
    fun goTo(sznUser: SznUser, service: String?, returnUrl: String?): LocationResponse {
        Timber.d("Goto: service=$service")

        val httpClient = OkHttpClientFactory.create(sznUser, ScopeFactory.createScopes("rus-login", "r:ucet"), SznAuthMethod.Bearer)
        val formBuilder = pa1(null).apply {
            j("service",service)
            // return_url is left out when null or empty, while service is always sent.
            if (!TextUtils.isEmpty(returnUrl)) j("return_url", returnUrl)
        }
        // The stored lsds value is sent, and lsds cookies from the response are written back for
        // the same host.
        val cookie = Utils.getSpecificCookieValue("https://.portal-short.example", "lsds")
        val requestBuilder = x99(w99().apply {
            a("Accept", "application/json")
            a("Accept-Encoding", "application/json")
            a("Cookie","lsds=$cookie")
            g(formBuilder.k())
            j(GOTO_URL)
        })
        val response = FirebasePerfOkHttpClient.execute(httpClient.b(requestBuilder))
        val headers = response.B.i()
        // Header names are read lower-case. requireNonNull throws when the response has no
        // set-cookie header.
        val cookies: List<String>? = headers["set-cookie"]
        Objects.requireNonNull(cookies).forEach(
            Consumer { cookie: String -> setLsdsCookie(cookie)
            }
        )
        return gson.d(LocationResponse::class.java, response.D.v())
    }

    fun obtainRedirectUrl(
        sznUser: SznUser?,
        service: String?,
        returnUrl: String?
    ): x7a {
        return sr6({ emitter -> obtainRedirectUrlInternal(returnUrl, sznUser, service, emitter) }, 1)
    }

    fun obtainRusHash(
        sznUser: SznUser
    ): RusHashResponse {
        Timber.d("ObtainRusHash")

        val userInfoClient = OkHttpClientFactory.create(sznUser, ScopeFactory.createScopes("pwd-manager", "r:ucet"), SznAuthMethod.Bearer)
        // An IllegalArgumentException here becomes null, and requireNonNull below then throws
        // NullPointerException instead.
        val url = try {
            iu1().apply { k(null, GET_RUS_HASH) }.c()
        } catch (ignore: IllegalArgumentException) { null }
        // The salt parameter is always "sbrowser".
        val uri = Objects.requireNonNull(url).g().b("salt", "sbrowser").c()
        val request = x99(w99().apply {
            a("Accept", "application/json")
            c()
            a = uri
        })
        val response = FirebasePerfOkHttpClient.execute(userInfoClient.b(request))

        return gson.d(RusHashResponse::class.java, response.D.v())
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
