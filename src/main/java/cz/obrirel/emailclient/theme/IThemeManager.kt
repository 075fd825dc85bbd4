/*
 * Defines how the app reads and stores its theme: a user-selected theme, a flag to follow the
 * system dark mode, and a LiveData that reports changes. Themes are resolved either from a system
 * dark-mode flag or from a Context.
 */
package cz.obrirel.emailclient.theme

import android.content.Context

import cz.obrirel.auth.app.SznAccountActivity

import androidx.lifecycle.LiveData
import cz.obrirel.emailclient.preferences.data.ThemeSettings

interface IThemeManager {

    /**
     * These are integer theme ids. ThemeManager stores them and falls back to THEME_DEFAULT when
     * none is saved.
     */
    companion object {
        const val THEME_DEFAULT = 0
        const val THEME_DARK = 1
        const val THEME_RED = 2
        const val THEME_ORANGE = 3
        const val THEME_GREEN = 4
        const val THEME_BLUE = 5
        const val THEME_PURPLE = 6
        const val THEME_LIGHT = 7
        const val THEME_SBROWSER_LIGHT = 8
        const val THEME_SBROWSER_DARK = 9
    }

    var followSystemTheme: Boolean

    var userSelectedTheme: AppTheme

    val themeSettingsChanged: LiveData<ThemeSettings>

    //get theme compatible with Account app
    fun getAuthTheme(context: Context): SznAccountActivity.ThemeMode

    fun getTheme(systemInDarkTheme: Boolean): AppTheme

    fun getTheme(context: Context): AppTheme

    fun isSystemInDarkTheme(context: Context): Boolean

}
