package cz.obrirel.emailclient.menu.viewmodel

import cz.obrirel.emailclient.inbox.Inbox

import unnamed.ObservableValue

interface IMenuStateViewModel {
    val activeInbox: ObservableValue<Inbox?>
    /**
     * Carries its own inbox, readable through the ActiveLabelState.inbox extension.
     */
    val activeLabelState: ObservableValue<ActiveLabelState>
}
