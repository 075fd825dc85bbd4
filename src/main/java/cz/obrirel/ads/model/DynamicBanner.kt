/*
 * Builds a dynamic banner ad model from a JSON object: the superclass constructor runs first with
 * the object and confirm URL, then each banner text field is read from the JSON through
 * JsonUtil.optString. The carousel flag then decides the item type. toString prints the inherited
 * fields followed by the banner-specific ones.
 */
package cz.obrirel.ads.model

import cz.obrirel.ads.utils.JsonUtil
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
class DynamicBanner : NativeSklikModel {
    var title: String? = null
    var manufacturer: String? = null
    var price: String? = null
    var lastPrice: String? = null
    var discount: String? = null
    var additionalInfo: String? = null
    var imageUrl: String? = null

    /**
     * The leading type, targetingType, clickUrl, eventTrackers and confirmImpUrl values come from
     * NativeSklikModel, so this output covers both layers.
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

    constructor(
        jsonObject: JsonObject?,
        confirmUrl: String?,
        carousel: Boolean
    ) : super(jsonObject, confirmUrl) {
        // With a null object, every banner field stays null, but the type below is still assigned.
        if (jsonObject != null) {
            title = with(JsonUtil) { jsonObject.optString("title") }
            // The manufacturer property is filled from the "manufactured" JSON key.
            manufacturer = with(JsonUtil) { jsonObject.optString("manufactured") }
            price = with(JsonUtil) { jsonObject.optString("price") }
            lastPrice = with(JsonUtil) { jsonObject.optString("lastPrice") }
            discount = with(JsonUtil) { jsonObject.optString("discount") }
            additionalInfo = with(JsonUtil) { jsonObject.optString("additionalInfo") }
            imageUrl = with(JsonUtil) { jsonObject.optString("imageUrl") }
        }
        // This assignment runs after super(...), so it sets type whether or not jsonObject was
        // null.
        type =
            if (carousel) NativeType.DYNAMIC_BANNER_ITEM_CAROUSEL else NativeType.DYNAMIC_BANNER_ITEM_SINGLE
    }
}
