/*
 * Plain holder for ad parameter content and its xmlEncoded flag, which defaults to false.
 */
package cz.obrirel.vast.model

class AdParameters {
    var xmlEncoded: Boolean = false
    var content: String? = null
}
