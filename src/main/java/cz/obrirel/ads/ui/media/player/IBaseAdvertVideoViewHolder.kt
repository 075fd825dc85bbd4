package cz.obrirel.ads.ui.media.player

import cz.obrirel.ads.ui.media.AdvertPlayerManager
import cz.obrirel.exo2.iface.Media
import cz.obrirel.exo2.widget.Exo2PlayerView

/**
 * A holder that shows a video advert: its player view, its media and the player manager that plays
 * it.
 */
interface IBaseAdvertVideoViewHolder {
    var exoAdvertPlayerView: Exo2PlayerView?
    var media: Media?
    var advertPlayerManager: AdvertPlayerManager?
}
