package cz.obrirel.emailclient.menu.viewmodel

import cz.obrirel.emailclient.inbox.Inbox

import unnamed.MutableObservableValue
import unnamed.StateFlowFactory

class MenuStateViewModel : IMenuStateViewModel {

    /**
     * Starts with no inbox, matching the NoInbox initial label state below.
     */
    override val activeInbox: MutableObservableValue<Inbox?> = StateFlowFactory.create(null)
    override val activeLabelState: MutableObservableValue<ActiveLabelState> =
        StateFlowFactory.create(ActiveLabelState.NoInbox)
}
