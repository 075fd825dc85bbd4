/*
 * Wraps an email account for the menu's inbox list. It exposes the unread-count live data, an
 * active flag and the account name as email. It also builds an avatar image source that combines
 * the public avatar URL with a resource placeholder.
 */
package cz.obrirel.emailclient.menu.viewmodel

import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.account.EmailAccount
import cz.obrirel.emailclient.app.InboxUnreadCountLiveData
import cz.obrirel.emailclient.imgloading.model.CompositeImageSource
import cz.obrirel.emailclient.imgloading.model.IImageSource
import cz.obrirel.emailclient.imgloading.model.ISingleImageSource
import cz.obrirel.emailclient.imgloading.model.ResourceImageSource
import cz.obrirel.emailclient.imgloading.model.UrlImageSource
import cz.obrirel.emailclient.utils.avatar.PublicAvatarProvider

/**
 * The avatar URL and email are resolved once at construction. inboxPlaceholder is a getter without
 * a backing field, so using it before its declaration works, and each read creates a new
 * ResourceImageSource.
 */
class InboxModel(
    val account: EmailAccount,
    val unreadCount: InboxUnreadCountLiveData,
    val isActive: Boolean
) {

    /**
     * Current account avatar URL
     */
    private var avatarUrl: String = PublicAvatarProvider.getAvatarUrl(account)

    /**
     * Avatar image data source
     */
    val avatarImageSource: IImageSource = CompositeImageSource(
        UrlImageSource(avatarUrl), inboxPlaceholder
    )

    /**
     * Placeholder for avatar image loading
     */
    private val inboxPlaceholder: ISingleImageSource
        get() = ResourceImageSource(R.drawable.inbox_avatar_placeholder)

    /**
     * Copied from account.dataAccount at construction, so later account changes are not reflected.
     */
    val email: String = account.dataAccount.accountName
}
