/*
 * Navigation callbacks from an account preferences screen to its notification, sync, password,
 * signature and account subscreens, plus back.
 */
package cz.obrirel.emailclient.preferences.view

import cz.obrirel.emailclient.account.EmailAccount
import cz.obrirel.kommons.mvvm.IViewActions

interface IAccountPreferenceViewActions : IViewActions {
    fun showNotificationSettings()

    fun showSynchronizationSettings()

    fun showAccountSettings(account: EmailAccount)

    fun showPasswordChangeSettings()

    fun showSignatureSettings()

    fun onBack()
}
