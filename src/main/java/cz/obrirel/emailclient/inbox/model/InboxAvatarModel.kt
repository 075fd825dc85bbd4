/*
 * Builds an inbox's avatar model by taking the email from the inbox and asking
 * PublicAvatarProvider for an avatar URL. It then wraps that URL together with a bundled
 * placeholder image in one composite image source.
 */
package cz.obrirel.emailclient.inbox.model

import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.imgloading.model.CompositeImageSource
import cz.obrirel.emailclient.imgloading.model.IImageSource
import cz.obrirel.emailclient.imgloading.model.ISingleImageSource
import cz.obrirel.emailclient.imgloading.model.ResourceImageSource
import cz.obrirel.emailclient.imgloading.model.UrlImageSource
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.utils.avatar.PublicAvatarProvider

open class InboxAvatarModel(
    final override val inbox: Inbox,
    val statsData: StatsData? = null) : IInboxAvatarModel {

    override val email = inbox.inboxEmail

    final override val avatarUrl = PublicAvatarProvider.getAvatarUrl(inbox)

    /**
     * All three derived values are computed once, at construction, from the inbox passed in.
     */
    override val avatar: IImageSource = CompositeImageSource(UrlImageSource(avatarUrl), placeholder())

    private fun placeholder(): ISingleImageSource = ResourceImageSource(R.drawable.inbox_avatar_placeholder)

    /**
     * This class only stores statsData; index and totalCount are carried for its callers.
     */
    data class StatsData(val index: Int, val totalCount: Int)
}
