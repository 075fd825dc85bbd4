package cz.obrirel.ads.model

import cz.obrirel.ads.utils.JsonUtil.asJsonObject
import cz.obrirel.ads.utils.JsonUtil.asJsonPrimitive
import cz.obrirel.ads.utils.JsonUtil.optJsonArray
import cz.obrirel.ads.utils.JsonUtil.optString
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull

/**
 * A native module served by Sklik: its impression trackers and the confirming impression URL of
 * the response it came in.
 */
@Serializable
abstract class NativeSklikModel : NativeBaseModel {
    var eventTrackers: MutableList<String> = mutableListOf()
    var confirmImpUrl: String? = null

    /**
     * Trackers come from the module's "eventTrackers" array, given as URLs or as objects with "url".
     */
    constructor(jsonObject: JsonObject?, confirmImpUrl: String?) : super(jsonObject) {
        this.confirmImpUrl = confirmImpUrl
        jsonObject?.optJsonArray("eventTrackers")?.forEach { element ->
            val url = element.asJsonPrimitive()?.contentOrNull ?: element.asJsonObject()?.optString("url")
            if (!url.isNullOrEmpty()) {
                eventTrackers.add(url)
            }
        }
    }
}
