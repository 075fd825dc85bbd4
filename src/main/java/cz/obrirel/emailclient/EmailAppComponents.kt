package cz.obrirel.emailclient

import android.content.Context
import android.content.SharedPreferences
import cz.obrirel.emailclient.inbox.InboxIds

object EmailAppComponents {
    /**
     * Gets email app preferences.
     * Data of a standard inbox stored under the legacy id are moved over first.
     *
     * @see isStandardInbox
     */
    @Synchronized
    fun getPreferences(context: Context, inboxIds: InboxIds): SharedPreferences {
        // The file name joins account and inbox ids, so each inbox has its own preferences.
        val prefs = context.getSharedPreferences(inboxIds.id, Context.MODE_PRIVATE)
        if (inboxIds.isStandardInbox) {
            val oldPrefsId = inboxIds.oldId
            val oldPrefs = context.getSharedPreferences(oldPrefsId, Context.MODE_PRIVATE)
            // Migration runs only while legacy data exist, and migrateTo clears them, so it
            // happens once.
            if (!oldPrefs.isEmpty()) {
                oldPrefs.migrateTo(prefs)
            }
        }

        return prefs
    }

    /**
     * Returns preferences id
     */
    private val InboxIds.id: String
        get() = "emailPreferences_${accountId}_$inboxId"

    /**
     * Returns the legacy preferences id
     */
    private val InboxIds.oldId: String
        get() = "emailPreferences_$accountId"

    /**
     * Checks whether this preferences are empty
     */
    private fun SharedPreferences.isEmpty(): Boolean = all.isEmpty()

    /**
     * Migrates this preferences to [prefs]. Also clears old preferences data
     */
    private fun SharedPreferences.migrateTo(prefs: SharedPreferences) {
        // Null values are skipped; an unsupported type throws before anything is applied or
        // cleared.
        val oldValues = all
        val editor = prefs.edit()

        for ((key, value) in oldValues) {
            when (value) {
                null -> continue
                is String -> editor.putString(key, value)
                is Set<*> -> {
                    @Suppress("UNCHECKED_CAST")
                    editor.putStringSet(key, value as MutableSet<String>)
                }
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Float -> editor.putFloat(key, value)
                is Boolean -> editor.putBoolean(key, value)
                else -> error("Unknown value type: $value")
            }
        }

        // New values are applied before the old file is cleared, and Synchronized prevents
        // concurrent calls from migrating twice.
        editor.apply()

        edit().clear().apply()
    }

    const val EMAIL_PREFERENCES = "emailPreferences"
}
