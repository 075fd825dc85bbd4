package cz.obrirel.emailclient.sync

import cz.obrirel.emailclient.inbox.InboxIds
import cz.obrirel.emailclient.sync.data.MutableInboxSyncState

/**
 * Narrows getSyncState to return MutableInboxSyncState, so holders can change an inbox's state.
 */
interface IMutableSyncController : ISyncController {
    /**
     * Return mutable sync state for provided inbox ids
     * It is singleton per inbox, so there can be only one instance
     * for each inbox
     */
    override fun getSyncState(inboxIds: InboxIds): MutableInboxSyncState
}
