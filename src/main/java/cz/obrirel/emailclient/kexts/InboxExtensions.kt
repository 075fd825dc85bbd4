package cz.obrirel.emailclient.kexts

import cz.obrirel.emailclient.inbox.Inbox

/**
 * Extension fun to get the main inbox of this inbox's account
 */
fun Inbox.getMainInbox(): Inbox = Inbox(this.accountId, this.accountEmail)
