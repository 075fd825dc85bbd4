/*
 * Models the inbox screen as a closed set of parcelable states: start-up, loading, loaded data, no
 * account, failed load and unsupported account. Each state carries only what exists at that stage.
 * The extension properties below give nullable access to account, inbox and inbox ids across every
 * state.
 */
package cz.obrirel.emailclient.account

import android.os.Parcel
import android.os.Parcelable
import cz.obrirel.auth.SznUser
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.inbox.InboxIds
import kotlinx.parcelize.Parcelize

sealed class InboxState: Parcelable {
    @Parcelize
    data object Initializing: InboxState()

    @Parcelize
    data class Loading(
        val account: SznUser,
        val inboxIds: InboxIds
    ): InboxState()

    @Parcelize
    data object NoAccount: InboxState()

    @Parcelize
    data class Data(
        val inbox: Inbox
    ): InboxState()

    @Parcelize
    data class LoadingError(
        val account: SznUser,
        val inboxIds: InboxIds
    ): InboxState()

    @Parcelize
    data class Unsupported(
        val account: SznUser,
        val inboxIds: InboxIds
    ): InboxState()
}

val InboxState.account: SznUser? get() = when (this) {
    is InboxState.Data -> inbox.account
    is InboxState.Loading -> account
    is InboxState.LoadingError -> account
    is InboxState.Unsupported -> account
    is InboxState.Initializing -> null
    is InboxState.NoAccount -> null
}

val InboxState.inbox: Inbox? get() = when (this) {
    is InboxState.Data -> inbox
    else -> null
}

/**
 * Data returns its inbox itself as the ids, so Inbox must be a subtype of InboxIds.
 */
val InboxState.inboxIds: InboxIds? get() = when(this) {
    is InboxState.Data -> inbox
    is InboxState.Loading -> inboxIds
    is InboxState.LoadingError -> inboxIds
    is InboxState.Unsupported -> inboxIds
    is InboxState.Initializing -> null
    is InboxState.NoAccount -> null
}
