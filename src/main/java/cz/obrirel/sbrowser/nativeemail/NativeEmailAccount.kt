/*
 * Converts identifiers and users into email client users and inboxes.
 */
package cz.obrirel.sbrowser.nativeemail

import cz.obrirel.auth.SznUser
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.sbrowser.common.network.RusId

/**
 * Returns the signed-in user whose id equals rus, or null when none matches or the lookup throws.
 */
internal suspend fun RusId.getNativeEmailAccount(): SznUser? = try {
    EmailClientApplication.accountManager.getSignedUsers().find { it.userId == rus }
} catch (e: Exception) {
    null
}

/**
 * The user's own (standard) inbox.
 */
internal fun SznUser.toEmailInbox(): Inbox = Inbox(userId, accountName)
