package cz.obrirel.sbrowser.nativeemail

import androidx.lifecycle.lifecycleScope
import cz.obrirel.auth.SznUser
import cz.obrirel.emailclient.home.EmailClientFragment
import cz.obrirel.emailclient.preferences.generic.model.SettingsSection
import cz.obrirel.sbrowser.panels.refaktor.utils.livedata.observeOnce
import cz.obrirel.sbrowser.user.UserProvider

/**
 * Steps from app preferences through accounts and the account page to the notification section, in
 * this order. Returns null when uiFlowController is null.
 */
internal fun EmailClientFragment.showNotificationSettings(
    user: SznUser,
): Unit? {
    uiFlowController?.openAppPreferences()
    // One inbox instance serves both the account page and the notification section.
    val inbox = user.toEmailInbox()
    uiFlowController?.openAccountsSettings()
    uiFlowController?.openAccountPreferences(inbox)
    return uiFlowController?.showAppSettings(
        SettingsSection.InboxNotifications(
            inbox = inbox,
        ),
    )
}

internal suspend fun EmailClientFragment.openAccountNotificationPreferences(
    emailUiFlowController: EmailUiFlowControllerImpl,
    user: SznUser,
) {
    val accountProvider = UserProvider.getUserProvider(emailUiFlowController.activity)
    val unreadCountLiveData = EmailUnreadCountProvider.unreadCountWithMessageLiveData(
        lifecycleScope = viewLifecycleOwner.lifecycleScope,
        userProvider = accountProvider,
    )
    // Messages already loaded: open settings now, otherwise wait for the first load
    if (unreadCountLiveData.value?.second?.messages != null) {
        showNotificationSettings(user)
    } else {
        // Settings open after a single emission of the live data.
        unreadCountLiveData.observeOnce {
            showNotificationSettings(user)
        }
    }
}
