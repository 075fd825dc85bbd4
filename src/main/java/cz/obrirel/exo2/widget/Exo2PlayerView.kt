package cz.obrirel.exo2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import cz.obrirel.exo2.R
import cz.obrirel.exo2.SznExo2
import cz.obrirel.exo2.iface.Media
import cz.obrirel.exo2.iface.Playback
import cz.obrirel.exo2.iface.PlayerWidget
import cz.obrirel.exo2.iface.PlayerWidgetListener
import cz.obrirel.exo2.iface.SznPlaybackParameters

/**
 * The player widget: a Media3 [PlayerView] with its controls, whose parts the playback and the
 * screens show or hide, and which reports taps, double taps and fullscreen changes to its
 * [PlayerWidgetListener]s.
 */
class Exo2PlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PlayerWidget {

    override val playerView: PlayerView = PlayerView(context).apply { id = R.id.exo2_player_view }

    override val debugView: TextView? = null

    private var playback: Playback? = null
    private var media: Media? = null
    private val widgetListeners = LinkedHashSet<PlayerWidgetListener>()

    private var rewindIncrementMs = SznExo2.Consts.TEN_SEC_MS
    private var fastForwardIncrementMs = SznExo2.Consts.TEN_SEC_MS
    private var seekGestures = false

    override var isFullscreenActivated: Boolean = false
        private set

    override var isDoubleTapEnabled: Boolean = false
        private set

    override val listeners: MutableIterator<PlayerWidgetListener?>
        get() = widgetListeners.toMutableList<PlayerWidgetListener?>().iterator()

    /**
     * A tap is reported to the listeners; a double tap, when enabled, seeks back on the left half
     * and forward on the right half of the view.
     */
    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            widgetListeners.toList().forEach { it.onVideoTap(playback != null) }
            return false
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (!isDoubleTapEnabled) return false
            if (seekGestures) {
                if (e.x < width / 2f) playback?.rewind(rewindIncrementMs) else playback?.fastForward(fastForwardIncrementMs)
            }
            widgetListeners.toList().forEach { it.onVideoDoubleTap(playback != null) }
            return true
        }
    })

    init {
        addView(playerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    private fun showControl(id: Int, show: Boolean) {
        playerView.findViewById<View>(id)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showSubtitles(show: Boolean) {
        playerView.subtitleView?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun activateFullscreen(activate: Boolean) {
        isFullscreenActivated = activate
        widgetListeners.toList().forEach { it.onFullscreenChanged(playback != null, activate) }
    }

    override fun setPlayback(playback: Playback) {
        this.playback = playback
    }

    override fun activateCast(activate: Boolean) {
        // While casting the video plays on the receiver; the local surface shows the artwork.
        playerView.findViewById<View>(androidx.media3.ui.R.id.exo_content_frame)?.visibility =
            if (activate) View.INVISIBLE else View.VISIBLE
    }

    override fun showFullscreen(show: Boolean) = showControl(androidx.media3.ui.R.id.exo_fullscreen, show)

    override fun showProgress(show: Boolean) = showControl(androidx.media3.ui.R.id.exo_progress, show)

    override fun showTimePosition(show: Boolean) = showControl(androidx.media3.ui.R.id.exo_position, show)

    override fun showTimeDuration(show: Boolean) = showControl(androidx.media3.ui.R.id.exo_duration, show)

    override fun showTimeContainer(show: Boolean) = showControl(androidx.media3.ui.R.id.exo_time, show)

    override fun showSettings(show: Boolean) = showControl(androidx.media3.ui.R.id.exo_settings, show)

    override fun setShowBuffering(bufferingType: @PlayerView.ShowBuffering Int) {
        playerView.setShowBuffering(bufferingType)
    }

    override fun registerListener(listener: PlayerWidgetListener) {
        widgetListeners.add(listener)
    }

    override fun unregisterListener(listener: PlayerWidgetListener) {
        widgetListeners.remove(listener)
    }

    override fun isListenerRegistered(listener: PlayerWidgetListener): Boolean = widgetListeners.contains(listener)

    override fun setPlayerResizeMode(resizeMode: @AspectRatioFrameLayout.ResizeMode Int) {
        playerView.resizeMode = resizeMode
    }

    override fun showLivePlaybackControls(show: Boolean) {
        if (playback?.isLive == true) playerView.useController = show
    }

    override fun showPlaybackControls(show: Boolean) {
        playerView.useController = show
    }

    override fun setRewindIncrementMs(increment: Long) {
        rewindIncrementMs = increment
    }

    override fun setFastForwardIncrementMs(increment: Long) {
        fastForwardIncrementMs = increment
    }

    override fun setArtworkScaleType(scaleType: ImageView.ScaleType) {
        playerView.findViewById<ImageView>(androidx.media3.ui.R.id.exo_artwork)?.scaleType = scaleType
    }

    override fun setArtworkVisibility(visible: Boolean) {
        playerView.artworkDisplayMode =
            if (visible) PlayerView.ARTWORK_DISPLAY_MODE_FIT else PlayerView.ARTWORK_DISPLAY_MODE_OFF
    }

    override fun enableDoubleTapGestures(enable: Boolean) {
        isDoubleTapEnabled = enable
    }

    override fun enableSeekGestures(enable: Boolean) {
        seekGestures = enable
    }

    override fun showTitle(show: Boolean) {
        // The Media3 controls carry no title line.
    }

    override fun setMuted(mute: Boolean) {
        // The Media3 controls carry no mute button; the advert overlay shows the muted state.
    }

    override fun withMedia(media: Media) {
        this.media = media
    }

    override fun showControllerDim(show: Boolean) = showControl(androidx.media3.ui.R.id.exo_controls_background, show)

    override fun setKeepScreenOnWhilePlaying(keepScreenOn: Boolean) {
        playerView.keepScreenOn = keepScreenOn
    }

    override fun showChromecast(show: Boolean) {
        // This layout holds no route button; casting is started through the playback.
    }

    override fun detachPlayback() {
        playerView.player = null
        playback = null
    }

    /**
     * Shows the speed and tracks of the given parameters; the view keeps no copy of them.
     */
    fun setViewsPlaybackParameters(playbackParams: SznPlaybackParameters?) {
        playbackParams?.let { playerView.player?.setPlaybackSpeed(it.playbackSpeed) }
    }

    /**
     * Moves a view that is not the active one to the given position of its media.
     */
    fun setViewPlaybackPosition(positionMs: Long) {
        playerView.player?.seekTo(positionMs)
    }
}
