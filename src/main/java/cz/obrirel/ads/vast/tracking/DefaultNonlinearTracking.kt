/*
 * Passes close, creative-view and click events to the NonLinear model. Completion and progress use
 * the inherited no-ops, and clickBackToContent is inherited and sent as a close hit.
 */
package cz.obrirel.ads.vast.tracking

import cz.obrirel.ads.vast.model.NonLinear

internal class DefaultNonlinearTracking(private val ref: NonLinear) : Tracking.Nonlinear {
	override fun advertCloseHit(progressMs: Long, advertPlaybackUri: String) {
		ref.advertCloseHit(progressMs, advertPlaybackUri)
	}

	override fun advertCreativeViewHit(advertPlaybackUri: String) {
		ref.advertCreativeViewHit(advertPlaybackUri)
	}

	override fun advertClickTrackingHit(progressMs: Long, advertPlaybackUri: String) {
		ref.advertClickTrackingHit(progressMs, advertPlaybackUri)
	}

	override fun getType(): Tracking.Type {
		return Tracking.Type.TRACKING_NONLINEAR
	}
}
