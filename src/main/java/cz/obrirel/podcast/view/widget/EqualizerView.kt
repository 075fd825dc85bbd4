/*
 * Lottie equalizer that mirrors playback state: every IPlaybackState callback forwards its view
 * holder state to checkEqualizerState, so binding and each playback event lead to the same
 * decision. It declares no markers, so the base class reports hasComposition as true whenever a
 * composition loads after init.
 */
package cz.obrirel.podcast.view.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import cz.obrirel.common.media.controls.IMediaProgressViewHolder
import cz.obrirel.common.media.controls.IMediaViewHolderState

/**
 * Animated view that uses lottie file for playing its content showing equalizer whenever media is playing
 */
class EqualizerView : BaseLottieAnimationView, IPlaybackState {
	constructor(context: Context) : this(context, null)
	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

	override fun getMarkersName() = listOf<String>()

	override fun onInitPlayback(starting: Boolean, viewHolderState: IMediaViewHolderState) {
		checkEqualizerState(viewHolderState)
	}

	override fun onStartPlayback(viewHolderState: IMediaViewHolderState, mediaProgressView: IMediaProgressViewHolder) {
		checkEqualizerState(viewHolderState)
	}

	override fun onPausePlayback(viewHolderState: IMediaViewHolderState) {
		checkEqualizerState(viewHolderState)
	}

	override fun onResumePlayback(viewHolderState: IMediaViewHolderState, mediaProgressView: IMediaProgressViewHolder) {
		checkEqualizerState(viewHolderState)
	}

	override fun onStopPlayback(viewHolderState: IMediaViewHolderState, mediaProgressView: IMediaProgressViewHolder) {
		checkEqualizerState(viewHolderState)
	}

	override fun onFinishedPlayback(viewHolderState: IMediaViewHolderState) {
		checkEqualizerState(viewHolderState)
	}

	override fun onBind(viewHolderState: IMediaViewHolderState, mediaProgressView: IMediaProgressViewHolder) {
		checkEqualizerState(viewHolderState)
	}

	/**
	 * Inactive media cancels the animation, active but paused media pauses it on the current
	 * frame, and active unpaused media plays it in an endless loop.
	 */
	private fun checkEqualizerState(state: IMediaViewHolderState) {
		if (!state.isActive()) {
			cancelAnimation()
		} else {
			if (state.isPaused()) {
				pauseAnimation()
			} else {
				// repeatCount is set before playAnimation so that the endless loop applies to this
				// run.
				repeatCount = ValueAnimator.INFINITE
				playAnimation()
			}
		}

	}
}
