/*
 * Contract for the app-wide settings screen: observable signed-in accounts and PIN state, plus a
 * version label, debug flag and theme-settings switch.
 */
package cz.obrirel.emailclient.preferences.viewmodel

import androidx.lifecycle.LiveData
import cz.obrirel.emailclient.account.EmailAccount
import cz.obrirel.kommons.mvvm.IViewModel

interface IAppPreferencesViewModel : IViewModel{
    val accounts: LiveData<List<EmailAccount>>
    val appVersion: String
    val isDebug: Boolean
    val showThemePreferences: Boolean

    fun isPinActivated(): LiveData<Boolean>
}
