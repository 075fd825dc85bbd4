/*
 * Gives previews an unread-count flow that holds 10 until something writes a new value.
 */
package cz.obrirel.emailclient.menu.view.widgets

import cz.obrirel.emailclient.app.IInboxUnreadCountModel
import kotlinx.coroutines.flow.MutableStateFlow

class MenuInactiveInboxUnreadCountModel : IInboxUnreadCountModel {
    override val unreadCount = MutableStateFlow(10)
}
