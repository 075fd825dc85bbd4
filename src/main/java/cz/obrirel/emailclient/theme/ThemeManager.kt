/*
 * Keeps the theme choice in the "emailPreferences" SharedPreferences and works out which theme to
 * show. Each setter writes with apply() and then sets a full ThemeSettings on
 * themeSettingsChanged, reading the other field back from preferences. getTheme returns the
 * configured default dark theme only when the app follows the system and the system is dark.
 * Otherwise it returns the user's selection.
 */
package cz.obrirel.emailclient.theme

import android.content.Context
import android.content.SharedPreferences

import cz.obrirel.auth.app.SznAccountActivity
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.preferences.data.ThemeSettings

import androidx.lifecycle.MutableLiveData

class ThemeManager(
    context: Context
) : IThemeManager {

    companion object {
        private const val THEME = "theme"
        private const val FOLLOW_SYSTEM_THEME = "followSystemTheme"
    }

    private val sharedPreferences: SharedPreferences = context.getSharedPreferences("emailPreferences", Context.MODE_PRIVATE)
    private var userSelectedThemeId: Int
        get() = sharedPreferences.getInt(THEME, IThemeManager.THEME_DEFAULT)
        set(value) {sharedPreferences.edit().putInt(THEME, value).apply()
            // MutableLiveData.value is set directly, so this setter and followSystemTheme's setter
            // must run on the main thread.
            themeSettingsChanged.value = ThemeSettings(AppTheme.mapToEnum(value), followSystemTheme)
        }

    override fun getAuthTheme(context: Context): SznAccountActivity.ThemeMode {
        // When the app follows the system, the account screen gets System mode. Otherwise the
        // isDark flag of the resolved theme picks Dark or Light.
        return if (followSystemTheme)
            SznAccountActivity.ThemeMode.System
        else if (getTheme(context).isDark)
            SznAccountActivity.ThemeMode.Dark
        else
            SznAccountActivity.ThemeMode.Light
    }

    override var followSystemTheme: Boolean
        get() = sharedPreferences.getBoolean(FOLLOW_SYSTEM_THEME, false)
        set(value) = sharedPreferences.edit().putBoolean(FOLLOW_SYSTEM_THEME, value).apply().also {
            themeSettingsChanged.value = ThemeSettings(AppTheme.mapToEnum(userSelectedThemeId), value)
        }

    override fun getTheme(context: Context): AppTheme = getTheme(isSystemInDarkTheme(context))

    override var userSelectedTheme: AppTheme
        get() = AppTheme.mapToEnum(userSelectedThemeId)
        set(value) {
            userSelectedThemeId = value.themeId
        }

    override val themeSettingsChanged = MutableLiveData<ThemeSettings>()

    override fun isSystemInDarkTheme(context: Context): Boolean = context.resources.configuration.isNightModeActive

    override fun getTheme(systemInDarkTheme: Boolean): AppTheme {
        // For example, if followSystemTheme is true and the system is light, the result is still
        // userSelectedTheme, not a separate light default.
        return if (followSystemTheme && systemInDarkTheme) {
            EmailClientApplication.configuration.themeConfiguration.defaultDarkTheme
        } else {
            userSelectedTheme
        }
    }
}
