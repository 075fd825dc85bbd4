/*
 * Mutable holder for an inline ad's parsed data: nullable single values and child objects, plus
 * verification, impression, creative and extension lists that start empty.
 */
package cz.obrirel.vast.model

class Inline {
    var adSystem: AdSystem? = null
    var adTitle: String? = null
    var error: String? = null
    var description: String? = null
    var advertiser: String? = null
    var pricing: Pricing? = null
    /**
     * Nullable Int, so null marks an unset expiry rather than zero.
     */
    var expire: Int? = null
    var viewableImpression: ViewableImpression? = null
    var adVerification: List<Verification> = listOf()
    var survey: Survey? = null
    var category: Category? = null
    var adServingId: String? = null
    var impressions: List<Impression> = listOf()
    var creatives: List<Creative> = listOf()
    var extensions: List<Extension> = listOf()
}
