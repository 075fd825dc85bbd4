/*
 * Adapts a Linear VAST model to Tracking.Linear by passing each player event, with its progress
 * and URI, to the matching hit method on the model. advertMuteChange is the only translation,
 * picking mute or unmute from its flag. clickBackToContent is not overridden, so the interface
 * default sends it to the model as a skip hit.
 */
package cz.obrirel.ads.vast.tracking

import cz.obrirel.ads.vast.model.Linear

internal class DefaultLinearTracking(private val linear: Linear) : Tracking.Linear {
	override fun advertClickTrackingHit(
		progressMs: Long,
		advertPlaybackUri: String
	) {
		linear.advertClickTrackingHit(
			progressMs,
			advertPlaybackUri
		)
	}

	override fun advertCollapseHit(progressMs: Long, advertPlaybackUri: String) {
		linear.advertCollapseHit(progressMs, advertPlaybackUri)
	}

	override fun advertCompleteHit(progressMs: Long, advertPlaybackUri: String) {
		linear.advertCompleteHit(progressMs, advertPlaybackUri)
	}

	override fun advertCreativeViewHit(advertPlaybackUri: String) {
		linear.advertCreativeViewHit(advertPlaybackUri)
	}

	override fun advertExpandHit(progressMs: Long, advertPlaybackUri: String) {
		linear.advertExpandHit(progressMs, advertPlaybackUri)
	}

	override fun advertMuteChange(
		muted: Boolean,
		progressMs: Long,
		advertPlaybackUri: String
	) {
		// true becomes a mute hit and false an unmute hit, so one player callback covers both
		// events.
		if (muted) {
			linear.advertMuteHit(progressMs, advertPlaybackUri)
		} else {
			linear.advertUnmuteHit(progressMs,advertPlaybackUri)
		}
	}

	override fun advertPauseHit(progressMs: Long, advertPlaybackUri: String) {
		linear.advertPauseHit(progressMs, advertPlaybackUri)
	}

	override fun advertResumeHit(progressMs: Long, advertPlaybackUri: String) {
		linear.advertResumeHit(progressMs, advertPlaybackUri)
	}

	override fun advertSkipHit(progressMs: Long, advertPlaybackUri: String) {
		linear.advertSkipHit(progressMs, advertPlaybackUri)
	}

	override fun advertStartHit(advertPlaybackUri: String) {
		linear.advertStartHit(advertPlaybackUri)
	}

	/**
	 * Always TRACKING_LINEAR for this class.
	 */
	override fun getType(): Tracking.Type {
		return Tracking.Type.TRACKING_LINEAR
	}

	override fun reportAdvertProgress(progressMs: Long, advertPlaybackUri: String) {
		linear.reportAdvertProgress(progressMs, advertPlaybackUri)
	}
}
