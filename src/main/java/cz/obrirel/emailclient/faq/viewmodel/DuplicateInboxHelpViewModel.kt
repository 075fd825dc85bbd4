/*
 * Exposes the duplicate inboxes from the notifier's shared inbox map as a state flow for the help
 * screen.
 */
package cz.obrirel.emailclient.faq.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cz.obrirel.emailclient.account.notifier.IInboxNotifier
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn

class DuplicateInboxHelpViewModel(inboxNotifier: IInboxNotifier): ViewModel(), IDuplicateInboxHelpViewModel {

    /**
     * Upstream is collected only while subscribers exist. It starts as an empty list until the
     * first map arrives.
     */
    override val duplicateInboxes = DuplicateInboxHelpMapFlow(inboxNotifier.sharedInboxes).stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(),
        initialValue = emptyList()
    )
}
