/*
 * Supplies consents for one user identified by the wrapper's rusId, using the wrapper's
 * interceptor, service name and user agent captured at construction. getConsent asks the server
 * for the consent and its items, falls back to local and other apps' shared consents, keeps the
 * newest by lastUpdated, stores it again and may show the dialog. createFrom builds a copy that
 * always reports an authorized user, and getUrlParams turns the same fields into query parameters.
 */
package cz.obrirel.cmp

import android.app.Activity
import android.content.Context
import android.os.Build
import cz.obrirel.cmp.model.Consent
import cz.obrirel.cmp.request.BaseAuthRequest
import cz.obrirel.cmp.request.ConsentItemsRequest
import cz.obrirel.cmp.request.ConsentRequest
import cz.obrirel.cmp.request.NetworkIOException
import cz.obrirel.cmp.request.exception.CmpNetworkException
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch

/**
 * requires user id, ui
 *
 * params
 * - user id
 * - service name
 */
class CmpRusProvider(
    // non-static
    act: Activity,
    // always
    val wrap: CmpWrapInterceptor,
    // optional
    cb: ICmpConsentCallback?,
    // optional params
    cantShowDlg: Boolean = false,
    nextShowDlgTimeMs: Long = Cmp.NEXT_SHOW_DLG_TIME_MS
) : CmpProvider(act, cb, cantShowDlg, nextShowDlgTimeMs) {

    companion object {
        private val _TAG = "CmpRusProvider"
    }

    private var location: String? = null

    /**
     * Read once from wrap at construction, so later changes in wrap are not seen here, and
     * createFrom passes these copies on.
     */
    private var rusId = wrap.rusId
    private var interceptor = wrap.interceptor

    private var serviceName = wrap.serviceName

    /**
     * A bound function reference, so each isAuthorized() call asks wrap again instead of using a
     * stored answer.
     */
    private var isAuthorized = wrap::isUserAuthorized

    private var userAgent = wrap.userAgent

    /**
     * recreate wrapper
     * force authorized
     */
    override fun createFrom(act: Activity, cb: ICmpConsentCallback): CmpProvider {
        // The copy shares this interceptor and takes its token from this provider's wrap, while
        // isUserAuthorized returning true makes its getUrlParams always report GREEN.
        return CmpRusProvider(
            act, object : CmpWrapInterceptor(
                interceptor
            ) {
                override suspend fun getOAuthToken(): String? =
                    wrap.getOAuthToken()

                override val userAgent: String
                    get() = "Android(${Build.VERSION.RELEASE});${act.applicationContext.packageName};2.3.1"
                override val rusId: String
                    get() = this@CmpRusProvider.rusId
                override val serviceName: String
                    get() = this@CmpRusProvider.serviceName

                override suspend fun isUserAuthorized() = true
            },
            cb, cantShowDlg, nextShowDlgTimeMs
        )
    }

    /**
     * Loads the remote consent with its items, falls back to local and shared consents
     * and keeps the most recently updated one
     */
    @Throws(CmpNetworkException::class)
    override suspend fun getConsent(ctx: Context): List<Consent> {
        val consentRequest: BaseAuthRequest<Consent> =
            ConsentRequest(ctx, rusId, interceptor, serviceName, userAgent)
        val itemsRequest = ConsentItemsRequest(ctx, rusId, interceptor, serviceName, userAgent)
        var remoteConsent: Consent? = null
        var error: NetworkIOException? = null
        try {
            // A network failure is kept in error rather than thrown, so local data can still
            // produce a result.
            remoteConsent = consentRequest.call().toList().firstOrNull()
        } catch (e: NetworkIOException) {
            error = e
        }
        if (remoteConsent != null) {
            try {
                // Items are requested only after a consent arrives, and a failure here also sets
                // error, which keeps remoteConsent out of the candidates below.
                val items = itemsRequest.call().toList().firstOrNull()
                remoteConsent.consentItemList = items
                remoteConsent.rawItems = items?.raw
            } catch (e: NetworkIOException) {
                error = e
            }
        }

        val consents = ArrayList<Consent>()
        consents.addAll(getLocalConsents(ctx, rusId))
        // The remote consent is a candidate only when both requests succeeded; otherwise the
        // shared consents for this rusId from every provider app fill in.
        if (remoteConsent != null && error == null) {
            consents.add(remoteConsent)
        } else {
            for (info in getConsentProvider(ctx)) {
                consents.addAll(getSharedConsent(ctx, info, rusId))
            }
        }
        // Null only when no candidate was found at all.
        var newest = consents.maxByOrNull { it.getTimestampFromDate(it.lastUpdated) }
        // nothing stored for this user yet, derive it from the newest SID consent
        if (newest == null && error == null) {
            newest = getConsentsForType(ctx, Consent.ConsentType.SID)
                .maxByOrNull { it.getTimestampFromDate(it.lastUpdated) }
                ?.newConsent(rusId, Consent.ConsentType.RUSID)
        }

        val result = ArrayList<Consent>()
        // The network error surfaces only when nothing was found; any local or shared consent
        // hides it.
        if (newest == null && error != null) {
            throw CmpNetworkException(error.message)
        }
        // With no consent and no error, an empty list is returned.
        val consent = newest ?: return result
        // For example, an unexpired local consent holding tcString B with a fetched remote holding
        // A shows the dialog, while a missing remote tcString skips it.
        if (consent.expiration > Cmp.getSystemTimeSec()) {
            val remoteTcString = remoteConsent?.tcString
            if (remoteTcString != null && remoteTcString != consent.tcString) {
                maybeShowCmpDialog(ctx, consent)
            }
        }
        // The chosen consent is written back through both stores each call, even when it came from
        // them.
        addRemoteConsent(ctx, consent)
        addLocalConsent(ctx, consent)
        result.add(consent)
        return result
    }

    override val id get() = rusId

    override suspend fun getOauthToken() = wrap.getOAuthToken()

    override suspend fun getUrlParams(): List<String> {
        val result = mutableListOf<String>()
        result.add("${Consent.ConsentType.RUSID.type}=$rusId")
        result.add("service=$serviceName")

        // GREEN when wrap reports an authorized user, ORANGE otherwise.
        if (isAuthorized()) {
            result.add("loginStateColor=${Cmp.UserState.GREEN.state}")
        } else {
            result.add("loginStateColor=${Cmp.UserState.ORANGE.state}")
        }

        return result
    }

    /**
     * show dialog
     */
    override suspend fun maybeShowCmpDialog(ctx: Context) =
        maybeShowDialog(ctx, rusId!!, Consent.ConsentType.RUSID)

    /**
     * for RUSID we have id
     */
    override fun update(tcString: String?) {
        // Ends silently once the referenced context has been released.
        val ctx = ctxRef.get() ?: return
        launch {
            maybeShowDialog(ctx, rusId, Consent.ConsentType.RUSID, tcString, true)
        }
    }

}
