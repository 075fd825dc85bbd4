package cz.obrirel.cmp

import android.content.Context
import cz.obrirel.cmp.model.Consent

/**
 * no ui, just helper method through all possible clients
 */
object CmpHelper : BaseCmpProvider() {
    suspend fun getAllLocalConsents(ctx: Context): List<Consent> {
        val rusidConsents = getLocalConsentsForType(ctx, Consent.ConsentType.RUSID)
        val sidConsents = getLocalConsentsForType(ctx, Consent.ConsentType.SID)
        // SID consents come first in the result, followed by RUSID ones.
        return sidConsents + rusidConsents
    }

    /**
     * Gets all user consents from other apps
     * @return returns HashMap of other apps where packageName is key and list of Consent objects is value
     */
    suspend fun getAllRemoteConsent(ctx: Context): HashMap<String, List<Consent>> {
        val providers = getConsentProvider(ctx)
        val consentsByPackage = HashMap<String, List<Consent>>()
        providers.forEach {
            val list = mutableListOf<Consent>()
            list.addAll(getAllSharedConsent(ctx, it))
            // A repeated packageName overwrites the earlier entry, so only the last provider's
            // list is kept.
            consentsByPackage.put(it.packageName, list)
        }
        return consentsByPackage
    }

}
