/*
 * Serializable model of a VAST non-linear creative, holding its resource variants, ad parameters,
 * click URIs and timing offsets, plus methods that report click, close and creative-view events
 * for an asset URI. Click tracking goes to VastUtils.hitUri, and close and creative-view go
 * through the private hitEvent helper.
 */
package cz.obrirel.ads.vast.model

import cz.obrirel.ads.vast.VastUtils
import kotlinx.serialization.Serializable

@Serializable
class NonLinear {
    // Line breaks and spaces are stripped from the stored resource on read
    var staticResource: String? = null
        get() = field?.replace("\n", "")?.replace(" ", "")

    var staticResourceType: String? = null
    var htmlResource: String? = null
    var iframeResource: String? = null
    var adParameters: AdParameters? = null
    var nonLinearClickThroughUri: String? = null
    var nonLinearClickTrackingUri: String? = null
    var nonLinearClickTrackingId: String? = null
    var minSuggestedDuration = 0
    var startOffset = 0
    var closeOffset = 0

    private fun hitEvent(
        event: String,
        advertProgressMs: Long,
        assetUri: String?
    ) {

    }

    fun advertClickTrackingHit(progressMs: Long, assetUri: String) {
        // Progress and asset URI are passed on unchanged, and the target is
        // nonLinearClickTrackingUri, which may still be null.
        VastUtils.hitUri(nonLinearClickTrackingUri, progressMs, assetUri)
    }

    fun advertCloseHit(progressMs: Long, assetUri: String) {
        hitEvent("close", progressMs, assetUri)
    }

    fun advertCreativeViewHit(assetUri: String) {
        hitEvent("creativeView", 0, assetUri)
    }
}
