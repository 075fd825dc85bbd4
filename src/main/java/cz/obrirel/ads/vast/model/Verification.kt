/*
 * Holds one verification entry: a vendor, JavaScript and Flash resources each with an API
 * framework, and an optional viewable impression.
 */
package cz.obrirel.ads.vast.model

import kotlinx.serialization.Serializable

@Serializable
class Verification {
    var viewableImpression: ViewableImpression? = null
    var javascriptResource: String? = null
    var javascriptApiFramework: String? = null
    var flashResource: String? = null
    var flashApiFramework: String? = null
    var vendor: String? = null
}
