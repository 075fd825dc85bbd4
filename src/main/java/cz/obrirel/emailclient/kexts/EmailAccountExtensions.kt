/*
 * Converts between the app's Inbox and the native NInbox types, and builds a short debug label.
 */
package cz.obrirel.emailclient.kexts

import cz.obrirel.emailclient.core.jni.account.NInbox
import cz.obrirel.emailclient.core.jni.account.NInboxIds
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.inbox.InboxIds

/**
 * The native ids are narrowed with toInt.
 */
fun NInbox.toInbox() : Inbox = Inbox(
    accountId = accountId.toInt(),
    inboxId = inboxId.toInt(),
    accountEmail = accountEmail,
    inboxEmail = inboxEmail
)

fun Inbox.toNativeAccount() : NInbox = NInbox(
    accountEmail,
    accountId,
    inboxEmail,
    inboxId
)

fun InboxIds.toNative() : NInboxIds = NInboxIds(
    this.accountId,
    this.inboxId
)

/**
 * Standard inboxes show only their email; other inboxes show the account and inbox emails,
 * prefixed A: and I:.
 */
fun Inbox.toDebugString() = if (isStandardInbox) {
    "$inboxEmail"
} else {
    "A:$accountEmail I:$inboxEmail"
}
