/*
 * Exposes the video player of the attached AdvertFrame as this holder's player view holder, so the
 * result is null whenever no frame is set.
 */
package cz.obrirel.ads.ui.holder

import cz.obrirel.ads.ui.media.player.IAdvertVideoPlayerViewHolder
import cz.obrirel.ads.ui.media.player.IAdvertVideoPlayerWrapperViewHolder
import cz.obrirel.ads.ui.recycler.IAdvertScrollListener
import cz.obrirel.ads.ui.widget.AdvertFrame

interface IAdvertFrameViewHolder : IAdvertVideoPlayerWrapperViewHolder, IAdvertScrollListener {

    var advertFrame: AdvertFrame?

    override val videoPlayerViewHolder: IAdvertVideoPlayerViewHolder?
        get() = advertFrame?.videoPlayerViewHolder
}
