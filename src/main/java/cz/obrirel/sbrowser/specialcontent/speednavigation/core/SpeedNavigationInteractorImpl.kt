/*
 * Fetches the "hpfeed" article feed over HTTP and delivers it as a single parsed FeedResponse or
 * an error. getHpFeed wraps emitHpFeed in a Single, so the work runs only when subscribed. Each
 * run first checks whether the current user must log in again, then picks an authenticated or
 * plain OkHttp client. It then sends the request built by createArticlesRequest and parses the
 * body. The current user is read from userProvider on every access, so it can change between runs.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.core

import com.google.firebase.perf.network.FirebasePerfOkHttpClient

import cz.obrirel.auth.SznAuthMethod
import cz.obrirel.auth.SznUser
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.SbrowserAccountManager
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.common.network.OkHttpClientFactory
import cz.obrirel.sbrowser.helpers.SznAccountManagerHelper
import cz.obrirel.sbrowser.nativehp.http.RequestBuilderFactory
import cz.obrirel.sbrowser.nativehp.http.RequestFactory
import cz.obrirel.sbrowser.nativehp.model.FeedResponse
import cz.obrirel.sbrowser.nativehp.model.Parser
import cz.obrirel.sbrowser.synchro.account.ScopeFactory
import cz.obrirel.sbrowser.user.UserProvider
import cz.obrirel.stats.SznStats

import kotlin.text.Charsets

import kotlinx.coroutines.runBlocking

import okhttp3.Request
import io.reactivex.Single
import io.reactivex.SingleEmitter

class SpeedNavigationInteractorImpl @JvmOverloads constructor(
        private val manager: SznAccountManagerHelper = SbrowserAccountManager.getManager(Application.getAppContext()),
        private val userProvider: UserProvider = UserProvider.getUserProvider(Application.getAppContext())
) : SpeedNavigationInteractor {

    override fun getHpFeed(): Single<FeedResponse> = getHpFeedInternal()

    private fun createArticlesRequest(): Request {
        // Asks for ARTICLE_COUNT (20) items in the recommend zone; the other arguments are passed
        // to RequestFactory and RequestBuilderFactory unchanged.
        val requestBuilder = RequestBuilderFactory.createRequestBuilder(
                RequestFactory.feedApiRequest("hpfeed", false, null, ARTICLE_COUNT, SPEED_NAV_REQUEST_VARIABLE_RECOMMEND_ZONE_VALUE),
                2
        )
        val builder = StringBuilder()
        // The consent cookie is added only when it is present and not blank.
        SznStats.euconsent?.takeIf { it.isNotBlank() }?.let { builder.append("euconsent-v2=").append(it).append(";") }
        // The presence check is on sidCookie, but the value written is sidValue.
        SznStats.sid.takeIf { it.sidCookie.isNotBlank() }?.let { builder.append("sid=").append(it.sidValue).append(";") }
        // The header is always set, with an empty value when neither cookie applies.
        requestBuilder.addHeader("Cookie", builder.toString())
        return requestBuilder.build()
    }

    /**
     * Single.create defers the network call until subscription, and each new subscription makes a
     * new request.
     */
    private fun getHpFeedInternal(): Single<FeedResponse> =
            Single.create { emitter -> emitHpFeed(emitter) }

    private fun emitHpFeed(emitter: SingleEmitter<FeedResponse>) {
        try {
            // runBlocking blocks the subscribing thread while the relogin check runs; when it
            // returns true, no request is sent.
            user?.takeIf { runBlocking { manager.checkIfNeedsRelogin(it) } }?.let { emitter.onError(Throwable("Needs relogin")); return }
            val okHttpClient = user?.let {
                val scopes = ScopeFactory.createScopesForAccount(it)
                // Falls back to a plain client when there is no user or the authenticated client
                // cannot be created.
                OkHttpClientFactory.create(it, scopes, SznAuthMethod.DsCookie) ?: OkHttpClientFactory.create()
            } ?: OkHttpClientFactory.create()
            val response = FirebasePerfOkHttpClient.execute(okHttpClient.newCall(createArticlesRequest()))
            // Any status outside 2xx closes the response, emits an error and logs the status code
            // as a non-fatal exception.
            if (!response.isSuccessful) {
                response.close()
                if (!emitter.isDisposed) {
                    emitter.onError(Throwable("Received non 200 response code!"))
                    Analytics.logNonFatalException(Exception("Received non 200 response code! Code is " + response.code))
                }
                return
            }
            val responseStream = response.body!!.byteStream()
            // The whole body is read as UTF-8, and both the stream and the reader are closed
            // afterwards.
            val responseContent: String? = responseStream.use { rs -> rs.bufferedReader(Charsets.UTF_8).use { it.readText() } }
            // A null parse result ends as an "Invalid response" error.
            val parsed = responseContent?.let { Parser.feedParser(it, "hpfeed") }
            if (parsed != null) {
                emitter.onSuccess(parsed)
            } else {
                emitter.onError(Throwable("Invalid response"))
            }
        } catch (exception: Exception) {
            // Any exception from the relogin check, the call or parsing reaches the subscriber,
            // unless it has already disposed.
            if (!emitter.isDisposed) emitter.onError(exception)
        }
    }

    private val user: SznUser? get() = userProvider.currentUser

    companion object {
        private const val ARTICLE_COUNT = 20
        const val SPEED_NAV_REQUEST_VARIABLE_RECOMMEND_ZONE_VALUE = "hpfeed.sbrowser.box"
    }
}
