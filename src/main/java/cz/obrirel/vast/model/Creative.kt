/*
 * Mutable holder for one creative's ids, linear list and optional non-linear group, with checks
 * for which content is present.
 */
package cz.obrirel.vast.model

class Creative {
    var id: String? = null
    var adId: String? = null
    var sequence: Int = 0
    var apiFramework: String? = null
    var universalAdIdValue: String? = null
    var universalAdIdRegistry: String? = null
    var creativeExtensions: List<CreativeExtension> = listOf()
    var linears: List<Linear> = listOf()
    var nonLinearAds: NonLinearAds? = null

    fun hasLinears(): Boolean = linears.isNotEmpty()

    /**
     * True only when nonLinearAds exists and its nonLinears list is non-empty, because a null list
     * counts as empty.
     */
    fun hasNonLinears(): Boolean = nonLinearAds?.nonLinears.orEmpty().isNotEmpty()
}
