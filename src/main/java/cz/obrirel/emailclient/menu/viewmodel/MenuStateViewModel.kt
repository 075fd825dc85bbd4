/*
 * Holds the active inbox and its label state in mutable flows that callers set directly; both
 * start with no inbox.
 */
package cz.obrirel.emailclient.menu.viewmodel

import cz.obrirel.emailclient.inbox.Inbox

import kotlinx.coroutines.flow.MutableStateFlow

class MenuStateViewModel : IMenuStateViewModel {

    override val activeInbox: MutableStateFlow<Inbox?> = MutableStateFlow(null)
    override val activeLabelState: MutableStateFlow<ActiveLabelState> =
        MutableStateFlow(ActiveLabelState.NoInbox)
}
