package cz.obrirel.vast.model

import cz.obrirel.vast.VastUtils

class Icon {
    var program: String? = null
    var apiFramework: String? = null
    var width: Int = 0
    var height: Int = 0
    var xPosition: Int = 0
    var yPosition: Int = 0
    var duration: Int = 0
    var offset: Int = 0
    var pxRation: Int = 0
    var iconViewTrackingUri: String? = null
    var iconClicks: VideoClick? = null
    var staticResource: String? = null
    var iframeResource: String? = null
    var htmlResource: String? = null

    /**
     * When icon is clicked, we hit click tracking with Icon's [iconClicks] helper.
     * This should be called when click event on UI is executed.
     */
    fun onClick(progressMs: Long, assetUri: String?) {
        // Does nothing when iconClicks is null; the progress and asset uri are passed on.
        iconClicks?.makeTrackingHit(progressMs, assetUri)
    }

    /**
     * When icon is viewed, we hit its view tracking uri.
     */
    fun onView(progressMs: Long, assetUri: String?) {
        // Forwards playback progress and asset uri with the view tracking hit.
        VastUtils.hitUri(iconViewTrackingUri, progressMs, assetUri)
    }
}
