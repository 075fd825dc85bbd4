/*
 * Drives a Lottie animation as a playback progress bar with three states: hidden (INIT), a looping
 * pending segment (PENDING) and a still frame mapped from a percent (PROGRESS). Playback callbacks
 * funnel into showPending, hidePending, reset or refreshProgressView. Those update state,
 * currentProgress and visibility, then call show. show posts its work and picks frames from the
 * "pending" and "playing" markers only once a composition is present. onCompositionLoaded calls
 * show again with the stored progress, so a value set before loading still gets drawn.
 */
package cz.obrirel.podcast.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.airbnb.lottie.LottieDrawable
import cz.obrirel.common.media.controls.IMediaProgressViewHolder
import cz.obrirel.common.media.controls.IMediaViewHolderState
import cz.obrirel.common.media.widget.IProgressView

/**
 * A custom Lottie-based progress bar.
 */
class LottieProgressBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseLottieAnimationView(context, attrs, defStyleAttr), IProgressView, IPlaybackState {

    // Main view configuration -----------------------------------------------------------------------------------------

    /**
     * State in which the `LottieProgressBarView` can be.
     * @see state
     */
    enum class STATE {
        //Initial state (hidden)
        INIT,

        // Playback is in pending state (animated)
        PENDING,

        // Playback is in progress state (manual frame adjusting)
        PROGRESS
    }

    companion object {
        /**
         * Starting marker of the "progress bar"
         */
        const val PENDING_MARKER_NAME = "pending"
        /**
         * Ending marker of the "progress bar"
         */
        const val PLAYING_MARKER_NAME = "playing"
    }

    /**
     * show reads this inside its posted block, so the state when that block runs, not when show
     * was called, decides between looping and a still frame.
     */
    private var state = STATE.INIT
    /**
     * Last percent, kept in 0..100 by refreshProgressView; hidePending and onCompositionLoaded
     * redraw from it without new input.
     */
    private var currentProgress = 0

    init {
        init()
    }

    override fun getMarkersName(): List<String> = listOf(PENDING_MARKER_NAME, PLAYING_MARKER_NAME)

    private fun showPending() {
        when (state) {
            // Already pending: returning keeps the running loop from restarting at its first
            // frame.
            STATE.PENDING -> return
            else -> {
                state = STATE.PENDING
                visibility = View.VISIBLE
                show(currentProgress)
            }
        }
    }

    private fun hidePending() {
        when (state) {
            STATE.PROGRESS -> {
                refreshProgressView(currentProgress, true, true)
            }
            else -> {
                // With saved progress, e.g. 40, the bar returns to progress display; at 0 it is
                // hidden and falls back to INIT.
                if (currentProgress > 0) {
                    refreshProgressView(currentProgress, true, true)
                } else {
                    visibility = View.GONE
                    state = STATE.INIT
                }
            }
        }
    }

    private fun reset() {
        state = STATE.INIT
        // With progress 0 and visible false, refreshProgressView keeps INIT and sets the view
        // GONE.
        refreshProgressView(0, false, false)
    }

    /**
     * Displays the given percentage as progress once the view has been laid out.
     * While pending, the segment between both markers is looped instead.
     */
    private fun show(progress: Int) {
        // The body runs later on the UI thread, after the current work, so several calls in a row
        // end with the last state.
        post {
            takeIf { it.hasComposition }
                ?.let { view ->
                    val pendingMarker = view.composition?.getMarker(PENDING_MARKER_NAME)
                    val progressMarker = view.composition?.getMarker(PLAYING_MARKER_NAME)
                    // If either marker is absent from the composition, nothing is drawn.
                    if (pendingMarker != null && progressMarker != null) {
                        view.cancelAnimation()
                        when (view.state) {
                            STATE.PENDING -> {
                                view.setMinAndMaxFrame(PENDING_MARKER_NAME,PLAYING_MARKER_NAME,false)
                                view.setProgress(0f)
                                view.repeatCount = LottieDrawable.INFINITE
                                view.playAnimation()
                            }
                            else -> {
                                view.setMinAndMaxFrame(PLAYING_MARKER_NAME)
                                // Example: progress 50 with a playing marker starting at frame 60
                                // and lasting 40 frames gives 50/100*40 = 20, plus 60 plus 1 =
                                // frame 81.
                                view.frame = (progress.toFloat() / 100 * progressMarker.durationFrames).toInt() + progressMarker.startFrame.toInt() + 1
                            }
                        }
                    }
                }
        }
    }

    // IMediaProgressView methods --------------------------------------------------------------------------------------

    override fun refreshProgressView(progressPercent: Int, visible: Boolean, animate: Boolean) {
        // Out-of-range input is clamped, e.g. 150 becomes 100 and -5 becomes 0.
        currentProgress = progressPercent.coerceIn(0,100)

        // Any refresh replaces PENDING; only visible false together with progress 0 yields INIT.
        when {
            (visible || currentProgress > 0) -> state = STATE.PROGRESS
            else -> state = STATE.INIT
        }

        visibility = if (state == STATE.PROGRESS || state == STATE.PENDING) View.VISIBLE else View.GONE

        show(currentProgress)
    }

    // IPlaybackState ----------------------------------------------------------------------------------------------

    override fun onBind(
        viewHolderState: IMediaViewHolderState, mediaProgressView: IMediaProgressViewHolder
    ) {
        state = STATE.INIT
        // The percent is position / duration * 100, truncated, e.g. 30000 of 120000 gives 25;
        // whether the holder is active decides visibility at 0.
        refreshProgressView(
            ((mediaProgressView.mediaPlaybackView.mediaProgressPosition
                .toFloat() / mediaProgressView.progressViewDuration) * 100).toInt(), viewHolderState.isActive(), false
        )
    }

    override fun onInitPlayback(starting: Boolean, viewHolderState: IMediaViewHolderState) {
        // Starting playback shows the pending loop; otherwise the loop is left for progress
        // display or hiding.
        when (starting) {
            true -> showPending()
            else -> hidePending()
        }
    }

    override fun onStartPlayback(
        viewHolderState: IMediaViewHolderState, mediaProgressView: IMediaProgressViewHolder
    ) {
        onResumePlayback(viewHolderState, mediaProgressView)
    }

    override fun onResumePlayback(
        viewHolderState: IMediaViewHolderState, mediaProgressView: IMediaProgressViewHolder
    ) {
        when {
            // Inactive holders keep their current display.
            viewHolderState.isActive() -> refreshProgressView(
                ((mediaProgressView.mediaPlaybackView.mediaProgressPosition
                    .toFloat() / mediaProgressView.progressViewDuration) * 100).toInt(), true, false
            )
            else -> {/*unused*/}
        }
    }

    override fun onPausePlayback(viewHolderState: IMediaViewHolderState) {/*unused*/}

    override fun onStopPlayback(
        viewHolderState: IMediaViewHolderState, mediaProgressView: IMediaProgressViewHolder
    ) {
        // A finished item or a position of 0 clears the bar; otherwise hidePending keeps the
        // stopped position on screen.
        if (viewHolderState.isFinished() || mediaProgressView.mediaPlaybackView.mediaProgressPosition == 0L
        ) {
            reset()
        } else {
            hidePending()
        }
    }

    override fun onFinishedPlayback(viewHolderState: IMediaViewHolderState) {
        if (viewHolderState.isFinished()) {
            reset()
        }
    }

    override fun onCompositionLoaded(init: Boolean) {
        show(currentProgress)
    }
}
