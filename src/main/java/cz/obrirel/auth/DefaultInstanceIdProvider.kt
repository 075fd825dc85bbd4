/*
 * Provides an id that stays stable across launches. The first construction generates a random UUID
 * and saves it in private shared preferences, later constructions read it back, and getInstanceId
 * returns the value fixed at construction.
 */
package cz.obrirel.auth

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

class DefaultInstanceIdProvider(context: Context) : IInstanceIdProvider {

    companion object {
        private const val PREFERENCES = "instanceIdPreferences"
        private const val KEY_INSTANCE_ID = "defaultInstanceId"
    }

    private val instanceId: String

    init {
        context.getSharedPreferences(
            PREFERENCES,
            Context.MODE_PRIVATE
        ).apply {
            instanceId = getString(
                KEY_INSTANCE_ID,
                null
            )
                ?: createInstanceId(this)
        }
    }

    private fun createInstanceId(prefs: SharedPreferences): String {
        val newInstanceId = UUID.randomUUID().toString()
        // apply writes in the background, so the id is returned before it is stored. If the
        // process dies first, the next launch creates a new id.
        prefs.edit()
            .putString(
                KEY_INSTANCE_ID,
                newInstanceId
            )
            .apply()
        return newInstanceId
    }

    override fun getInstanceId(): String {
        return instanceId
    }
}
