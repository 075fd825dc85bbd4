/*
 * Impression record whose hit() passes uri to VastUtils.hitUri with zero progress and no asset
 * URI.
 */
package cz.obrirel.ads.vast.model

import cz.obrirel.ads.vast.VastUtils
import kotlinx.serialization.Serializable

@Serializable
class Impression {
  var id: String? = null
  var uri: String? = null

  fun hit() {
    VastUtils.hitUri(uri, 0, null)
  }
}
