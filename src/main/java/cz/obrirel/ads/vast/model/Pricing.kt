/*
 * Serializable price entry holding a numeric value, defaulting to 0.0, with nullable model and
 * currency strings.
 */
package cz.obrirel.ads.vast.model

import kotlinx.serialization.Serializable

@Serializable
class Pricing {
    var value = 0.0
    var model: String? = null
    var currency: String? = null
}
