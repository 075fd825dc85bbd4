/*
 * Rebuilds LoginActivityExtras from an intent made by LoginActivityResultContract.createIntent.
 * Every missing extra gets a default, so a launch without extras still yields a usable value.
 */
package cz.obrirel.auth

import android.content.Intent
import android.os.Build
import cz.obrirel.auth.app.SznAccountActivity

fun Intent.obtainLoginActivityExtras(): LoginActivityExtras {
    val scopes = getStringExtra(LoginActivityResultContract.KEY_SCOPES) ?: ""
    // Disable the warning as we know why the else-branch is there.
    @Suppress("DEPRECATION")
    val stats = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
        // From UPSIDE_DOWN_CAKE on, the typed lookup is used. Older versions use the untyped call
        // with a safe cast, so a value of another type becomes null.
        getParcelableExtra(LoginActivityResultContract.EXTRA_LOGIN_STATS, SznLoginStats::class.java)
    else
        getParcelableExtra(LoginActivityResultContract.EXTRA_LOGIN_STATS) as? SznLoginStats

    // An absent stats extra becomes SznLoginStats with two empty strings. The theme defaults to
    // Light's ordinal, but a stored number outside the entries range throws on lookup.
    return LoginActivityExtras(
        scopes = scopes,
        stats = stats ?: SznLoginStats("", ""),
        accountManagerName = getStringExtra(LoginActivityResultContract.EXTRA_ACCOUNT_MANAGER_NAME) ?: "accountDatabase",
        accountName = getStringExtra(LoginActivityResultContract.KEY_ACCOUNT_NAME) ?: "",
        title = getStringExtra(LoginActivityResultContract.EXTRA_TITLE_ID),
        language = getStringExtra(LoginActivityResultContract.EXTRA_LANGUAGE) ?: "",
        extras = getBundleExtra(LoginActivityResultContract.KEY_LOGIN_EXTRAS),
        themeMode = SznAccountActivity.ThemeMode.entries[getIntExtra(LoginActivityResultContract.EXTRA_THEME_MODE, SznAccountActivity.ThemeMode.Light.ordinal)],
        customUrlParams = getStringExtra(LoginActivityResultContract.EXTRA_CUSTOM_URL_PARAMS) ?: ""
    )
}
