package cz.obrirel.sbrowser.nativeemail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.account.inbox
import cz.obrirel.emailclient.app.InboxUnreadCountLiveData
import cz.obrirel.emailclient.core.jni.events.NMessageNotification
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.sbrowser.user.UserProvider
import kotlinx.coroutines.CoroutineScope

/**
 * Unread counts of the e-mail client's Inbox folders for the browser (badges, widget, config).
 */
object EmailUnreadCountProvider {

    private fun inboxUnreadCount(scope: CoroutineScope, inbox: Inbox): LiveData<Int> =
        InboxUnreadCountLiveData(
            scope,
            inbox,
            EmailClientApplication.emailRepository,
            EmailClientApplication.repositoryNotifier,
        )

    /**
     * The unread count of the active inbox; 0 while no inbox is active.
     */
    fun unreadCountLiveData(scope: CoroutineScope): LiveData<Int> =
        EmailClientApplication.inboxNotifier.activeInbox.asLiveData().switchMap { state ->
            state.inbox?.let { inboxUnreadCount(scope, it) } ?: MutableLiveData(0)
        }

    /**
     * The sum of the unread counts of the standard inboxes of all signed-in accounts.
     */
    fun totalUnreadCountLiveData(scope: CoroutineScope): LiveData<Int> =
        EmailClientApplication.inboxNotifier.standardInboxes.asLiveData().switchMap { states ->
            val inboxes = states.mapNotNull { it.inbox }
            val counts = IntArray(inboxes.size)
            MediatorLiveData(0).apply {
                inboxes.forEachIndexed { index, inbox ->
                    addSource(inboxUnreadCount(scope, inbox)) { count ->
                        counts[index] = count
                        value = counts.sum()
                    }
                }
            }
        }

    /**
     * The unread count of the signed-in user's inbox, paired with the last message notification
     * of the e-mail core (null until messages are loaded, changed or arrive); (0, null) while no
     * one is signed in.
     */
    fun unreadCountWithMessageLiveData(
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
}
