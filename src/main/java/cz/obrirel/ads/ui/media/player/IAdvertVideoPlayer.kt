/*
 * Exposes an advert player's media and widget, with default listener registration built on the
 * widget. Both listener calls do nothing when there is no widget.
 */
package cz.obrirel.ads.ui.media.player

import cz.obrirel.exo2.iface.Media
import cz.obrirel.exo2.iface.PlayerWidget
import cz.obrirel.exo2.iface.PlayerWidgetListener

interface IAdvertVideoPlayer {
    fun getPlayerMedia(): Media?
    fun getPlayerWidget(): PlayerWidget?

    fun registerWidgetListener(listener: PlayerWidgetListener) {
        getPlayerWidget()
            ?.takeIf {
                // Registration is skipped when the listener is already in the widget's listeners,
                // so it is never added twice.
                listener !in it.listeners.asSequence()
            }
            ?.let { getPlayerWidget()?.registerListener(listener) }
    }

    fun unregisterWidgetListener(listener: PlayerWidgetListener) {
        getPlayerWidget()
            ?.unregisterListener(listener)
    }
}
