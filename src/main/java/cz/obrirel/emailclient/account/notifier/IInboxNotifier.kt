package cz.obrirel.emailclient.account.notifier

import cz.obrirel.emailclient.account.InboxState
import cz.obrirel.emailclient.inbox.Inbox
import kotlinx.coroutines.flow.StateFlow

/**
 * The inboxes as they change: the active one, the standard inbox of each signed-in account and
 * the shared inboxes by account id.
 */
interface IInboxNotifier {
    val activeInbox: StateFlow<InboxState>
    val standardInboxes: StateFlow<List<InboxState>>
    val sharedInboxes: StateFlow<Map<Int, List<Inbox>>>
    val hasSharedInboxes: StateFlow<Boolean>
    val hasDuplicateInboxes: StateFlow<Boolean>
}

/**
 * The inbox notifier that the inbox manager reports changes to.
 */
interface IMutableInboxNotifier : IInboxNotifier {
    fun notifyActiveInbox(inboxState: InboxState)

    fun notifySharedInboxesChanged(inbox: Inbox)
}
