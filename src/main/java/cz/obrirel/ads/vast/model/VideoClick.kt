/*
 * Holds a linear ad's click targets; makeTrackingHit reports a click by passing each tracking URI,
 * the playback position and the asset URI to VastUtils.hitUri.
 */
package cz.obrirel.ads.vast.model

import cz.obrirel.ads.vast.VastUtils
import kotlinx.serialization.Serializable

/**
 * Represents the &lt;Linear> > VideoClicks element.
 */
@Serializable
class VideoClick {

    var clickThrough: Click? = null

    var clickTracking: List<Click> = listOf()

    var customClick: Click? = null

    /**
     * Fires the click tracking events
     */
    fun makeTrackingHit(progressMs: Long, assetUri: String?) {
        // An empty list sends nothing; clickThrough and customClick are not hit here.
        for (click in clickTracking) {
            VastUtils.hitUri(click.uri, progressMs, assetUri)
        }
    }

}
