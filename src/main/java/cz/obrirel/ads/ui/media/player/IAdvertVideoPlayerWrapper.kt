package cz.obrirel.ads.ui.media.player

/**
 * A view or holder that wraps the holder of a video advert.
 */
interface IAdvertVideoPlayerWrapper {
    val videoPlayerViewHolder: IAdvertVideoPlayerViewHolder?
}
