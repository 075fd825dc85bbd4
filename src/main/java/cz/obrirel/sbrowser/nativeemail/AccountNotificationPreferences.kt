package cz.obrirel.sbrowser.nativeemail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.switchMap
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.core.jni.events.NMessageNotification
import cz.obrirel.auth.SznUser
import cz.obrirel.emailclient.home.EmailClientFragment
import cz.obrirel.emailclient.preferences.generic.model.SettingsSection
import cz.obrirel.sbrowser.panels.refaktor.utils.livedata.observeOnce
import cz.obrirel.sbrowser.user.UserProvider
import kotlinx.coroutines.CoroutineScope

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

/**
 * The unread count of the signed-in user's inbox, paired with the last message notification
 * of the e-mail core (null until messages are loaded, changed or arrive); (0, null) while no
 * one is signed in.
 */
internal fun EmailUnreadCountProvider.unreadCountWithMessageLiveData(
    lifecycleScope: CoroutineScope,
    userProvider: UserProvider,
): LiveData<Pair<Int, NMessageNotification?>> =
    userProvider.activeUser.switchMap { user ->
        val inbox = user?.toEmailInbox()
            ?: return@switchMap MutableLiveData<Pair<Int, NMessageNotification?>>(0 to null)
        var count = 0
        var message: NMessageNotification? = null
        MediatorLiveData<Pair<Int, NMessageNotification?>>().apply {
            addSource(inboxUnreadCount(lifecycleScope, inbox)) {
                count = it
                value = count to message
            }
            addSource(EmailClientApplication.repositoryNotifier.messageChanged) {
                message = it
                value = count to message
            }
        }
    }
