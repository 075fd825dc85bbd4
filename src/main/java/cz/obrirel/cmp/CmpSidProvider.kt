/*
 * Supplies consent records for one fixed SID value. getConsent collects local consents and shared
 * consents from every provider returned by getConsentProvider, and keeps the newest one. It may
 * swap that for a SID consent converted from a RUSID consent, then writes the result both locally
 * and remotely. The dialog methods pass sid and the SID type to maybeShowDialog, and update does
 * this on the context from ctxRef.
 */
package cz.obrirel.cmp

import android.app.Activity
import android.content.Context
import cz.obrirel.cmp.model.Consent
import kotlinx.coroutines.launch

internal class CmpSidProvider(
    act: Activity,
    private var sid: String,
    cb: ICmpConsentCallback?,
    cantShowDlg: Boolean = false,
    nextShowDlgTimeMs: Long = Cmp.NEXT_SHOW_DLG_TIME_MS,
) : CmpProvider(act, cb, cantShowDlg, nextShowDlgTimeMs) {
    companion object {
        private val _TAG = CmpSidProvider::class.java.simpleName
    }

    override val id: String
        get() = sid

    /**
     * A single query parameter that pairs the SID consent type key with the raw sid value.
     */
    override suspend fun getUrlParams() = listOf("${Consent.ConsentType.SID.type}=${sid}")

    /**
     * Copies sid and the current dialog settings into a new provider that is bound to the given
     * activity and callback.
     */
    override fun createFrom(act: Activity, cb: ICmpConsentCallback): CmpProvider =
        CmpSidProvider(act, sid, cb, cantShowDlg, nextShowDlgTimeMs)

    override suspend fun getConsent(context: Context): List<Consent> {
        val consents = arrayListOf<Consent>()
        consents.addAll(getLocalConsents(context, id))
        getConsentProvider(context).forEach { consents.addAll(getSharedConsent(context, it, id)) }
        // Compares by the parsed lastUpdated timestamp. The result is null when neither source
        // returned anything.
        val localConsent = consents.maxByOrNull { it.getTimestampFromDate(it.lastUpdated) }
        // An unlocked (or missing) consent is replaced by one derived from a single RUSID consent, if there is one
        var out =
            if (localConsent?.lock == true)
                localConsent
            else
                getConsentsForType(context, Consent.ConsentType.RUSID)
                    .let {
                        // Conversion happens only with exactly one RUSID consent. With zero or two
                        // of them, the newest local or shared consent is kept unchanged.
                        if (it.size == 1) {
                            val ci = it.firstOrNull()
                            if (ci != null) ci.newConsent(id, Consent.ConsentType.SID, true) else localConsent
                        } else localConsent
                    }

        val list = arrayListOf<Consent>()
        // When nothing was found, nothing is stored and an empty list is returned. Otherwise the
        // list holds one consent, already saved locally and remotely.
        out?.let {
            addLocalConsent(context, it)
            addRemoteConsent(context, it)
            list.add(it)
        }
        return list
    }

    override suspend fun maybeShowCmpDialog(context: Context) {
        maybeShowDialog(context, sid, Consent.ConsentType.SID)
    }

    override fun update(tcString: String?) {
        // Does nothing once the weakly held context is gone.
        ctxRef.get()?.let {
            launch {
                maybeShowDialog(it, sid, Consent.ConsentType.SID, tcString, true)
            }
        }
    }
}
