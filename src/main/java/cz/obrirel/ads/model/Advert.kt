/*
 * Builds a native ad model from a JSON object. The superclass constructor receives the object
 * first, then this class copies its own optional text fields and a gamble flag out of it through
 * JsonUtil lookups. toString prints these together with type, targetingType and clickUrl, which
 * are not declared here. When the object is null, this class's fields stay null and gamble stays
 * false.
 */
package cz.obrirel.ads.model

import cz.obrirel.ads.utils.JsonUtil
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
class Advert : NativeBaseModel {

    var adUrl: String? = null
    var visibleUrl: String? = null
    var adImageUrl: String? = null
    var longHeadline: String? = null
    var shortHeadline: String? = null
    var companyName: String? = null
    var description: String? = null
    /**
     * gamble is the only non-nullable field here, so it starts as false rather than null.
     */
    var gamble: Boolean = false
    var adTag: String? = null
    var adTagUrl: String? = null
    var externalImpress: String? = null

    constructor(jsonObject: JsonObject?) : super(jsonObject) {
        // run makes the object the receiver and with(JsonUtil) brings JsonUtil's optString and
        // optBoolean into scope, so each call reads one key from this object.
        jsonObject?.run {
            with(JsonUtil) {
                adUrl = optString("adUrl")
                visibleUrl = optString("visibleUrl")
                adImageUrl = optString("adImageUrl")
                longHeadline = optString("longHeadline")
                shortHeadline = optString("shortHeadline")
                companyName = optString("companyName")
                description = optString("description")
                gamble = optBoolean("gamble")
                adTag = optString("adTag")
                adTagUrl = optString("adTagUrl")
                externalImpress = optString("externalImpress")
            }
        }
    }

    /**
     * Text fields are wrapped in single quotes, while type and gamble are not, and a null field
     * appears as the word null.
     */
    override fun toString(): String {
        return "Advert{" +
                "type=" + type +
                ", targetingType='" + targetingType + '\'' +
                ", clickUrl='" + clickUrl + '\'' +
                ", adUrl='" + adUrl + '\'' +
                ", visibleUrl='" + visibleUrl + '\'' +
                ", adImageUrl='" + adImageUrl + '\'' +
                ", longHeadline='" + longHeadline + '\'' +
                ", shortHeadline='" + shortHeadline + '\'' +
                ", companyName='" + companyName + '\'' +
                ", description='" + description + '\'' +
                ", gamble=" + gamble +
                ", adTag='" + adTag + '\'' +
                ", adTagUrl='" + adTagUrl + '\'' +
                ", externalImpress='" + externalImpress + '\'' +
                '}'
    }

}
