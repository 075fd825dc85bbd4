/*
 * Holds one ad's start time, skip delay, duration, media URI, tracking, click data and viewable
 * impressions, and exposes them through the AdHolder interface. adPlayed is its only mutable
 * state.
 */
package cz.obrirel.exo2.model.ad

import android.net.Uri
import cz.obrirel.ads.vast.model.ViewableImpression
import cz.obrirel.ads.vast.model.VideoClick
import cz.obrirel.ads.vast.tracking.Tracking
import cz.obrirel.exo2.iface.AdHolder

data class SznExo2AdHolder(
        val adStartTimeUs: Long,
        val adSkipAfterMs: Long,
        val adDurationMs: Long,
        val adUri: Uri,
        val tracking: Tracking.BaseTracking,
        val videoClick: VideoClick?,
        val viewableImpressions: List<ViewableImpression>,
        var adPlayed: Boolean = false
): AdHolder {

    override val clickURL: String?
        get() = videoClick?.clickThrough?.uri

    /**
     * Writes go to adPlayed, which is a constructor property of this data class, so marking an ad
     * as played also changes its equals and hashCode.
     */
    override var isPlayed: Boolean
        get() = adPlayed
        set(value) { adPlayed = value }

    override val durationMs: Long
        get() = adDurationMs

    override val skipAfterMs: Long
        get() = adSkipAfterMs

    override val startTimeUs: Long
        get() = adStartTimeUs

    override val uri: Uri
        get() = adUri

}
