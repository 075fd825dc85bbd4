/*
 * Connects callers to SznAccountActivity through the AndroidX activity-result API. createIntent
 * spreads a LoginActivityExtras over separate intent extras under the companion's keys.
 * parseResult turns the returned result code and intent into a LoginActivityResult.
 * obtainLoginActivityExtras reads back the same keys, so a key changed here must match there.
 */
package cz.obrirel.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import cz.obrirel.auth.app.SznAccountActivity
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.os.BundleCompat

class LoginActivityResultContract : ActivityResultContract<LoginActivityExtras, LoginActivityResult>() {
    override fun createIntent(context: Context, input: LoginActivityExtras): Intent {
        return Intent(context, SznAccountActivity::class.java)
            .putExtra(KEY_ACCOUNT_NAME, input.accountName)
            .putExtra(KEY_SCOPES, input.scopes)
            .putExtra(EXTRA_TITLE_ID, input.title)
            .putExtra(KEY_LOGIN_EXTRAS, input.extras)
            .putExtra(EXTRA_ACCOUNT_MANAGER_NAME, input.accountManagerName)
            .putExtra(EXTRA_LANGUAGE, input.language)
            .putExtra(EXTRA_THEME_MODE, input.themeMode.ordinal)
            .putExtra(EXTRA_LOGIN_STATS, input.stats)
            .putExtra(EXTRA_CUSTOM_URL_PARAMS, input.customUrlParams)
    }

    /**
     * RESULT_OK still becomes an Error when the extras or the SznUser under KEY_USER are missing.
     * Any code other than OK or CANCELED, such as 3, yields Error("Result not ok: 3").
     */
    override fun parseResult(resultCode: Int, intent: Intent?): LoginActivityResult = when (resultCode) {
        Activity.RESULT_CANCELED -> LoginActivityResult.Cancelled
        Activity.RESULT_OK -> {
            val extras = intent?.extras
                ?: return LoginActivityResult.Error(IllegalStateException("Result intent has no data"))
            val user = BundleCompat.getParcelable(extras, KEY_USER, SznUser::class.java)
                ?: return LoginActivityResult.Error(IllegalStateException("Cannot parse user from extras: $extras"))
            // Login extras are optional, and a missing bundle is passed on as null.
            val loginExtras = extras.getBundle(KEY_LOGIN_EXTRAS)

            LoginActivityResult.LoggedIn(user, loginExtras)
        }
        else -> LoginActivityResult.Error(IllegalStateException("Result not ok: $resultCode"))
    }

    companion object {
        const val KEY_USER = "sznUser"
        const val KEY_LOGIN_EXTRAS = "sznLoginExtras"
        const val KEY_SCOPES = "sznScopes"
        const val KEY_ACCOUNT_TYPE = "accountType"
        const val KEY_ACCOUNT_NAME = "authAccount"
        const val EXTRA_TITLE_ID = "titleId"
        const val EXTRA_ACCOUNT_MANAGER_NAME = "sznAccountManagerName"
        const val EXTRA_LANGUAGE = "language"
        const val EXTRA_THEME_MODE = "themeMode"
        const val EXTRA_LOGIN_STATS = "loginStats"
        const val EXTRA_CUSTOM_URL_PARAMS = "customUrlParams"
    }
}
