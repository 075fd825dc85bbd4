/*
 * Serializable holder for a survey's URI, MIME type and type, each nullable.
 */
package cz.obrirel.ads.vast.model

import kotlinx.serialization.Serializable

@Serializable
class Survey {
    var uri: String? = null
    var mime: String? = null
    var type: String? = null
}
