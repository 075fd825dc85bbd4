/*
 * Supplies one random UUID that persists in private preferences. The constructor loads it or
 * generates and stores a new one, and getInstanceId returns that cached value.
 */
package cz.obrirel.emailclient.utils.instanceId

import android.content.Context
import android.content.SharedPreferences
import cz.obrirel.auth.IInstanceIdProvider
import java.util.UUID

class InstanceIdProvider(val context: Context) : IInstanceIdProvider {

    private val instanceId: String

    init {
        val prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        val prefsInstanceId = prefs.getString(KEY_INSTANCE_ID, null)
        // The id is read only at construction, so later changes to the stored preference don't
        // reach this instance.
        instanceId = prefsInstanceId ?: createInstanceId(prefs)
    }

    private fun createInstanceId(prefs: SharedPreferences): String = UUID.randomUUID()
        .toString()
        .also { prefs.edit().putString(KEY_INSTANCE_ID, it).apply() }

    override fun getInstanceId(): String = instanceId

    companion object {
        const val PREFERENCES = "instanceIdPreferences"
        const val KEY_INSTANCE_ID = "instanceId"
    }

}
