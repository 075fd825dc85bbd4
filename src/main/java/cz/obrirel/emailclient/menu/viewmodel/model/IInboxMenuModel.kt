package cz.obrirel.emailclient.menu.viewmodel.model

import cz.obrirel.emailclient.app.IInboxUnreadCountModel
import cz.obrirel.emailclient.inbox.model.IInboxAvatarModel

/**
 * An inbox row of the menu: the inbox with its avatar, its unread count, and whether it is the
 * inbox shown.
 */
interface IInboxMenuModel : IInboxAvatarModel {
    val unreadCountModel: IInboxUnreadCountModel
    val isActive: Boolean
}
