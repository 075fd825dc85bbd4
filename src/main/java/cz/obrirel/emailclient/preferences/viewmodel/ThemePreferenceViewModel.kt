/*
 * Keeps the theme choice and the follow-system flag in the theme manager and mirrors each into an
 * observable for data binding. The two setters keep a dark theme and following the system from
 * being on together.
 */
package cz.obrirel.emailclient.preferences.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt
import androidx.lifecycle.ViewModel
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.theme.AppTheme
import cz.obrirel.emailclient.theme.IThemeManager
import cz.obrirel.kommons.mvvm.IViewModel

class ThemePreferenceViewModel(private val themeManager: IThemeManager) : ViewModel(),
    IViewModel {

    val selectedTheme = ObservableInt(themeManager.userSelectedTheme.themeId)
    val followSystemTheme = ObservableBoolean(themeManager.followSystemTheme)

    fun setFollowSystemTheme(followSystem: Boolean) {
        themeManager.followSystemTheme = followSystem
        followSystemTheme.set(followSystem)
        // Following the system while a dark theme is selected swaps in the configured default
        // light theme.
        if (followSystem && themeManager.userSelectedTheme.isDark()) {
            val lightTheme = EmailClientApplication.configuration.themeConfiguration.defaultLightTheme
            setTheme(lightTheme.themeId)
        }
    }

    fun setTheme(themeId: Int) {
        val theme = AppTheme.mapToEnum(themeId)

        themeManager.userSelectedTheme = theme
        selectedTheme.set(themeId)

        // A dark choice turns off following the system, in both the manager and the observable.
        if (theme.isDark()) {
            themeManager.followSystemTheme = false
            followSystemTheme.set(false)
        }
    }
}
