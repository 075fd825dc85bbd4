/*
 * Serializable creative record whose two checks tell callers whether it carries linear ads or
 * non-linear ads.
 */
package cz.obrirel.ads.vast.model

import kotlinx.serialization.Serializable

@Serializable
class Creative {
    var id: String? = null
    var adId: String? = null
    var sequence = 0
    var apiFramework: String? = null
    var universalAdIdRegistry: String? = null
    var universalAdIdValue: String? = null
    var creativeExtensions: List<CreativeExtension> = emptyList()
    var linears: List<Linear> = emptyList()
    var nonLinearAds: NonLinearAds? = null

    fun hasLinears(): Boolean {
        return linears.isNotEmpty()
    }

    fun hasNonLinears(): Boolean {
        // Returns false when the group or its list is null, so a missing group never counts as
        // having non-linears.
        return nonLinearAds?.nonLinears?.isNotEmpty() ?: false
    }
}
