/*
 * Holds the ads parsed from a JSON object's "ads" array, with each element built into an Ad.
 * Equality and the hash code depend only on that list.
 */
package cz.obrirel.ads.model

import cz.obrirel.ads.utils.JsonUtil
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
class Ads : BaseModel {

    var ads: List<Ad>? = null

    constructor(jsonObject: JsonObject?) : super(jsonObject) {
        if (jsonObject != null) {
            val ads = with(JsonUtil) { jsonObject.optJsonArray(ADS) }
            // A missing or empty array leaves ads null rather than an empty list, so callers must
            // handle null.
            if (ads != null && ads.size > 0) {
                this.ads = with(JsonUtil) { ads.optJsonObjects() }.map { Ad(it) }
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Ads) return false

        if (ads != other.ads) return false

        return true
    }

    override fun hashCode(): Int = ads?.hashCode() ?: 0

    override fun toString(): String =
        "Ads{" +
                "ads=" + ads +
                '}'

    companion object {

        private const val ADS = "ads"
    }
}
