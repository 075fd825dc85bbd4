/*
 * Serializable pair of an ad system's name and version, both nullable.
 */
package cz.obrirel.ads.vast.model

import kotlinx.serialization.Serializable

@Serializable
class AdSystem {
        var version: String? = null
        var name: String? = null
}
