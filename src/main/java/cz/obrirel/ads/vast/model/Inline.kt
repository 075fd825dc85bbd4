/*
 * Mutable kotlinx-serializable model of an inline ad in which every field has a default, so text,
 * numbers and nested objects stay null when absent.
 */
package cz.obrirel.ads.vast.model

import kotlinx.serialization.Serializable

@Serializable
class Inline {
    var adSystem: AdSystem? = null
    var adTitle: String? = null
    var adServingId: String? = null
    /**
     * Lists here default to empty rather than null, so callers iterate them without null checks.
     */
    var impressions: List<Impression> = emptyList()
    var category: Category? = null
    var description: String? = null
    var advertiser: String? = null
    var pricing: Pricing? = null
    var survey: Survey? = null
    var expire: Int? = null
    var error: String? = null
    var viewableImpression: ViewableImpression? = null
    var adVerification: List<Verification> = emptyList()
    var extensions: List<Extension> = emptyList()
    var creatives: List<Creative> = emptyList()
}
