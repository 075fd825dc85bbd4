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
        // With a null object every field stays null, but the type below is still assigned.
        if (jsonObject != null) {
            title = JsonUtil.optString(jsonObject, "title")
            // The manufacturer value is read from the JSON key "manufactured", not "manufacturer".
            manufacturer = JsonUtil.optString(jsonObject, "manufactured")
            price = JsonUtil.optString(jsonObject, "price")
            lastPrice = JsonUtil.optString(jsonObject, "lastPrice")
            discount = JsonUtil.optString(jsonObject, "discount")
            additionalInfo = JsonUtil.optString(jsonObject, "additionalInfo")
            imageUrl = JsonUtil.optString(jsonObject, "imageUrl")
        }
        // Assigned after the super constructor has run, so this value replaces any type set there;
        // carousel items and single items get distinct types.
        type =
            if (carousel) NativeType.DYNAMIC_BANNER_ITEM_CAROUSEL else NativeType.DYNAMIC_BANNER_ITEM_SINGLE
    }
}
