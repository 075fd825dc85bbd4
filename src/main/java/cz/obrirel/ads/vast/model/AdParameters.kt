/*
 * Serializable ad parameter content, with a flag marking it XML-encoded.
 */
package cz.obrirel.ads.vast.model

import kotlinx.serialization.Serializable

@Serializable
class AdParameters {
        var content: String? = null
        var xmlEncoded: Boolean = false
}
