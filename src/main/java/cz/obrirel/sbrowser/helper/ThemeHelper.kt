/*
 * Maps the app's light, dark or system theme choice onto AppCompat's global night mode and reports
 * theme state as analytics strings or a numeric browser setting. setAppTheme writes the
 * process-wide default night mode, and getAppThemeAnalytics and getBrowserSettingsTheme read it
 * back, so their results follow the last setAppTheme call. The system-level getters instead
 * inspect the night bits of the given context's uiMode. Below API 29 a system choice is both
 * applied and logged as light, so the setter and its analytics twin agree.
 */
package cz.obrirel.sbrowser.helper

import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import android.content.Context
import android.content.res.Configuration

import androidx.appcompat.app.AppCompatDelegate

import cz.obrirel.sbrowser.analytics.Analytics

import kotlin.annotation.AnnotationRetention

object ThemeHelper {
    @JvmStatic
    fun setAppTheme(theme: String){
        // Unrecognized theme strings match no branch and leave the current night mode unchanged.
        when(theme){
            Theme.LIGHT -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            Theme.DARK -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            Theme.SYSTEM -> {
                if(android.os.Build.VERSION.SDK_INT >= 29){
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                }else{
                    // default to light mode for older devices
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                }
            }
        }
    }

    @JvmStatic
    fun setAppThemeAnalytics(theme: String){
        when(theme){
            Theme.LIGHT -> Analytics.logEvent(AnalyticsEvent.SETTINGS_COLORSCHEME_LIGHT)
            Theme.DARK -> Analytics.logEvent(AnalyticsEvent.SETTINGS_COLORSCHEME_DARK)
            Theme.SYSTEM -> {
                // Mirrors setAppTheme: below API 29 a system choice is logged as light, matching
                // the mode actually applied there.
                if(android.os.Build.VERSION.SDK_INT >= 29){
                    Analytics.logEvent(AnalyticsEvent.SETTINGS_COLORSCHEME_SYSTEM)
                }else{
                    Analytics.logEvent(AnalyticsEvent.SETTINGS_COLORSCHEME_LIGHT)
                }
            }
        }
    }


    @JvmStatic
    fun getAppThemeAnalytics(): String {
        // Any other mode falls through to light. This includes unspecified, the default before any
        // setAppTheme call, and auto-battery.
        return if(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO){
            Theme.LIGHT
        }else if(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES){
            Theme.DARK
        }else if(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM){
            Theme.SYSTEM
        }else{
            Theme.LIGHT
        }
    }

    @JvmStatic
    fun getSystemThemeAnalytics(context: Context):String{
        // Masks uiMode down to its night bits; an undefined night state yields "unknown".
        return when(context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> {
                Theme.DARK
            }
            Configuration.UI_MODE_NIGHT_NO -> {
                Theme.LIGHT
            }
            else -> {
                Theme.UNKNOWN
            }
        }
    }

    @JvmStatic
    fun getBrowserSettingsTheme(context:Context): Int {
        //get and read current theme (0 for light, 2 for dark)
        val currentTheme = when(AppCompatDelegate.getDefaultNightMode()) {
            AppCompatDelegate.MODE_NIGHT_NO -> 0
            AppCompatDelegate.MODE_NIGHT_YES -> 2
            // Following the system resolves through the context's current uiMode. There, an
            // undefined night state counts as dark (2), unlike getSystemThemeAnalytics, which
            // reports unknown. Any other default mode, such as unspecified, falls to light (0).
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM -> {
                when (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                    Configuration.UI_MODE_NIGHT_YES -> 2
                    Configuration.UI_MODE_NIGHT_NO -> 0
                    else ->
                        2
                }
            }
            else -> 0
        }
        return currentTheme
    }

    @JvmStatic
    fun isSystemDarkTheme(context: Context): Boolean{
        // Only an explicit night-yes counts as dark; an undefined night state is treated as not
        // dark.
        return when(context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> {
                true
            }
            else -> {
                false
            }
        }
    }

    const val ANALYTICS_APP = "appColorSchemePreference"
    const val ANALYTICS_SYSTEM = "systemColorSchemePreference"

    @Retention(AnnotationRetention.SOURCE)
     annotation class Theme {
        companion object {
            const val LIGHT = "light"
            const val DARK = "dark"
            const val SYSTEM = "system"
            const val UNKNOWN = "unknown"
        }
    }
}
