/*
 * Translates a theme choice of "light", "dark" or "system" between AppCompat's default night mode,
 * the WebView force-dark setting, the login screen's ThemeMode, the email client's theme manager
 * and analytics events. setAppTheme writes the process-wide default night mode, and the getters
 * read that mode back, so they reflect the last value set. Methods that take a Context read the
 * night bits of that context's current uiMode instead.
 */
package cz.obrirel.sbrowser.helpers

import android.content.Context
import android.content.res.Configuration
import android.webkit.WebSettings
import cz.obrirel.auth.app.SznAccountActivity
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.theme.AppTheme
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import androidx.appcompat.app.AppCompatDelegate

// Night mode values: 1 = light, 2 = dark, -1 = follow system
object ThemeHelper {
    const val ANALYTICS_SYSTEM = "systemColorSchemePreference"
    const val ANALYTICS_APP = "appColorSchemePreference"

    /**
     * Source-only marker whose companion holds the theme codes; "unknown" is produced only when
     * reporting the system theme.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Theme {
        companion object {
            const val LIGHT = "light"
            const val DARK = "dark"
            const val SYSTEM = "system"
            const val UNKNOWN = "unknown"
        }
    }

    /**
     * Any mode besides NO and YES, such as follow-system or unspecified, reports "system".
     */
    @JvmStatic
    fun getAppTheme(): String {
        return when (AppCompatDelegate.getDefaultNightMode()) {
            AppCompatDelegate.MODE_NIGHT_NO -> Theme.LIGHT
            AppCompatDelegate.MODE_NIGHT_YES -> Theme.DARK
            else -> Theme.SYSTEM
        }
    }

    /**
     * Unlike getAppTheme, only follow-system maps to "system", and any other unmatched mode
     * reports "light".
     */
    @JvmStatic
    fun getAppThemeAnalytics(): String {
        return when (AppCompatDelegate.getDefaultNightMode()) {
            AppCompatDelegate.MODE_NIGHT_NO -> Theme.LIGHT
            AppCompatDelegate.MODE_NIGHT_YES -> Theme.DARK
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM -> Theme.SYSTEM
            else -> Theme.LIGHT
        }

    }

    @JvmStatic
    fun getBrowserSettingsTheme(context: Context): Int {
        return when (AppCompatDelegate.getDefaultNightMode()) {
            AppCompatDelegate.MODE_NIGHT_NO -> WebSettings.FORCE_DARK_OFF
            // Follow-system is resolved against the context's current uiMode. Only an explicit
            // night-no turns force-dark off, so an undefined night bit turns it on.
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM -> when ((context.resources
                .configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO) {
                true -> WebSettings.FORCE_DARK_OFF
                false -> WebSettings.FORCE_DARK_ON
            }
            AppCompatDelegate.MODE_NIGHT_YES -> WebSettings.FORCE_DARK_ON
            else -> WebSettings.FORCE_DARK_OFF
        }
    }

    @JvmStatic
    fun getLoginTheme(): SznAccountActivity.ThemeMode {
        // This is built on getAppTheme, so every mode other than NO and YES becomes System.
        return when (getAppTheme()) {
            Theme.LIGHT -> SznAccountActivity.ThemeMode.Light
            Theme.DARK -> SznAccountActivity.ThemeMode.Dark
            else -> SznAccountActivity.ThemeMode.System
        }
    }

    @JvmStatic
    fun setAppTheme(theme: String) = when (theme) {
        Theme.LIGHT -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        Theme.DARK -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        Theme.SYSTEM -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        else -> {
        }
    }

    @JvmStatic
    fun setAppThemeAnalytics(theme: String) = when (theme) {
        Theme.LIGHT -> Analytics.logEvent(AnalyticsEvent.SETTINGS_COLORSCHEME_LIGHT)
        Theme.DARK -> Analytics.logEvent(AnalyticsEvent.SETTINGS_COLORSCHEME_DARK)
        Theme.SYSTEM -> Analytics.logEvent(AnalyticsEvent.SETTINGS_COLORSCHEME_SYSTEM)
        else -> {
        }
    }

    @JvmStatic
    fun isSystemDarkTheme(context: Context): Boolean {
        // An undefined night bit counts as not dark.
        return when (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> true
            else -> false
        }
    }

    @JvmStatic
    fun getSystemThemeAnalytics(context: Context): String {
        // Both UNDEFINED and any unmatched value report "unknown".
        return when (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> Theme.DARK
            Configuration.UI_MODE_NIGHT_NO -> Theme.LIGHT
            Configuration.UI_MODE_NIGHT_UNDEFINED -> Theme.UNKNOWN
            else -> Theme.UNKNOWN
        }
    }

    @JvmStatic
    fun setEmailAppTheme(theme: String) {
        // Light and dark fix the email theme and stop it following the system. System keeps a
        // light base theme but turns following on.
        when (theme) {
            Theme.LIGHT -> {
                EmailClientApplication.themeManager.userSelectedTheme = AppTheme.SBrowserLight
                EmailClientApplication.themeManager.followSystemTheme = false
            }

            Theme.DARK -> {
                EmailClientApplication.themeManager.userSelectedTheme = AppTheme.SBrowserDark
                EmailClientApplication.themeManager.followSystemTheme = false
            }

            Theme.SYSTEM -> {
                //Set LIGHT as default for email while follow system set to true
                EmailClientApplication.themeManager.userSelectedTheme = AppTheme.SBrowserLight
                EmailClientApplication.themeManager.followSystemTheme = true
            }
            else -> {
                // followSystemTheme is left at its previous value here.
                EmailClientApplication.themeManager.userSelectedTheme = AppTheme.SBrowserLight
            }
        }
    }
}
