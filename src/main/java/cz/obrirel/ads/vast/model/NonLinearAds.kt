/*
 * Serializable container of tracking events and non-linear creatives, both starting as empty
 * lists.
 */
package cz.obrirel.ads.vast.model

import kotlinx.serialization.Serializable

@Serializable
class NonLinearAds {
    var trackingEvents: List<Tracking> = emptyList()
    var nonLinears: List<NonLinear> = emptyList()
}
