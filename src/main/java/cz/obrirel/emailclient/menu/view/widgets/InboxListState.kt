package cz.obrirel.emailclient.menu.view.widgets

/**
 * Private at top level, so only declarations in this file can use it. Expanded carries numInboxes;
 * Collapsed has no data.
 */
private sealed interface InboxListState {
    data object Collapsed : InboxListState

    data class Expanded(val numInboxes: Int) : InboxListState
}
