/*
 * Forwards shared-inbox notifications from the repository notifier to the inbox manager. init
 * starts three independent collectors in the caller's scope, one each for added, updated and
 * deleted notifications. Each collector walks its notification's list by index, converts each
 * entry with toInbox and hands it to the matching inbox manager callback. The collectors live
 * until the given scope is cancelled, and each init call starts a new set, so two calls in one
 * live scope forward every notification twice.
 */
package cz.obrirel.emailclient.repository.notifier

import cz.obrirel.emailclient.core.jni.events.NSharedInboxNotification
import cz.obrirel.emailclient.inbox.IInboxManager
import cz.obrirel.emailclient.kexts.toInbox
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class RepositoryNotifierEventHandler(
    private val repositoryNotifier: IRepositoryNotifier,
    private val inboxManager: IInboxManager
) {

    companion object {
        private const val TAG = "RepNotEventHandler"
    }

    private fun collectSharedInboxesAddedFlow(coroutineScope: CoroutineScope) {
        val sharedInboxesAdded = repositoryNotifier.sharedInboxesAdded
        // Entries are forwarded one by one in index order, so a list of size 0 calls the inbox
        // manager not at all. The same pattern is used by the deleted and updated handlers below.
        val onSharedInboxesAdded: suspend (NSharedInboxNotification) -> Unit = { notification ->
            val sharedInboxes = notification.sharedInboxes
            for (i in 0 until sharedInboxes.size()) {
                inboxManager.onSharedInboxAdded(sharedInboxes.at(i).toInbox())
            }
        }
        // collects the notifications within the given scope
        sharedInboxesAdded.onEach(onSharedInboxesAdded).launchIn(coroutineScope)
    }

    private fun collectSharedInboxesDeletedFlow(coroutineScope: CoroutineScope) {
        val sharedInboxesDeleted = repositoryNotifier.sharedInboxesDeleted
        val onSharedInboxesDeleted: suspend (NSharedInboxNotification) -> Unit = { notification ->
            val sharedInboxes = notification.sharedInboxes
            for (i in 0 until sharedInboxes.size()) {
                inboxManager.onSharedInboxRemoved(sharedInboxes.at(i).toInbox())
            }
        }
        // collects the notifications within the given scope
        sharedInboxesDeleted.onEach(onSharedInboxesDeleted).launchIn(coroutineScope)
    }

    private fun collectSharedInboxesUpdatedFlow(coroutineScope: CoroutineScope) {
        val sharedInboxesUpdated = repositoryNotifier.sharedInboxesUpdated
        val onSharedInboxesUpdated: suspend (NSharedInboxNotification) -> Unit = { notification ->
            val sharedInboxes = notification.sharedInboxes
            for (i in 0 until sharedInboxes.size()) {
                inboxManager.onSharedInboxChanged(sharedInboxes.at(i).toInbox())
            }
        }
        // collects the notifications within the given scope
        sharedInboxesUpdated.onEach(onSharedInboxesUpdated).launchIn(coroutineScope)
    }

    /**
     * Each launchIn starts its own coroutine, so the call order here only sets launch order.
     * Notifications of different kinds are not guaranteed to reach the inbox manager in any fixed
     * order relative to each other.
     */
    fun init(coroutineScope: CoroutineScope) {
        collectSharedInboxesAddedFlow(coroutineScope)
        collectSharedInboxesUpdatedFlow(coroutineScope)
        collectSharedInboxesDeletedFlow(coroutineScope)
    }
}
