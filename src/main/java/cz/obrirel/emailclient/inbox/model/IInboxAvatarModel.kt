/*
 * Describes an inbox's avatar: the inbox, its email, an avatar URL and a loadable image source.
 */
package cz.obrirel.emailclient.inbox.model

import cz.obrirel.emailclient.imgloading.model.IImageSource
import cz.obrirel.emailclient.inbox.Inbox

interface IInboxAvatarModel {

    val inbox: Inbox

    val email: String

    val avatarUrl: String

    val avatar: IImageSource
}
