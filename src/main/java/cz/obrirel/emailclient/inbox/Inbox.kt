package cz.obrirel.emailclient.inbox

import android.os.Parcelable
import cz.obrirel.auth.SznUser
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Represents a single inbox.
 * There are two types of inboxes:
 * > standard inbox, belonging to the logged user
 * > shared inbox, which can be used to send/read mail from inboxes that are shared with the current user.
 */
@Parcelize
data class Inbox(
    override val accountId: Int,
    override val inboxId: Int,
    /** Inbox owner's (or given user) email */
    val accountEmail: String,
    /** Inbox email */
    val inboxEmail: String,
) : Parcelable, InboxIds(
    accountId = accountId,
    inboxId = inboxId,
) {
    /**
     * Derived from accountEmail and accountId, so it is not written to the parcel and is rebuilt
     * by this initializer after unparceling.
     */
    @IgnoredOnParcel
    val account = SznUser(accountEmail, accountId)

    /**
     * Standard-inbox shorthand: Inbox(7, "a@x") becomes Inbox(7, 7, "a@x", "a@x"), so
     * isStandardInbox is true.
     */
    constructor(accountId: Int, accountEmail: String) : this(accountId, accountId, accountEmail, accountEmail)
}
