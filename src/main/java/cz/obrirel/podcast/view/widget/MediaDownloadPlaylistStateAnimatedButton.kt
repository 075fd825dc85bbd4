package cz.obrirel.podcast.view.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieDrawable
import cz.obrirel.common.media.offline.IMediaDownloadState
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * A Lottie-based button which shows the download state of an item together with the state of the item in
 * the user's playlist.
 */
open class MediaDownloadPlaylistStateAnimatedButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseLottieAnimationView(context, attrs, defStyleAttr), IMediaDownloadState.IProgress, IPlaylistDownloadState {

    // Main view configuration -----------------------------------------------------------------------------------------

    companion object {
        const val PENDING_MARKER_NAME = "pending"
        const val START_MARKER_NAME = "start"
        const val DOWNLOADING_MARKER_NAME = "downloading"
        const val END_MARKER_NAME = "end"
        const val CHECKMARK_MARKER_NAME = "checkmark"
        const val PREDOWNLOAD_MARKER_NAME = "predownload"
        /**
         * Repeat count 0 plays a segment once.
         */
        const val NO_REPEAT_COUNT = 0
    }

    /**
     * Kept so show can remove the last listener before a new transition.
     */
    var preloadAnimationListner: PreloadAnimationListner? = null
    /**
     * Starts at 0, which show maps to no state until a real code is set.
     */
    val state = AtomicInteger()
    val inPlaylist = AtomicBoolean(false)
    val initDwn = AtomicBoolean(false)

    init {
        init()
    }

    override fun getMarkersName(): List<String> = listOf(START_MARKER_NAME, PENDING_MARKER_NAME, PREDOWNLOAD_MARKER_NAME, DOWNLOADING_MARKER_NAME, END_MARKER_NAME)

    open fun clearState() {
        initDwn.set(false)
    }

    // Animation play states -------------------------------------------------------------------------------------------

    /**
     * Shows the first frame of the [START_MARKER_NAME] marker.
     */
    open fun onOnlineState(animate: Boolean) {
        setMinAndMaxFrame(START_MARKER_NAME)
        composition?.getMarker(START_MARKER_NAME)?.let { marker ->
            frame = marker.startFrame.toInt()
        }
    }

    /**
     * Plays the [END_MARKER_NAME] marker when animated, otherwise jumps to its last frame.
     */
    open fun onOfflineState(animate: Boolean) {
        setMinAndMaxFrame(END_MARKER_NAME)
        composition?.getMarker(END_MARKER_NAME)?.let { marker ->
            val endPoint = marker.startFrame
            when {
                animate -> {
                    // Animated: plays the end marker once from its first frame. Otherwise it jumps
                    // straight to the final frame.
                    frame = endPoint.toInt()
                    repeatCount = NO_REPEAT_COUNT
                    playAnimation()
                }
                else -> frame = endPoint.toInt() + marker.durationFrames.toInt()
            }
        }
    }

    /**
     * When animated, plays the [START_MARKER_NAME] marker once and then switches to the looping pending segment
     * through [PreloadAnimationListner]. Otherwise the pending segment is looped right away.
     */
    open fun onPendingState(animate: Boolean) {
        when {
            animate -> {
                setMinAndMaxFrame(START_MARKER_NAME, PENDING_MARKER_NAME, false)
                // Frame 0 is used when the start marker is missing.
                frame = composition?.getMarker(START_MARKER_NAME)?.startFrame?.toInt() ?: 0

                repeatCount = NO_REPEAT_COUNT
                playAnimation()
                // The listener watches each frame and hands over to the looping pending segment
                // once the start marker's last frame is reached.
                composition?.getMarker(START_MARKER_NAME)?.let { marker ->
                    val endPoint = marker.startFrame + marker.durationFrames
                    addAnimatorUpdateListener(
                        PreloadAnimationListner(
                            endPoint.toInt()
                        ).also { preloadAnimationListner = it }
                    )
                }
            }
            else -> {
                setMinAndMaxFrame(PENDING_MARKER_NAME, PREDOWNLOAD_MARKER_NAME, false)
                repeatCount = LottieDrawable.INFINITE
                playAnimation()
            }
        }
    }

    /**
     * Shows the first frame of the [DOWNLOADING_MARKER_NAME] marker.
     */
    open fun onDownloadingState(animate: Boolean) {
        setMinAndMaxFrame(DOWNLOADING_MARKER_NAME)
        frame = composition?.getMarker(DOWNLOADING_MARKER_NAME)?.startFrame?.toInt() ?: 0
    }

    /**
     * Shown the same way as [onDownloadingState].
     */
    open fun onStoppedState(animate: Boolean) {
        onDownloadingState(animate)
    }

    /**
     * Shows the first frame of the [START_MARKER_NAME] marker.
     */
    open fun onErrorState(animate: Boolean) {
        setMinAndMaxFrame(START_MARKER_NAME)
        composition?.getMarker(START_MARKER_NAME)?.let { marker ->
            frame = marker.startFrame.toInt()
        }
    }

