/*
 * Stores the rating request state in a private SharedPreferences file: how many launches were
 * counted and whether the dialog was shown. Reads default to 0 and false. Writes use apply, so
 * they are saved in the background.
 */
package cz.obrirel.emailclient.rating

import android.content.Context
import android.content.SharedPreferences

class RatingRequestSettings(context: Context) {

    private val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    var hasRequestBeenShown: Boolean
        get() = preferences.getBoolean(PREF_REQUEST_SHOWN, false)
        set(value) {
            preferences.edit().putBoolean(PREF_REQUEST_SHOWN, value).apply()
        }

    var launchCount: Int
        get() = preferences.getInt(PREF_LAUNCH_COUNT, 0)
        set(value) {
            preferences.edit().putInt(PREF_LAUNCH_COUNT, value).apply()
        }

    companion object {
        private const val PREFERENCES = "ratingRequestPreferences"
        private const val PREF_LAUNCH_COUNT = "launchCount"
        private const val PREF_REQUEST_SHOWN = "ratingRequestShown"
    }
}
