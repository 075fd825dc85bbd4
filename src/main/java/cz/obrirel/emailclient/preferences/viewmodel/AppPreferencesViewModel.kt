/*
 * Provides the app-wide settings screen with the signed-in accounts, whether a PIN is active, a
 * version label and feature switches. Each value is read from its source when requested or
 * observed, not stored.
 */
package cz.obrirel.emailclient.preferences.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.account.EmailAccount
import cz.obrirel.emailclient.account.IAccountManager
import cz.obrirel.emailclient.kexts.toEmailAccount
import cz.obrirel.emailclient.pin.IPinController
import cz.obrirel.emailclient.utils.AppInfoProvider

internal class AppPreferencesViewModel(
     private val accountManager: IAccountManager,
     private val pinController: IPinController,
     private val appInfo: AppInfoProvider
) : IAppPreferencesViewModel{

    /**
     * Runs when first observed: loads the signed-in users from the account manager and emits them
     * once as EmailAccount objects.
     */
    override val accounts = liveData {
        emit(accountManager.getSignedUsers().map { it.toEmailAccount() })
    }

    private val isPinActivated = object : LiveData<Boolean>() {
        // Re-reads the PIN state each time an observer becomes active, so returning to the screen
        // shows the current setting.
        override fun onActive() {
            super.onActive()
            value = pinController.isActivated
        }
    }

    override fun isPinActivated() = isPinActivated

    override val appVersion: String
        get() = "${appInfo.versionName} (${appInfo.versionCode})"

    override val isDebug: Boolean
        get() = false

    override val showThemePreferences: Boolean
        get() = EmailClientApplication.configuration.showThemePreferences
}
