/*
 * Serializable extension holding a type and skip settings, unskippable with offset -1 by default.
 */
package cz.obrirel.ads.vast.model

import kotlinx.serialization.Serializable

@Serializable
class Extension {
    var type: String? = null
    var skippable = false
    var skipOffset = -1
}
