/*
 * Adapts a bare PlayerView to the PlayerWidget interface so a playback can draw video into it
 * while every control, display and gesture request is ignored. The only state is the view given to
 * the constructor, which is returned as playerView. Every setter and show call returns at once,
 * the flags read false, there is no debug view and no listener is ever kept.
 */
package cz.obrirel.sbrowser.updatescreen.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.media3.ui.PlayerView

import cz.obrirel.exo2.iface.Media
import cz.obrirel.exo2.iface.Playback
import cz.obrirel.exo2.iface.PlayerWidget
import cz.obrirel.exo2.iface.PlayerWidgetListener

/**
 * Player widget without any controls or behaviour; it only exposes the given [PlayerView].
 */
class DummyPlayerWidget(val videoView: PlayerView): PlayerWidget {
    override fun setPlayback(playback: Playback) {}

    override fun showTimePosition(show: Boolean) {}

    override fun showTimeDuration(show: Boolean) {}

    override fun showTimeContainer(show: Boolean) {}

    override fun showPlaybackControls(show: Boolean) {}

    override fun showLivePlaybackControls(show: Boolean) {}

    override fun showProgress(show: Boolean) {}

    override fun showControllerDim(show: Boolean) {}

    override fun showTitle(show: Boolean) {}

    override fun setShowBuffering(bufferingType: Int) {}

    override fun showSettings(show: Boolean) {}

    override fun showChromecast(show: Boolean) {}

    override fun showFullscreen(show: Boolean) {}

    override fun setFastForwardIncrementMs(increment: Long) {}

    override fun setRewindIncrementMs(increment: Long) {}

    override fun activateFullscreen(activate: Boolean) {}

    /**
     * Always false, since activateFullscreen stores nothing.
     */
    override val isFullscreenActivated: Boolean
        get() = false

    override fun activateCast(activate: Boolean) {}

    override fun withMedia(media: Media) {}

    override fun setPlayerResizeMode(resizeMode: Int) {}

    override fun setKeepScreenOnWhilePlaying(keepScreenOn: Boolean) {}

    override fun enableSeekGestures(enable: Boolean) {}

    override fun setArtworkScaleType(scaleType: ImageView.ScaleType) {}

    override fun setArtworkVisibility(visible: Boolean) {}

    override fun enableDoubleTapGestures(enable: Boolean) {}

    override val isDoubleTapEnabled: Boolean
        get() = false

    override val debugView: TextView?
        get() = null

    override fun showSubtitles(show: Boolean) {}

    override fun setMuted(mute: Boolean) {}

    override fun detachPlayback() {}

    /**
     * The only member that hands out real state: the constructor's view, through which the
     * playback shows its video.
     */
    override val playerView: View
        get() = videoView

    /**
     * Reports false for any listener, which matches registerListener keeping nothing.
     */
    override fun isListenerRegistered(listener: PlayerWidgetListener): Boolean {
        return false
    }

    /**
     * Each read builds a new empty list, so iterating it never yields a listener.
     */
    override val listeners: MutableIterator<PlayerWidgetListener?>
        get() = mutableListOf<PlayerWidgetListener?>().iterator()

    override fun registerListener(listener: PlayerWidgetListener) {}

    override fun unregisterListener(listener: PlayerWidgetListener) {}

}
