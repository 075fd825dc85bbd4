package cz.obrirel.sbrowser.nativeemail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.account.inbox
import cz.obrirel.emailclient.app.InboxUnreadCountLiveData
import cz.obrirel.emailclient.inbox.Inbox
import kotlinx.coroutines.CoroutineScope

/**
 * Unread counts of the e-mail client's Inbox folders for the browser (badges, widget, config).
 */
object EmailUnreadCountProvider {

    internal fun inboxUnreadCount(scope: CoroutineScope, inbox: Inbox): LiveData<Int> =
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
}
