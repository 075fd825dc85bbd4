/*
 * Serializable interactive creative file model whose fields are all optional, with
 * variableDuration defaulting to false.
 */
package cz.obrirel.ads.vast.model

import kotlinx.serialization.Serializable

@Serializable
class InteractiveCreativeFile {
    var uri: String? = null
    var type: String? = null
    var apiFramework: String? = null
    var variableDuration: Boolean = false
}
