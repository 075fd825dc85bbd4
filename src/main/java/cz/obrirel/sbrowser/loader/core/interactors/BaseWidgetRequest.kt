/*
 * Fetches widget data over HTTP and emits the response body as a Single. The client getter lazily
 * creates one shared OkHttpClient and, once a user is signed in, one shared authorized client
 * built from it. Both live in the companion object and are reused by every instance. getData runs
 * the call synchronously when subscribed, so the caller's scheduler decides which thread it
 * blocks.
 */
package cz.obrirel.sbrowser.loader.core.interactors

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import cz.obrirel.auth.SznAuthMethod
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.SbrowserAccountManager
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.loader.core.WidgetInteractor
import cz.obrirel.sbrowser.user.UserProvider
import java.util.concurrent.TimeUnit
import io.reactivex.Single
import okhttp3.OkHttpClient
import okhttp3.Request

open class BaseWidgetRequest : WidgetInteractor {

    companion object {
        private var sAuthorizedOkhttpClient: OkHttpClient? = null
        private var sOkhttpClient: OkHttpClient? = null
    }

    /**
     * The authorized client is created only on the first access with a user present and is kept
     * afterwards; with no user, the plain client is returned.
     */
    val client: OkHttpClient?
        get() {
            val user = UserProvider.getUserProvider(Application.getAppContext()).currentUser
            if (sOkhttpClient == null) {

                val builder = OkHttpClient.Builder()
                builder.connectTimeout(10, TimeUnit.SECONDS)
                // In OkHttp, zero means no read or write timeout, so only connecting is limited,
                // to 10 seconds.
                builder.readTimeout(0, TimeUnit.SECONDS)
                builder.writeTimeout(0, TimeUnit.SECONDS)

                sOkhttpClient = builder.build()
            }

            if (user != null && sAuthorizedOkhttpClient == null && sOkhttpClient != null) {
                sAuthorizedOkhttpClient = SbrowserAccountManager.getManager(Application.getAppContext())
                    .authorizeHttpClient(
                        sOkhttpClient!!, user,
                        "r:homepage",
                        SznAuthMethod.DsCookie)
            }

            return if (user != null) sAuthorizedOkhttpClient else sOkhttpClient

        }

    fun getData(request: Request): Single<String> {
        return Single.create { emitter ->
                try {
                    val response = FirebasePerfOkHttpClient.execute(client!!.newCall(request))
                    if (response.isSuccessful) {
                        emitter.onSuccess(response.body!!.string())

                    } else {
                        // Non-success statuses close the response and fail with a generic error;
                        // they are not sent to Analytics, which only sees thrown exceptions.
                        response.close()
                        if (!emitter.isDisposed) emitter.onError(Exception("Http error"))
                    }

                } catch (e: Exception) {
                    if (!emitter.isDisposed) emitter.onError(e)

                    Analytics.logNonFatalException(e)
                }
            }
    }

    override fun obtainData(request: Request): Single<String> {
        return getData(request)
    }

}
