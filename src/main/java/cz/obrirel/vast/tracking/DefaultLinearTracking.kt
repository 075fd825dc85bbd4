/*
 * Adapts a model Linear object to the Tracking.Linear interface by forwarding every hit and
 * progress report, with the same arguments, to that object. clickBackToContent is not overridden
 * here, so the interface default sends it to advertSkipHit, which then reaches the model like any
 * other skip.
 */
package cz.obrirel.vast.tracking

import cz.obrirel.vast.model.Linear

class DefaultLinearTracking(
    private val linear: Linear
) : Tracking.Linear {

    override fun advertClickTrackingHit(progressMs: Long, advertPlaybackUri: String) {
        linear.advertClickTrackingHit(progressMs, advertPlaybackUri)
    }

    override fun advertCollapseHit(progressMs: Long, advertPlaybackUri: String) {
        linear.advertCollapseHit(progressMs, advertPlaybackUri)
    }

    override fun advertCompleteHit(progressMs: Long, advertPlaybackUri: String) {
        linear.advertCompleteHit(progressMs, advertPlaybackUri)
    }

    /**
     * Creative view and start carry no progress value, since both mark the beginning of playback.
     */
    override fun advertCreativeViewHit(advertPlaybackUri: String) {
        linear.advertCreativeViewHit(advertPlaybackUri)
    }

    override fun advertExpandHit(progressMs: Long, advertPlaybackUri: String) {
        linear.advertExpandHit(progressMs, advertPlaybackUri)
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
     * A fixed type lets callers tell linear from nonlinear tracking without a type check.
     */
    override fun getType(): Tracking.Type {
        return Tracking.Type.TRACKING_LINEAR
    }

    override fun reportAdvertProgress(progressMs: Long, advertPlaybackUri: String) {
        linear.reportAdvertProgress(progressMs, advertPlaybackUri)
    }

}
