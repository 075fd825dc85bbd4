/*
 * Forwards click, close and creative-view hits to a model NonLinear object; interface defaults
 * make complete and progress reports no-ops and route clickBackToContent to advertCloseHit.
 */
package cz.obrirel.vast.tracking

import cz.obrirel.vast.model.NonLinear

class DefaultNonlinearTracking(private val ref: NonLinear): Tracking.Nonlinear {

    override fun advertClickTrackingHit(progressMs: Long, advertPlaybackUri: String) {
        ref.advertClickTrackingHit(progressMs, advertPlaybackUri)
    }

    override fun advertCloseHit(progressMs: Long, advertPlaybackUri: String) {
        ref.advertCloseHit(progressMs, advertPlaybackUri)
    }

    override fun advertCreativeViewHit(advertPlaybackUri: String) {
        ref.advertCreativeViewHit(advertPlaybackUri)
    }

    override fun getType(): Tracking.Type {
        return Tracking.Type.TRACKING_NONLINEAR
    }

}
