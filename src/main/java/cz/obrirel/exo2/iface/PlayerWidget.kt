package cz.obrirel.exo2.iface

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView

/**
 * The [PlayerWidget] interface allows you to interact with the player view
 */
interface PlayerWidget {
    /**
     * Show or hide “closed captions” track if supported by media.
     */
    fun showSubtitles(show: Boolean)

    /**
     * Set player view to fullscreen mode.
     */
    fun activateFullscreen(activate: Boolean)

    /**
     * Check if player view is already fullscreen, so you could possibly do something in response.
     *
     * @return player fullscreen state
     */
    val isFullscreenActivated: Boolean

    /**
     * Attach playback to be rendered in [playerView]
     */
    fun setPlayback(playback: Playback)

    /**
     * Enable / disable Cast mode for player widget.
     */
    fun activateCast(activate: Boolean)

    /**
     * Shows / hides full screen button
     * or what ever button you created for fullscreen mode.
     *
     * @param show True to show, false otherwise
     */
    fun showFullscreen(show: Boolean)

    /**
     * Show or hide progressbar animation.
     *
     * @param show Show or hide
     */
    fun showProgress(show: Boolean)

    /**
     * Show or hide elapsed time.
     */
    fun showTimePosition(show: Boolean)

    /**
     * Show or hide duration.
     */
    fun showTimeDuration(show: Boolean)

    /**
     * Show or hide time position/duration container.
     *
     * @param show True to show, false otherwise
     */
    fun showTimeContainer(show: Boolean)

    /**
     * Show or hide settings (button that opens quality selection dialog)
     *
     * @param show True to show, false otherwise
     */
    fun showSettings(show: Boolean)

    /**
     * Get view with controls and playback displayed.
     *
     * @return Generally [androidx.media3.ui.PlayerView]
     */
    val playerView: View?

    /**
     * Get view with debug info about playback.
     */
    val debugView: TextView?

    /**
     * Get subtitle view from the player, if the player view is a [PlayerView].
     *
     * @return Subtitle view used for displaying subtitles.
     */
    val subtitleView: View?
        get() {
            // Copied into a local first because playerView is an interface property with a getter.
            // Kotlin cannot smart-cast such a property, and a second read could return a different
            // view.
            val view: View? = playerView
            // A null playerView, or any view that is not a PlayerView, gives null.
            return if (view is PlayerView) view.getSubtitleView() else null
        }

    /**
     * The annotation limits this to PlayerView's SHOW_BUFFERING_* constants.
     */
    fun setShowBuffering(bufferingType: @PlayerView.ShowBuffering Int)

    /**
     * Allows you to add a listener to the widget.
     */
    fun registerListener(listener: PlayerWidgetListener)

    fun unregisterListener(listener: PlayerWidgetListener)
    /**
     * Lets a caller test before registering instead of relying on how an implementation treats
     * duplicates.
     */
    fun isListenerRegistered(listener: PlayerWidgetListener): Boolean

    // Iterator allows to remove element without risk of ConcurrentModificationException
    val listeners: MutableIterator<PlayerWidgetListener?>

    /**
     * Set the resize mode of the player view.
     */
    fun setPlayerResizeMode(resizeMode: @AspectRatioFrameLayout.ResizeMode Int)

    /**
     * Show or hide live playback controls.
     *
     * @param show Show or hide controls
     */
    fun showLivePlaybackControls(show: Boolean)

    /**
     * Show or hide basic controls (media playback).
     *
     * @param show Show or hide controls
     */
    fun showPlaybackControls(show: Boolean)

    /**
     * Set the rewind duration used by the rewind button in the playback controls.
     */
    fun setRewindIncrementMs(increment: Long)

    /**
     * Set the fast forward duration used by the forward button in the playback controls.
     */
    fun setFastForwardIncrementMs(increment: Long)

    /**
     * Set the artwork resize mode
     */
    fun setArtworkScaleType(scaleType: ImageView.ScaleType)

    /**
     * Set the artwork visibility
     */
    fun setArtworkVisibility(visible: Boolean)
    /**
     * Double-tap gestures have their own switch, separate from enableSeekGestures.
     */
    fun enableDoubleTapGestures(enable: Boolean)
    val isDoubleTapEnabled: Boolean

    fun enableSeekGestures(enable: Boolean)
    fun showTitle(show: Boolean)
    fun setMuted(mute: Boolean)

    /**
     * Set bind player to media so that widget can synchronize its UI with playback eventually.
     */
    fun withMedia(media: Media)

    /**
     * Temporarily show/hide controller dim
     */
    fun showControllerDim(show: Boolean)

    /**
     * Synchronize keep screen on flag with actual playback state
     */
    fun setKeepScreenOnWhilePlaying(keepScreenOn: Boolean)

    /**
     * Shows/hides chromecast button
     */
    fun showChromecast(show: Boolean)

    /**
     * Detaches [playerView] from playback - removes playback as player for player
     * view.
     */
    fun detachPlayback()
}
