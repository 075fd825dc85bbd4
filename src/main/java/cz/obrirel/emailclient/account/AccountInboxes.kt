/*
 * Pairs an account's main inbox state with the list of its shared inboxes.
 */
package cz.obrirel.emailclient.account

import cz.obrirel.emailclient.inbox.Inbox

data class AccountInboxes(
    val mainInbox: InboxState,
    val sharedInboxes: List<Inbox>,
)
