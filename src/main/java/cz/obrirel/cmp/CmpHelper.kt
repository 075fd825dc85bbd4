package cz.obrirel.cmp

import android.content.Context
import cz.obrirel.cmp.model.Consent

/**
 * no ui, just helper method through all possible clients
 */
object CmpHelper : BaseCmpProvider() {
    suspend fun getAllLocalConsents(ctx: Context): List<Consent> {
        val a = getLocalConsentsForType(ctx, Consent.ConsentType.RUSID)
        val b = getLocalConsentsForType(ctx, Consent.ConsentType.SID)
        // SID consents come first in the result, followed by RUSID ones.
        return b + a
    }

    /**
     * Gets all user consents from other apps
     * @return returns HashMap of other apps where packageName is key and list of Consent objects is value
     */
    suspend fun getAllRemoteConsent(ctx: Context): HashMap<String, List<Consent>> {
        val consents = getConsentProvider(ctx)
        val consents2 = HashMap<String, List<Consent>>()
        consents.forEach {
            val list = mutableListOf<Consent>()
            list.addAll(getAllSharedConsent(ctx, it))
            // A repeated packageName overwrites the earlier entry, so only the last provider's
            // list is kept.
            consents2.put(it.packageName, list)
        }
        return consents2
    }

}
