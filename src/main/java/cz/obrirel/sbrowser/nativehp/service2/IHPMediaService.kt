/*
 * A contract for driving one feed media player: choosing media, attaching a view, transport
 * controls and listener registration.
 */
package cz.obrirel.sbrowser.nativehp.service2

import cz.obrirel.exo2.iface.Media
import cz.obrirel.exo2.iface.PlayerListener
import cz.obrirel.exo2.widget.Exo2PlayerView
import cz.obrirel.sbrowser.nativehp.recycler2.feed.VH

interface IHPMediaService {

    /**
     * isEqualsMedia is false whenever there is no current media, even for null input.
     */
    val currentMedia: Media?
    fun isEqualsMedia(media: Media?): Boolean =
        currentMedia?.let { _currentMedia ->
            _currentMedia == media
        } ?: false
    fun with(media: Media?)
    fun preview()
    fun play()
    fun pause()
    fun stop()
    /**
     * A null holder passes a null view, which detaches the player view.
     */
    fun with(viewHolder: VH.Feed?) {
        with(viewHolder?.player)
    }
    fun with(playerView: Exo2PlayerView?)
    fun register(playerListener: PlayerListener)
    fun unregister(playerListener: PlayerListener)
}
