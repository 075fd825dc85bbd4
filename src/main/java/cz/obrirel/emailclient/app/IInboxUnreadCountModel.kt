package cz.obrirel.emailclient.app

import kotlinx.coroutines.flow.StateFlow

/**
 * The number of unread messages of an inbox, as it changes.
 */
interface IInboxUnreadCountModel {
    val unreadCount: StateFlow<Int>
}
