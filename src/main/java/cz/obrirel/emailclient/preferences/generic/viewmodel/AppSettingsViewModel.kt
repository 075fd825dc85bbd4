/*
 * Builds a fixed list of application settings rows once, at construction: an optional theme
 * button, buttons for notifications, PIN and accounts, an information subsection with two links,
 * and a version subsection. Nothing updates `models` afterwards, so any change to these inputs
 * shows only in a newly created view model.
 */
package cz.obrirel.emailclient.preferences.generic.viewmodel

import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.app.EmailAppView
import cz.obrirel.emailclient.preferences.generic.model.SettingsModel
import cz.obrirel.emailclient.preferences.generic.model.SettingsModel.ButtonModel
import cz.obrirel.emailclient.preferences.generic.model.SettingsModel.LinkModel
import cz.obrirel.emailclient.preferences.generic.model.SettingsModel.StringModel
import cz.obrirel.emailclient.preferences.generic.model.SettingsModel.SubsectionModel
import cz.obrirel.emailclient.preferences.generic.model.SettingsSection
import cz.obrirel.emailclient.preferences.generic.model.ToolbarModel
import cz.obrirel.emailclient.ui.util.StringResolver
import cz.obrirel.emailclient.utils.AppInfoProvider
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * View model for preferences related to the application
 *
 *  * theme
 *  * system notifications
 *  * PIN
 *  * accounts
 *  * terms and conditions
 *  * user data policy
 *  * application version
 */
class AppSettingsViewModel(appInfo: AppInfoProvider) : IGenericSettingsViewModel {

    /**
     * Shows the name followed by the code in parentheses, for example versionName "1.2" with code
     * 34 gives "1.2 (34)".
     */
    private val appVersion = "${appInfo.versionName} (${appInfo.versionCode})"

    override val toolbarModel = ToolbarModel(
        title = StringResolver(R.string.emailclient_menu_preferences),
    )

    /**
     * Declared after `appVersion`, which `generateModels` reads, so initialization order must be
     * kept.
     */
    override val models = MutableStateFlow(generateModels())
    override val viewId = EmailAppView.PreferencesApp

    /**
     * The order in which rows are added is the order in which they are displayed.
     */
    private fun generateModels(): List<SettingsModel> = buildList {
        // The configuration flag is read only here, so later changes to it do not alter an
        // existing list.
        if (getShowThemePreferences()) {
            add(ButtonModel(R.drawable.ic_settings_themes, R.string.emailclient_menu_theme, SettingsSection.Theme))
        }
        addAll(
            listOf(
                ButtonModel(R.drawable.ic_settings_notifications, R.string.emailclient_preference_system_notifications, SettingsSection.SystemNotifications),
                ButtonModel(R.drawable.ic_settings_lock, R.string.emailclient_settings_title_pin, SettingsSection.Pin),
                ButtonModel(R.drawable.ic_settings_account, R.string.emailclient_settings_title_accounts, SettingsSection.Accounts),
                SubsectionModel(R.string.emailclient_preference_information, withDivider = true),
                LinkModel(title = R.string.emailclient_preference_terms_and_conditions, url = URL_TERMS_AND_CONDITIONS),
                LinkModel(title = R.string.emailclient_preference_user_data_policy, url = URL_USER_DATA_POLICY),
                SubsectionModel(R.string.emailclient_menu_app_version, withDivider = true),
                StringModel(appVersion),
            )
        )
    }

    /**
     * Reads the application-wide configuration held on the application class.
     */
    private fun getShowThemePreferences(): Boolean {
        return EmailClientApplication.configuration.showThemePreferences
    }

    private fun isDebug() = false

    companion object {

        /**
         * Targets of the two information links in the list.
         */
        private const val URL_TERMS_AND_CONDITIONS = "https://help.example/cz/smluvni-podminky/podminky-registrace"
        private const val URL_USER_DATA_POLICY = "https://privacy.example/ochrana-udaju/"
    }
}
