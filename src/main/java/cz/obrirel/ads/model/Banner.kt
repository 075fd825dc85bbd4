/*
 * Builds a banner ad model from an optional JSON object and confirm URL, passing both to the
 * parent model and adding a banner URL, with a text form listing inherited and own fields.
 */
package cz.obrirel.ads.model

import cz.obrirel.ads.utils.JsonUtil
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
class Banner : NativeSklikModel {

    var bannerUrl: String? = null

    /**
     * The constructor does not read this, so it stays null unless assigned later.
     */
    var visibleUrl: String? = null

    constructor(jsonObject: JsonObject?, confirmUrl: String?) : super(jsonObject, confirmUrl) {
        // A null object leaves bannerUrl null; otherwise JsonUtil.optString reads the "bannerUrl"
        // key.
        bannerUrl = jsonObject?.let { with(JsonUtil) { it.optString("bannerUrl") } }
    }

    override fun toString(): String {
        return "Banner{" +
                "type=" + type +
                ", targetingType='" + targetingType + '\'' +
                ", clickUrl='" + clickUrl + '\'' +
                ", eventTrackers=" + eventTrackers +
                ", confirmImpUrl='" + confirmImpUrl + '\'' +
                ", bannerUrl='" + bannerUrl + '\'' +
                ", visibleUrl='" + visibleUrl + '\'' +
                '}';
    }
}
