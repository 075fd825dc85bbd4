/*
 * Serializable mutable click record whose uri and id both start null.
 */
package cz.obrirel.ads.vast.model

import kotlinx.serialization.Serializable

@Serializable
class Click {
    var uri: String? = null
    var id: String? = null
}
