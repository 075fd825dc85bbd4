/*
 * Declares an abstract serializable base with four secondary constructors, one per input kind:
 * JSON object, JSON array, VAST tag model or string; none keeps its argument.
 */
package cz.obrirel.ads.model

import cz.obrirel.ads.vast.model.VastTagModel
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

@Serializable
abstract class BaseModel {
    constructor(jsonObject: JsonObject?)

    constructor(jsonArray: JsonArray?)

    constructor(vast: VastTagModel?)

    constructor(string: String?)
}
