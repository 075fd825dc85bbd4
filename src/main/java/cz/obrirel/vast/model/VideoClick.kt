package cz.obrirel.vast.model

import cz.obrirel.vast.VastUtils

class VideoClick {

    var clickThrough: Click? = null
    var clickTracking: List<Click> = emptyList()
    var customClick: Click? = null

    fun makeTrackingHit(
        /** Milliseconds of content played in video from beginning */
        progressMs: Long, assetUri: String?
    ) {
        // Every tracking URI gets the same playhead; clickThrough and customClick are not hit
        // here.
        clickTracking.forEach { VastUtils.hitUri(it.uri, progressMs, assetUri) }
    }

}
