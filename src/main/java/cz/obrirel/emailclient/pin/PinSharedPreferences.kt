/*
 * Stores the PIN and its last successful check time in a private preferences file, where missing
 * values read as an empty string and 0.
 */
package cz.obrirel.emailclient.pin

import android.content.Context
import android.content.SharedPreferences

class PinSharedPreferences(context: Context) {

    /**
     * apply updates the in-memory value at once and writes to disk later, so a read right after a
     * set sees the new value.
     */
    var pin: String
        get() = preferences.getString(KEY_PIN, "").orEmpty()
        set(value) = preferences.edit().putString(KEY_PIN, value).apply()

    var pinLastCheckedTimestamp: Long
        get() = preferences.getLong(KEY_LAST_CHECK, 0)
        set(value) = preferences.edit().putLong(KEY_LAST_CHECK, value).apply()

    private val preferences: SharedPreferences =
        context.getSharedPreferences("emailPreferences", Context.MODE_PRIVATE)

    companion object {
        private const val KEY_PIN = "pinString"
        private const val KEY_LAST_CHECK = "lastPinCheck"
    }
}