    /**
     * Shows the given download progress without animation.
     */
    override fun setProgress(progress: Int) {
        setProgress(progress, false)
    }

    /**
     * Private implementation for [setProgress] method which assigns set of frames for animation to current set
     */
    private fun setProgress(downloadProgress: Int, animate: Boolean) {
        composition?.getMarker(DOWNLOADING_MARKER_NAME)?.let { marker ->
            val endFrame = (downloadProgress.toFloat() / 100 * marker.durationFrames).toInt() + marker.startFrame.toInt()
            // Cancelled before reading frame, so the animated range starts where the previous
            // playback stopped.
            cancelAnimation()
            val startFrame = frame

            when {
                animate -> {
                    setMinAndMaxFrame(startFrame, endFrame)
                    repeatCount = NO_REPEAT_COUNT
                    playAnimation()
                }
                else -> frame = endFrame
            }
        }
    }

    /**
     * An animation trigerrer for each of the animations. Processes changes and triggers animation based on the passed flags.
     */
    open fun show(animate: Boolean) {
        when (hasComposition) {
            true -> {
                cancelAnimation()
                /**
                 * Every new transaction should have brand new clean listener.
                 */
                preloadAnimationListner?.let {
                    removeUpdateListener(it)
                }

                try {
                    // When not in the playlist the online frame is shown whatever the download
                    // state is.
                    when (getPlaylistState()) {
                        true -> {
                            // Codes 1 to 6 select a state. Any other value, including the initial
                            // 0, leaves the view on its current frame with the animation
                            // cancelled.
                            when (state.get()) {
                                IMediaDownloadState.STATE_ONLINE -> onOnlineState(animate)
                                IMediaDownloadState.STATE_PENDING -> onPendingState(animate)
                                IMediaDownloadState.STATE_DOWNLOADING -> onDownloadingState(animate)
                                IMediaDownloadState.STATE_OFFLINE -> onOfflineState(animate)
                                IMediaDownloadState.STATE_STOPPED -> onStoppedState(animate)
                                IMediaDownloadState.STATE_ERROR -> onErrorState(animate)
                            }
                        }
                        else -> onOnlineState(animate)
                    }
                } catch (e: NullPointerException) {
                }
            }
            else -> {}
        }
    }

    /**
     * Stores the playlist and download state and shows it, optionally animated.
     */
    fun setStateInternal(
        inPlaylist: Boolean, downstate: Int, anim: Boolean
    ) {
        this.inPlaylist.set(inPlaylist)
        state.set(downstate)
        show(anim)
    }

    // IPlaylistDownloadState  -----------------------------------------------------------------------------------------

    fun setState(
        playlistState: Boolean,
        downloadState: Int,
        initializer: IPlaylistDownloadState.PlaylistDownloadStateInitializer,
        forceDisableAnimation: Boolean = false
    ) =
        when (!initDwn.get()) {
            // The first state after creation or clearState is applied without animation, so
            // binding does not animate from an unrelated frame.
            true -> {
                initDwn.set(true)
                setStateInternal(playlistState, downloadState, false)
            }
            else -> {
                /**
                 * Set state only if there is a change.
                 */
                when {
                    (this.downloadState == downloadState && this.getPlaylistState() == playlistState) -> {}
                    else -> {
                        setStateInternal(playlistState, downloadState, !forceDisableAnimation)
                    }
                }
            }
        }

    override fun setState(
        playlistState: Boolean,
        downloadState: Int,
        initializer: IPlaylistDownloadState.PlaylistDownloadStateInitializer
    ) {
        setState(playlistState, downloadState, initializer, false)
    }

    override val downloadState: Int
        get() = state.get()

    override fun getPlaylistState(): Boolean {
        return inPlaylist.get()
    }

    // Playback update and behaviour  ----------------------------------------------------------------------------------

    override fun onCompositionLoaded(init: Boolean) {
        // Only the initial load shows the stored state, without animation.
        if (init) {
            show(false)
        }
    }

    /**
     * Animator listener which, once [finishFrame] is reached, stops the current playback and starts looping
     * the pending segment.
     */
    inner class PreloadAnimationListner(private val finishFrame: Int) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            when {
                // Compared with >= because update callbacks can skip frames, so an exact match
                // might never occur.
                frame >= finishFrame -> {
                    cancelAnimation()
                    // Removed first so this handover runs only once per pending transition.
                    removeUpdateListener(this)
                    setMinAndMaxFrame(PENDING_MARKER_NAME, PREDOWNLOAD_MARKER_NAME, false)
                    repeatCount = LottieDrawable.INFINITE
                    frame = composition?.getMarker(PENDING_MARKER_NAME)?.startFrame?.toInt() ?: 0
                    playAnimation()
                }
                else -> {/*unused*/}
            }
        }
    }

}
