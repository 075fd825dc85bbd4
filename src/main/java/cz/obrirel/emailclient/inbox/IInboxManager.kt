package cz.obrirel.emailclient.inbox

import cz.obrirel.auth.SznUser
import cz.obrirel.emailclient.account.InboxState
import kotlinx.coroutines.flow.StateFlow

interface IInboxManager {

    /**
     * Observable holding the active inbox state; subscribers see later changes made through
     * setActiveInbox and clearActiveInbox.
     */
    val activeInboxState: StateFlow<InboxState>

    /**
     * Changes the currently used inbox.
     */
    fun setActiveInbox(inbox: Inbox)

    /**
     * Changes the currently used inbox to the standard inbox of the given account.
     */
    fun setActiveInbox(account: SznUser)

    /**
     * Checks whether the active inbox is still valid.
     */
    suspend fun checkActiveInbox()

    /**
     * Stores that a shared inbox was added.
     */
    fun onSharedInboxAdded(inbox: Inbox)

    /**
     * Stores that a shared inbox has been removed.
     */
    fun onSharedInboxRemoved(inbox: Inbox)

    /**
     * Stores that a shared inbox has been changed.
     */
    fun onSharedInboxChanged(inbox: Inbox)

    /**
     * Erases the currently stored inbox.
     */
    fun clearActiveInbox()

    /**
     * Loads all available standard inboxes
     */
    suspend fun getStandardInboxes(): List<Inbox>

    /**
     * Accepts any InboxIds, so an Inbox can be passed directly. Load failures come back inside the
     * Result.
     */
    suspend fun loadInbox(id: InboxIds): Result<Inbox>
}
