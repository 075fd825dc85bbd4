/*
 * Callbacks from the app preferences screen for theme, account, notification, PIN, policy and
 * terms screens, test emails and back; AppPreferenceView itself calls showAccountSettings and
 * onBack.
 */
package cz.obrirel.emailclient.preferences.view

import cz.obrirel.emailclient.account.EmailAccount
import cz.obrirel.kommons.mvvm.IViewActions

interface IAppPreferencesViewActions : IViewActions {
    fun showThemePreferences()

    fun showAccountSettings(account: EmailAccount)

    fun showNotificationPreferences()

    fun enablePinSettings()

    fun disablePinSettings()

    fun changePinSettings()

    fun openUserDataPolicy()

    fun openTermsAndConditions()

    fun sendTestEmails(amount: Int)

    fun onBack()
}
