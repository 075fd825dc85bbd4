/*
 * Chooses and creates the concrete settings view model for a given settings section, passing along
 * only the dependencies that section needs. The child is built lazily on the first access of
 * viewModel and is then reused. Children that need a coroutine scope receive this ViewModel's
 * viewModelScope, so their flows are cancelled when this ViewModel is cleared.
 */
package cz.obrirel.emailclient.preferences.generic.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cz.obrirel.emailclient.account.notifier.IInboxNotifier
import cz.obrirel.emailclient.devicehelper.ServiceKillingDeviceUtils
import cz.obrirel.emailclient.pin.IPinController
import cz.obrirel.emailclient.preferences.IAccountNotificationPreferences
import cz.obrirel.emailclient.preferences.IAccountPreferences
import cz.obrirel.emailclient.preferences.generic.model.SettingsSection
import cz.obrirel.emailclient.repository.IEmailRepository
import cz.obrirel.emailclient.sync.ISyncController
import cz.obrirel.emailclient.theme.IThemeManager
import cz.obrirel.emailclient.utils.AppInfoProvider

/**
 * Holds every dependency that any section might need, even though each child uses only a few of
 * them.
 */
class MainSettingsViewModel(
    section: SettingsSection,
    appInfo: AppInfoProvider,
    themeManager: IThemeManager,
    pinController: IPinController,
    inboxNotifier: IInboxNotifier,
    syncController: ISyncController,
    serviceKillingDeviceUtils: ServiceKillingDeviceUtils,
    notificationPreferences: IAccountNotificationPreferences,
    emailRepository: IEmailRepository,
    accountPreferences: IAccountPreferences
) : ViewModel(), IMainSettingsViewModel {

    /*
     * CONTRACT:
     * - [section] never changes during lifecycle of this view model
     */

    override val viewModel: Lazy<IGenericSettingsViewModel> = lazy {
        // A section without a branch falls to the else case, so the exception surfaces on the
        // first access of the lazy value rather than at construction.
        when (section) {
            // Sections without parameters are matched by equality, while sections carrying an
            // inbox are matched by type and pass that inbox on to the child.
            SettingsSection.App ->
                AppSettingsViewModel(appInfo = appInfo)

            SettingsSection.Theme ->
                ThemeSettingsViewModel(themeManager = themeManager)

            SettingsSection.Pin ->
                PinSettingsViewModel(pinController = pinController)

            // The accounts list, inbox settings and inbox notifications receive this scope, which
            // ties their state flows to this ViewModel's lifetime.
            SettingsSection.Accounts ->
                AccountsSettingsViewModel(
                    viewModelScope = viewModelScope,
                    inboxNotifier = inboxNotifier
                )

            is SettingsSection.InboxSettings ->
                InboxSettingsViewModel(
                    inbox = section.inbox,
                    viewModelScope = viewModelScope,
                    inboxNotifier = inboxNotifier
                )

            is SettingsSection.Sync ->
                SyncSettingsViewModel(
                    inbox = section.inbox,
                    syncController = syncController,
                    serviceKillingDeviceUtils = serviceKillingDeviceUtils
                )

            is SettingsSection.InboxNotifications ->
                InboxNotificationSettingsViewModel(
                    inbox = section.inbox,
                    notificationPreferences = notificationPreferences,
                    emailRepository = emailRepository,
                    viewModelScope = viewModelScope
                )

            is SettingsSection.Signature ->
                SignatureSettingsViewModel(
                    inbox = section.inbox,
                    accountPreferences = accountPreferences
                )

            else -> throw IllegalArgumentException(
                "Unsupported settings section: $section"
            )
        }
    }
}
