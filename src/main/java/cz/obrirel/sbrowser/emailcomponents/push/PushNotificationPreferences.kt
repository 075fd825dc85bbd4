/*
 * Persists push state in the app's SharedPreferences: the latest Firebase token, the outcome of
 * the last token request, and, for each account, the token last registered and its time.
 * Per-account keys are a fixed prefix followed by the userId. All writes use apply, so they are
 * queued asynchronously rather than committed before the setter returns.
 */
package cz.obrirel.sbrowser.emailcomponents.push

import android.content.Context
import android.content.SharedPreferences
import cz.obrirel.auth.SznUser
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.notification.FirebaseTokenResultState
import cz.obrirel.emailclient.notification.TokenRegistrationInfo

class PushNotificationPreferences(context: Context) {
    private val preferences: SharedPreferences = EmailClientApplication.getAppPreferences(context)

    var firebaseToken: String
        get() = preferences.getString(KEY_FIREBASE_TOKEN, null) ?: ""
        set(value) = preferences.edit().putString(KEY_FIREBASE_TOKEN, value).apply()

    var firebaseTokenResultState: FirebaseTokenResultState
        get() = preferences.getInt(KEY_FIREBASE_TOKEN_RESULT_STATE, FirebaseTokenResultState.Unknown.ordinal)
            .let { FirebaseTokenResultState.values()[it] }
        set(value) = preferences.edit().putInt(KEY_FIREBASE_TOKEN_RESULT_STATE, value.ordinal).apply()

    /**
     * An account with no entries yields an empty token and time 0, which ensureRegistration treats
     * as not registered.
     */
    fun getTokenRegistrationInfo(account: SznUser) =
        TokenRegistrationInfo(preferences.getString(KEY_REGISTERED_TOKEN + account.userId, null) ?: "",
            preferences.getLong(KEY_LAST_REGISTRATION + account.userId, 0))

    /**
     * The token and the time go into one editor, so they are applied together.
     */
    fun setTokenRegistrationInfo(account: SznUser, token: String, registrationTime: Long) = preferences.edit()
        .putString(KEY_REGISTERED_TOKEN + account.userId, token)
        .putLong(KEY_LAST_REGISTRATION + account.userId, registrationTime)
        .apply()

    companion object {
        private const val KEY_FIREBASE_TOKEN_RESULT_STATE = "firebaseTokenResultState"
        private const val KEY_FIREBASE_TOKEN = "firebaseToken"
        private const val KEY_REGISTERED_TOKEN = "registeredToken_"
        private const val KEY_LAST_REGISTRATION = "lastRegistration_"
    }
}
