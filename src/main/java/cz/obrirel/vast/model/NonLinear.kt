/*
 * Holds a non-linear ad's parsed resources, click URIs and offsets. Click tracking hands
 * NonLinearClickTrackingUri, progress and asset URI to VastUtils.hitUri. creativeView and close go
 * through the local hitEvent.
 */
package cz.obrirel.vast.model

import cz.obrirel.vast.VastUtils

class NonLinear {

	var minSuggestedDuration = 0
	var adParameters: AdParameters? = null
	var htmlResource: String? = null
	var iframeResource: String? = null
	var staticResourceType: String? = null
	var staticResource: String? = null
		get() = field?.replace("\n","")?.replace(" ", "")
	var NonLinearClickThroughUri: String? = null
	var NonLinearClickTrackingId: String? = null
	var NonLinearClickTrackingUri: String? = null
	var closeOffset = 0
	var startOffset = 0

	fun advertCreativeViewHit(assetUri: String) {
		hitEvent("creativeView", 0, assetUri)
	}

	fun advertCloseHit(progressMs: Long, assetUri: String) {
		hitEvent("close", progressMs, assetUri)
	}

	fun advertClickTrackingHit(progressMs: Long, assetUri: String) {
		VastUtils.hitUri(NonLinearClickTrackingUri, progressMs, assetUri)
	}

	private fun hitEvent(event: String, progressMs: Long, assetUri: String) {
	}
}
