package cz.obrirel.exo2.widget.bind

import android.view.View
import cz.obrirel.exo2.iface.AdActionHandler

/**
 * The bindings between the player view and the views it inflates over the video.
 */
interface ViewHierarchyBinding {

    /** The advert overlay: the advert's count, countdown, time bar, mute and fullscreen buttons. */
    interface AdOverlayViewGroupBinding {
        fun bind(view: View?, isMuted: Boolean)
        fun getView(): View?
        fun setMuted(isMuted: Boolean)
        fun skipAfter(skipAfterMs: Long)
        fun update(adGroupIndex: Int, adIndexInAdGroup: Int, adGroupCount: Int)
    }

    /** Receives the clicks on the advert overlay. */
    interface AdOverlayViewGroupClickListener : AdActionHandler {
        fun onFullscreenClick(fullscreen: Boolean)
        fun onMuteClick(isMute: Boolean)
    }

    /** What the advert overlay is bound with. */
    interface AdOverlayViewGroupInitializer {
        fun getListener(): AdOverlayViewGroupClickListener?
        fun isVastHolder(): Boolean
        fun isFullscreen(): Boolean
    }
}
