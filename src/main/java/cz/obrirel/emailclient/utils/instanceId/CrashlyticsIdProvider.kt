/*
 * Keeps one random UUID per account id in private shared preferences. It is generated and stored
 * on the first request for that account, and the stored value is returned after that.
 */
package cz.obrirel.emailclient.utils.instanceId

import android.content.Context
import java.util.UUID

class CrashlyticsIdProvider(val context: Context) {

    private val prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    private fun createCrashlyticsId(accountId: Int): String = UUID.randomUUID()
        .toString()
        .also { prefs.edit().putString(accountId.toString(), it).apply() }

    fun getCrashlyticsId(accountId: Int): String = prefs.getString(accountId.toString(), null)
        ?: createCrashlyticsId(accountId)

    companion object {
        const val PREFERENCES = "CrashlyticsIdPreferences"
    }

}
