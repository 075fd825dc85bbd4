/*
 * Serializable mutable holder for a nullable category code plus an authority flag defaulting
 * false.
 */
package cz.obrirel.ads.vast.model

import kotlinx.serialization.Serializable

@Serializable
class Category {
    var categoryCode: String? = null
    var authority: Boolean = false
}
