/*
 * Builds a native ad item from an optional JSON object. The constructor hands the object and
 * confirmation URL to NativeSklikModel, copies seven string fields through JsonUtil's optString,
 * then sets the item type from the carousel flag.
 */
package cz.obrirel.ads.model

import cz.obrirel.ads.utils.JsonUtil
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
class Drtg : NativeSklikModel {
    var title: String? = null
    var manufacturer: String? = null
    var price: String? = null
    var lastPrice: String? = null
    var discount: String? = null
    var additionalInfo: String? = null
    var imageUrl: String? = null

    /**
     * If jsonObject is null, all seven fields stay null, but type is still set, so the item is
     * always typed.
     */
    constructor(jsonObject: JsonObject?, confirmUrl: String?, carousel: Boolean) : super(jsonObject, confirmUrl) {
        if (jsonObject != null) {
            title = with(JsonUtil) { jsonObject.optString("title") }
            manufacturer = with(JsonUtil) { jsonObject.optString("manufactured") }
            price = with(JsonUtil) { jsonObject.optString("price") }
            lastPrice = with(JsonUtil) { jsonObject.optString("lastPrice") }
            discount = with(JsonUtil) { jsonObject.optString("discount") }
            additionalInfo = with(JsonUtil) { jsonObject.optString("additionalInfo") }
            imageUrl = with(JsonUtil) { jsonObject.optString("imageUrl") }
        }
        // This runs after the superclass constructor, so it replaces any type set there; carousel
        // true gives DRTG_ITEM_CAROUSEL, false gives DRTG_ITEM_SINGLE.
        type = if (carousel) NativeType.DRTG_ITEM_CAROUSEL else NativeType.DRTG_ITEM_SINGLE
    }

    /**
     * Lists inherited fields first, then this class's own. Values are wrapped in single quotes
     * except type and eventTrackers, and null fields print as null.
     */
    override fun toString(): String {
        return "Drtg{" +
                "type=" + type +
                ", targetingType='" + targetingType + '\'' +
                ", clickUrl='" + clickUrl + '\'' +
                ", eventTrackers=" + eventTrackers +
                ", confirmImpUrl='" + confirmImpUrl + '\'' +
                ", title='" + title + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", price='" + price + '\'' +
                ", lastPrice='" + lastPrice + '\'' +
                ", discount='" + discount + '\'' +
                ", additionalInfo='" + additionalInfo + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                '}'
    }
}
