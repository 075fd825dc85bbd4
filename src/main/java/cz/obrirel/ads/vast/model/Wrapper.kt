package cz.obrirel.ads.vast.model

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization generates the serializer; since every property has a default, any field
 * missing from input decodes to the value shown here.
 */
@Serializable
class Wrapper {
        var followAdditionalWrappers: Boolean = true
        var allowMultipleAds: Boolean = false
        var fallbackOnNoAd: Boolean = true
        var impressions: List<Impression> = emptyList()
        var adSystem: AdSystem? = null
        var VASTAdTagURI: String? = null
        var pricing: Pricing? = null
        var error: String? = null
        var viewableImpression: ViewableImpression? = null
        var adVerification: List<Verification> = emptyList()
        /**
         * Only this list is mutable, so extensions can be appended after decoding.
         */
        var extensions: MutableList<Extension> = mutableListOf()

        var creatives: List<Creative> = emptyList()
}
