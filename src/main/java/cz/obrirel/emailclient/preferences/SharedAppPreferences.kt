/*
 * Stores the notification settings in a private SharedPreferences file named "emailPreferences".
 * Each setting is a read/write property. Its getter reads the stored value, falling back to a
 * default. Its setter writes through a new editor with apply(), which updates the in-memory values
 * at once and saves to disk in the background.
 */
package cz.obrirel.emailclient.preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * Implementation of IAppPreferences using android SharedPreferences
 */
class SharedAppPreferences(context: Context) : IAppPreferences {
    companion object {
        /**
         * Keys and defaults are shared by each getter/setter pair, so renaming a key drops any
         * value already stored under the old key.
         */
        private const val NOTIFICATION_SOUND = "notificationSound"
        private const val NOTIFICATION_SOUND_DEFAULT = true
        private const val NOTIFICATION_VIBRATE = "notificationVibrate"
        private const val NOTIFICATION_VIBRATE_DEFAULT = true
        private const val NOTIFICATION_SOUND_TONE = "notificationSoundTone"
    }

    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences("emailPreferences", Context.MODE_PRIVATE)

    /**
     * Returns null until a tone is stored. Writing null goes through putString, which the editor
     * treats as removing the key.
     */
    override var notificationSoundUri: String?
        get() = sharedPreferences.getString(NOTIFICATION_SOUND_TONE, null)
        set(value) = sharedPreferences.edit().putString(NOTIFICATION_SOUND_TONE, value).apply()

    /**
     * Defaults to true, so sound is on until the user turns it off.
     */
    override var isNotificationSoundEnabled: Boolean
        get() = sharedPreferences.getBoolean(NOTIFICATION_SOUND, NOTIFICATION_SOUND_DEFAULT)
        set(value) = sharedPreferences.edit().putBoolean(NOTIFICATION_SOUND, value).apply()

    override var isNotificationVibrationEnabled: Boolean
        get() = sharedPreferences.getBoolean(NOTIFICATION_VIBRATE, NOTIFICATION_VIBRATE_DEFAULT)
        set(value) = sharedPreferences.edit().putBoolean(NOTIFICATION_VIBRATE, value).apply()
}
