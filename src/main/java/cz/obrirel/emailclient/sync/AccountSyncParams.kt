package cz.obrirel.emailclient.sync

import cz.obrirel.emailclient.inbox.InboxIds

/**
 * Which account and inboxes to sync
 */
data class AccountSyncParams(
    val inboxIds: InboxIds,
    val syncSharedInboxes: Boolean,
)
