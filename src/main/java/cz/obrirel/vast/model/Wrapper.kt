package cz.obrirel.vast.model

/**
 * Represents VAST XML Tag which might lead to another VastModel (another Wrapper, or InLineModel)
 */
class Wrapper {

    /**
     * URI of the next VAST document this wrapper leads to.
     */
    var VASTAdTagURI: String? = null
    var adSystem: AdSystem? = null
    /**
     * By default, further wrappers are followed, with fallback on no ad and multiple ads off.
     */
    var followAdditionalWrappers = true
    var allowMultipleAds = false
    var fallbackOnNoAd = true
    var adVerification: List<Verification> = emptyList()

    var impressions: List<Impression> = emptyList()

    var extensions: List<Extension> = mutableListOf()

    var error: String? = null

    var creatives: List<Creative> = emptyList()

    var pricing: Pricing? = null

    var viewableImpression: ViewableImpression? = null
}
