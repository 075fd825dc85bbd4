/*
 * Edits the app-wide theme, with no per-account state. The theme manager holds the persisted
 * selection and the follow-system flag, and two state flows mirror them for the UI. Each setter
 * writes the manager first and then its flow, so the two stay equal. Between them, the setters
 * keep one rule: a dark theme and following the system are never both on after a setter returns.
 * The model offers a fixed choice of Default, Light and Dark.
 */
package cz.obrirel.emailclient.preferences.generic.viewmodel

import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.app.EmailAppView
import cz.obrirel.emailclient.preferences.generic.model.SettingsModel
import cz.obrirel.emailclient.preferences.generic.model.ToolbarModel
import cz.obrirel.emailclient.theme.AppTheme
import cz.obrirel.emailclient.theme.IThemeManager
import cz.obrirel.emailclient.ui.util.StringResolver
import kotlinx.coroutines.flow.MutableStateFlow

internal class ThemeSettingsViewModel(
    private val themeManager: IThemeManager,
) : IGenericSettingsViewModel {

    override val viewId = EmailAppView.PreferencesTheme

    override val toolbarModel = ToolbarModel(
        StringResolver(R.string.emailclient_menu_theme)
    )

    override val models: MutableStateFlow<List<SettingsModel>>

    private val selectedTheme: MutableStateFlow<AppTheme>
    private val followSystemTheme: MutableStateFlow<Boolean>

    init {
        // The manager stores a theme whose id is mapped back to the AppTheme enum used by the
        // model.
        this.selectedTheme = MutableStateFlow(AppTheme.mapToEnum(themeManager.userSelectedTheme.themeId))
        this.followSystemTheme = MutableStateFlow(themeManager.followSystemTheme)

        this.models = MutableStateFlow(generateModels())
    }

    private fun generateModels() =
        listOf(
            SettingsModel.ThemeSettingModel(
                listOf(
                    AppTheme.Default,
                    AppTheme.Light,
                    AppTheme.Dark
                ),
                selectedTheme,
                ::setTheme,
                followSystemTheme,
                ::setFollowSystemTheme
            )
        )

    /**
     * Worked case: with Dark selected, passing true stores the flag and then selects the
     * configured default light theme. setTheme turns following off again only if the theme it gets
     * is dark. The flag therefore stays true only while that default light theme is not dark.
     */
    private fun setFollowSystemTheme(value: Boolean) {
        themeManager.followSystemTheme = value
        followSystemTheme.value = value

        // following the system while a dark theme is selected switches to the configured default light theme
        if (value && themeManager.userSelectedTheme.isDark) {
            setTheme(AppTheme.mapToEnum(EmailClientApplication.configuration.themeConfiguration.defaultLightTheme.themeId))
        }
    }

    /**
     * Worked case: with following on, picking Dark sets both the manager flag and the flow to
     * false. Picking Light or Default leaves following unchanged.
     */
    private fun setTheme(theme: AppTheme) {
        themeManager.userSelectedTheme = theme
        selectedTheme.value = theme

        // When switching from system to dark theme, we should reflect this change to the followSystemTheme
        if (theme.isDark) {
            themeManager.followSystemTheme = false
            followSystemTheme.value = false
        }
    }
}
