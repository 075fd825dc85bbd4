/*
 * Builds the native account from the user's accountName and userId, and builds InboxIds from
 * userId alone.
 */
package cz.obrirel.emailclient.kexts

import cz.obrirel.auth.SznUser
import cz.obrirel.emailclient.core.jni.account.NInbox
import cz.obrirel.emailclient.inbox.InboxIds

fun SznUser.toNativeAccount() = NInbox(accountName, userId)

fun SznUser.toInboxIds() = InboxIds(userId)
