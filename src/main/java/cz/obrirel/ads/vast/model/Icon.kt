/*
 * Holds one VAST icon's size, position, timing and resource fields, serializable with kotlinx, and
 * turns click and view events into tracking hits that carry the playback progress and asset URI.
 */
package cz.obrirel.ads.vast.model

import cz.obrirel.ads.vast.VastUtils
import kotlinx.serialization.Serializable

@Serializable
class Icon {
  var program: String? = null
  var width = 0
  var height = 0
  var xPosition = 0
  var yPosition = 0
  var duration = 0
  var offset = 0
  var apiFramework: String? = null
  var pxRation = 0
  var iconViewTrackingUri: String? = null
  var iconClicks: VideoClick? = null
  var staticResource: String? = null
  var iframeResource: String? = null
  var htmlResource: String? = null

  /**
   * Does nothing when iconClicks is null.
   */
  fun onClick(progressMs: Long, assetUri: String?) {
    iconClicks?.makeTrackingHit(progressMs, assetUri)
  }

  fun onView(progressMs: Long, assetUri: String?) {
    VastUtils.hitUri(iconViewTrackingUri, progressMs, assetUri)
  }
}
