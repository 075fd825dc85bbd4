/*
 * Forwards the player view and media to the inner videoPlayerViewHolder. The setters ignore
 * assignments, so these values change only through that inner holder.
 */
package cz.obrirel.ads.ui.media.player

import cz.obrirel.exo2.iface.Media
import cz.obrirel.exo2.widget.Exo2PlayerView

interface IAdvertVideoPlayerWrapperViewHolder : IBaseAdvertVideoViewHolder, IAdvertVideoPlayerWrapper {
    override var exoAdvertPlayerView: Exo2PlayerView?
        get() = videoPlayerViewHolder?.exoAdvertPlayerView
        set(value) { /* do nothing */ }

    override var media: Media?
        get() = videoPlayerViewHolder?.media
        set(value) { /* do nothing */ }
}
