package cz.obrirel.emailclient.menu.view.widgets

/**
 * Internal, for the menu header's inbox list. Expanded carries numInboxes;
 * Collapsed has no data.
 */
internal sealed interface InboxListState {
    data object Collapsed : InboxListState

    data class Expanded(val numInboxes: Int) : InboxListState
}
