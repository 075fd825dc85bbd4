/*
 * Serializable extension entry carrying only an optional type, null by default.
 */
package cz.obrirel.ads.vast.model

import kotlinx.serialization.Serializable

@Serializable
class CreativeExtension {
    var type: String? = null
}
