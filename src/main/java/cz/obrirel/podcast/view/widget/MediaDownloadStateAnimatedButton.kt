/*
 * Shows a download button as a Lottie animation, mapping an integer download state to ranges
 * between named markers in the composition. setState shows the first state it receives without
 * animation and animates later states only when they differ. setStateInternal stores the value in
 * state and calls show(). show() cancels any running animation, detaches a leftover intro listener
 * and dispatches to one handler per state. In the pending state a one-shot intro hands off to an
 * endless loop through PreloadAnimationListner, and setProgress maps a percentage onto the
 * downloading marker.
 */
package cz.obrirel.podcast.view.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import cz.obrirel.common.media.offline.IMediaDownloadState
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

open class MediaDownloadStateAnimatedButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseLottieAnimationView(context, attrs, defStyleAttr), IMediaDownloadState.IProgress,
    IPlaylistDownloadState {

    companion object {
        const val NO_REPEAT_COUNT = 0
        const val START_MARKER_NAME = "start"
        const val PENDING_MARKER_NAME = "pending"
        const val PREDOWNLOAD_MARKER_NAME = "predownload"
        const val DOWNLOADING_MARKER_NAME = "downloading"
        const val END_MARKER_NAME = "end"
        const val CHECKMARK_MARKER_NAME = "checkmark"
    }

    /**
     * Watches every animation update. Once the view's frame reaches finishFrame, it stops the
     * intro, detaches itself and restarts on a loop from the pending marker's start to the
     * predownload marker's start. The loop begins at the pending marker's first frame, or 0 if the
     * marker is missing.
     */
    inner class PreloadAnimationListner(
        private val finishFrame: Int
    ) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            if (frame >= finishFrame) {
                cancelAnimation()
                removeUpdateListener(this)

                setMinAndMaxFrame(PENDING_MARKER_NAME, PREDOWNLOAD_MARKER_NAME, false)
                // The pending loop repeats until show() cancels it.
                repeatCount = ValueAnimator.INFINITE

                val frame = composition?.getMarker(PENDING_MARKER_NAME)?.startFrame?.toInt() ?: 0
                // The local val shadows the view's frame property, so the outer instance has to be
                // named explicitly here.
                this@MediaDownloadStateAnimatedButton.frame = frame

                playAnimation()
            }
        }
    }

    /**
     * Holds the current IMediaDownloadState constant, starting at 0. downloadState and show() both
     * read it.
     */
    val state = AtomicInteger()
    /**
     * Stays false until the first setState call, which then shows the state without animation.
     * clearState resets it so the next state snaps into place again.
     */
    val initDwn = AtomicBoolean(false)

    /**
     * Kept so that show() can detach an intro listener that is still attached when the state
     * changes mid-animation.
     */
    var preloadAnimationListner: PreloadAnimationListner? = null

    init {
        init()
    }

    open fun clearState() {
        initDwn.set(false)
    }

    override val downloadState: Int
        get() = state.get()

    override fun getMarkersName(): List<String> {
        return listOf(
            START_MARKER_NAME,
            PENDING_MARKER_NAME,
            PREDOWNLOAD_MARKER_NAME,
            DOWNLOADING_MARKER_NAME,
            END_MARKER_NAME
        )
    }

    override fun getPlaylistState(): Boolean {
        return true
    }

    /**
     * show() does nothing before a composition exists, so the stored state is drawn here, without
     * animation, once loading finishes.
     */
    override fun onCompositionLoaded(init: Boolean) {
        if (init) {
            show(false)
        }
    }

    /**
     * Parks on the downloading marker's first frame (0 if absent) without playing. setProgress
     * later moves within this marker.
     */
    open fun onDownloadingState(animate: Boolean) {
        setMinAndMaxFrame(DOWNLOADING_MARKER_NAME)
        frame = composition
            ?.getMarker(DOWNLOADING_MARKER_NAME)
            ?.startFrame?.toInt()
            ?: 0
    }

    open fun onErrorState(animate: Boolean) {
        setMinAndMaxFrame(START_MARKER_NAME)
        composition
            ?.getMarker(START_MARKER_NAME)
            ?.let { marker ->
                frame = marker.startFrame.toInt()
            }
    }

    /**
     * When animated, it plays the end marker once from its start. Otherwise it jumps to start plus
     * duration: a marker starting at 120 and lasting 30 frames lands on frame 150.
     */
    open fun onOfflineState(animate: Boolean) {
        setMinAndMaxFrame(END_MARKER_NAME)
        composition
            ?.getMarker(END_MARKER_NAME)
            ?.let { marker ->
                val frame = marker.startFrame.toInt()
                if (animate) {
                    this.frame = frame
                    repeatCount = 0
                    playAnimation()
                } else {
                    this.frame = frame + marker.durationFrames.toInt()
                }
            }
    }

    open fun onOnlineState(animate: Boolean) {
        setMinAndMaxFrame(START_MARKER_NAME)
        composition
            ?.getMarker(START_MARKER_NAME)
            ?.let { marker ->
                frame = marker.startFrame.toInt()
            }
    }

    /**
     * When animated, it plays start→pending once, and the listener hands off at the start marker's
     * start plus duration, e.g. 0 + 40 = frame 40. When not animated, it loops pending→predownload
     * at once.
     */
    open fun onPendingState(animate: Boolean) {
        if (animate) {
            setMinAndMaxFrame(START_MARKER_NAME, PENDING_MARKER_NAME, false)

            frame = composition?.getMarker(START_MARKER_NAME)?.startFrame?.toInt() ?: 0
            repeatCount = 0

            playAnimation()

            composition?.getMarker(START_MARKER_NAME)?.also { marker ->
                val finishFrame = (marker.startFrame + marker.durationFrames).toInt()
                preloadAnimationListner = PreloadAnimationListner(finishFrame)
                addAnimatorUpdateListener(preloadAnimationListner)
            }
        } else {
            setMinAndMaxFrame(
                PENDING_MARKER_NAME,
                PREDOWNLOAD_MARKER_NAME,
                false
            )
            repeatCount = ValueAnimator.INFINITE
            playAnimation()
        }
    }

    /**
     * A stopped download shows the same frame as downloading.
     */
    open fun onStoppedState(animate: Boolean) {
        onDownloadingState(animate)
    }

    open fun setStateInternal(downstate: Int, anim: Boolean) {
        state.set(downstate)
        show(anim)
    }

    /**
     * Cancelling first keeps a running animation from overriding the new range and frame. A state
     * with no case leaves the animation cancelled and the frame unchanged.
     */
    open fun show(animate: Boolean) {
        if (hasComposition) {
            cancelAnimation()

            preloadAnimationListner?.also(::removeUpdateListener)

            when (state.get()) {
                IMediaDownloadState.STATE_ONLINE -> onOnlineState(animate)
                IMediaDownloadState.STATE_PENDING -> onPendingState(animate)
                IMediaDownloadState.STATE_DOWNLOADING -> onDownloadingState(animate)
                IMediaDownloadState.STATE_OFFLINE -> onOfflineState(animate)
                IMediaDownloadState.STATE_STOPPED -> onStoppedState(animate)
                IMediaDownloadState.STATE_ERROR -> onErrorState(animate)
            }
        }
    }

    /**
     * With progress 50 and a downloading marker at frame 100 lasting 60 frames, the target is 0.5
     * × 60 = 30 + 100 = frame 130. When animated, it plays from the current frame to the target;
     * otherwise it jumps there.
     */
    private fun setProgress(progress: Int, animate: Boolean) {
        composition?.getMarker(DOWNLOADING_MARKER_NAME)?.also { marker ->
            val percentFramePrec = progress.toFloat() / 100

            val endFrame = percentFramePrec * marker.durationFrames
            val frame = endFrame.toInt() + marker.startFrame.toInt()

            cancelAnimation()

            val startFrame = getFrame()
            if (animate) {
                setMinAndMaxFrame(startFrame, frame)
                repeatCount = 0
                playAnimation()
            } else {
                setFrame(frame)
            }
        }
    }

    /**
     * Progress updates arriving through the interface never animate.
     */
    override fun setProgress(progress: Int) {
        setProgress(progress, false)
    }

    /**
     * A repeated identical state is ignored after the first call.
     */
    override fun setState(downloadState: Int) {
        if (initDwn.get().not()) {
            initDwn.set(true)
            setStateInternal(downloadState, false)
        } else if (this.downloadState != downloadState) {
            setStateInternal(downloadState, true)
        }
    }

    /**
     * The playlist flag and initializer are ignored here, and only the download state is applied.
     */
    override fun setState(
        playlistState: Boolean,
        downloadState: Int,
        initializer: IPlaylistDownloadState.PlaylistDownloadStateInitializer
    ) {
        setState(downloadState)
    }
}
