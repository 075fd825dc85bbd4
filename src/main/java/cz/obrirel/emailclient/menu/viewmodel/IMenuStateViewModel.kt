/*
 * Exposes the active inbox and its label state as read-only state flows.
 */
package cz.obrirel.emailclient.menu.viewmodel

import cz.obrirel.emailclient.inbox.Inbox

import kotlinx.coroutines.flow.StateFlow

interface IMenuStateViewModel {
    val activeInbox: StateFlow<Inbox?>
    val activeLabelState: StateFlow<ActiveLabelState>
}
