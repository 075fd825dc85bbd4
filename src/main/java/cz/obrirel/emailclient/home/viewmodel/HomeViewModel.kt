/*
 * Presents the home screen's view of the active inbox and its sync state as StateFlows, built from
 * the inbox manager, the inbox notifier and the sync controller. The duplicate-inbox flag depends
 * on the active inbox's sync state, which the flow below looks up again on every change of active
 * inbox. The tutorial flag reads and writes the ShareBoxSettings value directly. The two functions
 * query or trigger sync for any inbox the caller names.
 */
package cz.obrirel.emailclient.home.viewmodel

import androidx.lifecycle.asFlow
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cz.obrirel.emailclient.account.inbox
import cz.obrirel.emailclient.account.inboxIds
import cz.obrirel.emailclient.account.notifier.IInboxNotifier
import cz.obrirel.emailclient.inbox.IInboxManager
import cz.obrirel.emailclient.inbox.InboxIds
import cz.obrirel.emailclient.sharebox.ShareBoxSettings
import cz.obrirel.emailclient.sync.AccountSyncParams
import cz.obrirel.emailclient.sync.DataSyncParams
import cz.obrirel.emailclient.sync.ISyncController
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class HomeViewModel(
    inboxManager: IInboxManager,
    inboxNotifier: IInboxNotifier,
    private val syncController: ISyncController,
    private val shareBoxSettings: ShareBoxSettings
) : ViewModel(), IHomeViewModel {

    override val activeInbox = inboxManager.activeInboxState

    /**
     * Collects upstream only while subscribed, and reads false until the first state arrives.
     */
    override val hasActiveInbox: StateFlow<Boolean> = inboxManager.activeInboxState
        .map { it.inbox != null }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), false)

    // Follows the sync state of whichever inbox is currently active
    private val activeAccountSynced = inboxNotifier.activeInbox
        .map { it.inboxIds }
        .flatMapLatest {
            // With no active inbox this emits false. Otherwise null sync states are dropped, so
            // nothing is emitted until the state is known, and switching inbox cancels the
            // previous inbox's subscription.
            if (it == null) flowOf(false)
            else syncController.getSyncState(it).hasBeenSynchronized.asFlow().filterNotNull()
        }

    /**
     * True only when the active account has synchronized and the notifier reports duplicates.
     * Eager sharing starts collecting at once, starting from false.
     */
    override val hasDuplicateInboxes = combine(activeAccountSynced, inboxNotifier.hasDuplicateInboxes) { a, b -> a && b }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    override var sharedInboxTutorialShown: Boolean
        get() = shareBoxSettings.tutorialShown
        set(value) {
            shareBoxSettings.tutorialShown = value
        }

    override fun isInboxSynchronized(inboxIds: InboxIds): Boolean {
        // Reads a one-off snapshot, and an unknown (null) state counts as not synchronized.
        return syncController.getSyncState(inboxIds).hasBeenSynchronized.value ?: false
    }

    override fun requestInboxSync(inboxIds: InboxIds) {
        // Queues a full data sync and returns at once.
        syncController.requestSync(AccountSyncParams(inboxIds, false), DataSyncParams.syncAll, "HomeViewModel")
    }

}
