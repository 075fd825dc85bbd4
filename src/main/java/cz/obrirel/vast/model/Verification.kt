package cz.obrirel.vast.model

/**
 * Stores information used to run ad verifications.
 */
class Verification {

    /**
     * All fields are optional and default to null.
     */
    var vendor: String? = null
    var javascriptResource: String? = null

    var javascriptApiFramework: String? = null
    var flashApiFramework: String? = null
    var flashResource: String? = null

    var viewableImpression: ViewableImpression? = null
}
