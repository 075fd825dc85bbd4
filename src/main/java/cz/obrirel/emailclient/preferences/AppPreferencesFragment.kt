/*
 * Hosts the app-wide settings screen and maps its actions to navigation, statistics logging and a
 * developer email helper. Unlike the account screens, its view actions come from the scope instead
 * of being this fragment, and createInstance sets no arguments. Each collaborator is fetched
 * through getScope on every call, so with no scope the actions do nothing. The EmailStats calls
 * still run, because they are static and come before the null-safe navigation.
 */
package cz.obrirel.emailclient.preferences

import cz.obrirel.di.getScope
import cz.obrirel.emailclient.BaseScrollableFragment
import cz.obrirel.emailclient.account.EmailAccount
import cz.obrirel.emailclient.developer.IDeveloperEmailSender
import cz.obrirel.emailclient.preferences.view.IAppPreferencesView
import cz.obrirel.emailclient.preferences.view.IAppPreferencesViewActions
import cz.obrirel.emailclient.preferences.viewmodel.IAppPreferencesViewModel
import cz.obrirel.emailclient.preferences.viewmodel.IPinPreferencesViewModel
import cz.obrirel.emailclient.stats.EmailStats
import cz.obrirel.emailclient.uiflow.IUiFlowController

class AppPreferencesFragment : BaseScrollableFragment<IAppPreferencesViewModel, IAppPreferencesViewActions>(),
        IAppPreferencesViewActions {

    companion object {
        fun createInstance(): AppPreferencesFragment {
            return AppPreferencesFragment()
        }
    }

    override fun getBindableView() = getPreferencesView()

    override val viewActions: IAppPreferencesViewActions?
        get() = this.getScope()?.obtain()

    override val viewModel: IAppPreferencesViewModel?
        get() = getScope()?.obtain()

    fun getPreferencesView(): IAppPreferencesView? =
            getScope()?.obtain()

    private fun getDeveloperEmailSender() =
            getScope()?.obtain<IDeveloperEmailSender>()

    private fun getFlowController() = getScope()?.obtain<IUiFlowController>()

    /**
     * Opens the PIN screen in Enable mode, as enablePinSettings does, but logs no statistics
     * event.
     */
    override fun changePinSettings() {
        getFlowController()?.showSecurityPinSettings(IPinPreferencesViewModel.PreferenceMode.Enable)
    }

    /**
     * The click is logged before navigating, so it is counted even when no flow controller is
     * available.
     */
    override fun disablePinSettings() {
        EmailStats.logSettingsPinSecureOffClick()
        getFlowController()?.showSecurityPinSettings(IPinPreferencesViewModel.PreferenceMode.Disable)
    }

    override fun enablePinSettings() {
        EmailStats.logSettingsPinSecureOnClick()
        getFlowController()?.showSecurityPinSettings(IPinPreferencesViewModel.PreferenceMode.Enable)
    }

    override fun onBack() {
        getFlowController()?.back()
    }

    override fun openTermsAndConditions() {
        getFlowController()?.openTermsAndConditions()
    }

    override fun openUserDataPolicy() {
        getFlowController()?.openUserDataPolicy()
    }

    /**
     * The amount is forwarded unchanged to the developer email sender, and nothing is sent when no
     * sender is in scope.
     */
    override fun sendTestEmails(amount: Int) {
        getDeveloperEmailSender()?.sendTestEmails(amount)
    }

    override fun showAccountSettings(account: EmailAccount) {
        getFlowController()?.openAccountPreferences(account)
    }

    override fun showNotificationPreferences() {
        EmailStats.logSettingsNotificationsClick()
        getFlowController()?.openNotificationPreferences()
    }

    override fun showThemePreferences() {
        getFlowController()?.openThemePreferences()
    }

}
