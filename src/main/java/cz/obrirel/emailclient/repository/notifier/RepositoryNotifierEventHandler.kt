package cz.obrirel.emailclient.repository.notifier

import cz.obrirel.emailclient.core.jni.events.NSharedInboxNotification
import cz.obrirel.emailclient.inbox.IInboxManager
import cz.obrirel.emailclient.kexts.toInbox
import unnamed.hgd
import unnamed.o40
import unnamed.y42
import unnamed.yz3

/**
 * Forwards each shared-inbox notification from the repository notifier to the inbox manager, with
 * one call per inbox it contains.
 */
class RepositoryNotifierEventHandler(
    private val repositoryNotifier: IRepositoryNotifier,
    private val inboxManager: IInboxManager
) {

    companion object {
        private const val TAG = "RepNotEventHandler"
    }

    private fun collectSharedInboxesAddedFlow(coroutineScope: y42) {
        val sharedInboxesAdded = o40(repositoryNotifier.sharedInboxesAdded, 2)
        // Inboxes are passed on in index order, and a notification with no inboxes makes no call.
        val onSharedInboxesAdded: suspend (NSharedInboxNotification) -> Unit = { notification ->
            val sharedInboxes = notification.sharedInboxes
            for (i in 0 until sharedInboxes.size()) {
                inboxManager.onSharedInboxAdded(sharedInboxes.at(i).toInbox())
            }
        }
        // collects the notifications within the given scope
        hgd.q(yz3(sharedInboxesAdded, onSharedInboxesAdded, 3), coroutineScope)
    }

    private fun collectSharedInboxesDeletedFlow(coroutineScope: y42) {
        val sharedInboxesDeleted = o40(repositoryNotifier.sharedInboxesDeleted, 2)
        val onSharedInboxesDeleted: suspend (NSharedInboxNotification) -> Unit = { notification ->
            val sharedInboxes = notification.sharedInboxes
            for (i in 0 until sharedInboxes.size()) {
                inboxManager.onSharedInboxRemoved(sharedInboxes.at(i).toInbox())
            }
        }
        // collects the notifications within the given scope
        hgd.q(yz3(sharedInboxesDeleted, onSharedInboxesDeleted, 3), coroutineScope)
    }

    private fun collectSharedInboxesUpdatedFlow(coroutineScope: y42) {
        val sharedInboxesUpdated = o40(repositoryNotifier.sharedInboxesUpdated, 2)
        val onSharedInboxesUpdated: suspend (NSharedInboxNotification) -> Unit = { notification ->
            val sharedInboxes = notification.sharedInboxes
            for (i in 0 until sharedInboxes.size()) {
                inboxManager.onSharedInboxChanged(sharedInboxes.at(i).toInbox())
            }
        }
        // collects the notifications within the given scope
        hgd.q(yz3(sharedInboxesUpdated, onSharedInboxesUpdated, 3), coroutineScope)
    }

    /**
     * Each call sets up all three collections again in the given scope, so every notification
     * would then be handled once per call.
     */
    fun init(coroutineScope: y42) {
        collectSharedInboxesAddedFlow(coroutineScope)
        collectSharedInboxesUpdatedFlow(coroutineScope)
        collectSharedInboxesDeletedFlow(coroutineScope)
    }
}
