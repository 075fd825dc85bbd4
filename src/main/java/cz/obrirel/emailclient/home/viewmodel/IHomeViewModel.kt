/*
 * Declares the contract of the home screen's view model: observable inbox and duplicate flags, a
 * persisted tutorial flag, and per-inbox sync query and request.
 */
package cz.obrirel.emailclient.home.viewmodel

import cz.obrirel.emailclient.account.InboxState
import cz.obrirel.emailclient.inbox.InboxIds
import cz.obrirel.kommons.mvvm.IViewModel
import kotlinx.coroutines.flow.StateFlow

interface IHomeViewModel : IViewModel {

    val activeInbox: StateFlow<InboxState>
    val hasActiveInbox: StateFlow<Boolean>
    val hasDuplicateInboxes: StateFlow<Boolean>

    var sharedInboxTutorialShown: Boolean

    /**
     * Returns the current state once and does not observe it.
     */
    fun isInboxSynchronized(inboxIds: InboxIds): Boolean
    fun requestInboxSync(inboxIds: InboxIds)
}
