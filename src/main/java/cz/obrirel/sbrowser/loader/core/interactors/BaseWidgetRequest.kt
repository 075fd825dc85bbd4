package cz.obrirel.sbrowser.loader.core.interactors

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import cz.obrirel.auth.SznAuthMethod
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.SbrowserAccountManager
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.loader.core.WidgetInteractor
import cz.obrirel.sbrowser.user.UserProvider
import java.util.concurrent.TimeUnit
import unnamed.bv7
import unnamed.cv7
import unnamed.sr6
import unnamed.x7a
import unnamed.x99

open class BaseWidgetRequest : WidgetInteractor {

    /**
     * Shared by all instances and built once; the authorized client wraps the plain one.
     */
    companion object {
        private var sAuthorizedOkhttpClient: cv7? = null
        private var sOkhttpClient: cv7? = null
    }

    val client: cv7?
        get() {
            // The user is read on every access, so without a logged-in user the plain client is
            // returned even after the authorized one exists.
            val user = UserProvider.getUserProvider(Application.getAppContext()).getCurrentUser()
            if (sOkhttpClient == null) {

                val builder = bv7()
                builder.b(10, TimeUnit.SECONDS)
                builder.g(0, TimeUnit.SECONDS)
                builder.e(0, TimeUnit.SECONDS)

                sOkhttpClient = cv7(builder)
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

    fun getData(request: x99): x7a<String> {
        return sr6({ emitter ->
                try {
                    val response = FirebasePerfOkHttpClient.execute(client!!.b(request))
                    // A non-success response becomes an "Http error" failure; its body is not
                    // read.
                    if (response.K0) {
                        emitter.onSuccess(response.D.v())

                    } else {
                        if (!emitter.isDisposed) emitter.onError(Exception("Http error"))
                    }

                } catch (e: Exception) {
                    // A disposed emitter gets no error.
                    if (!emitter.isDisposed) emitter.onError(e)

                    // Every caught exception is still reported as non-fatal.
                    Analytics.logNonFatalException(e)
                }
            }, 1)
    }

    override fun obtainData(request: x99): x7a<String> {
        return getData(request)
    }

}
