package cz.obrirel.emailclient.inbox

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Represents inbox IDs.
 *
 * There are two types of Inboxes:
 * * standard inbox, belonging to the logged user
 * * shared inbox, which can be used to send/read mail from inboxes that are shared with the current user
 */
@Parcelize
open class InboxIds(
    /** Inbox owner's id */
    open val accountId: Int,
    /** Inbox owner's id, but different for shared inbox */
    open val inboxId: Int
) : Parcelable {

    /**
     * Standard-inbox shorthand: InboxIds(5) equals InboxIds(5, 5).
     */
    constructor(accountId: Int) : this(accountId, accountId)

    /**
     * Exactly one of isSharedInbox and isStandardInbox is true for any ids.
     */
    val isSharedInbox get() = accountId != inboxId

    val isStandardInbox get() = accountId == inboxId

    /**
     * Compares only the two ids, so an Inbox and a plain InboxIds with equal ids match. Null gives
     * false.
     */
    fun areIdsEqual(other: InboxIds?) =
        if (other == null) {
            false
        } else {
            accountId == other.accountId && inboxId == other.inboxId
        }

    override fun toString() = "InboxIds(accountId=$accountId, inboxId=$inboxId)"
}
