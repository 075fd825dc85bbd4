package cz.obrirel.ads.model

import cz.obrirel.ads.utils.JsonUtil
import kotlinx.serialization.Serializable
import unnamed.lo5

@Serializable
class Drtg : NativeSklikModel {
    var title: String? = null
    var manufacturer: String? = null
    var price: String? = null
    var lastPrice: String? = null
    var discount: String? = null
    var additionalInfo: String? = null
    var imageUrl: String? = null

    constructor(jsonObject: lo5?, confirmUrl: String, carousel: Boolean) : super(jsonObject, confirmUrl) {
        // With a null jsonObject, every ad field stays null.
        if (jsonObject != null) {
            title = JsonUtil.optString(jsonObject, "title")
            // The property is filled from the JSON key "manufactured", which differs from its own
            // name, so renaming either side breaks the mapping.
            manufacturer = JsonUtil.optString(jsonObject, "manufactured")
            price = JsonUtil.optString(jsonObject, "price")
            lastPrice = JsonUtil.optString(jsonObject, "lastPrice")
            discount = JsonUtil.optString(jsonObject, "discount")
            additionalInfo = JsonUtil.optString(jsonObject, "additionalInfo")
            imageUrl = JsonUtil.optString(jsonObject, "imageUrl")
        }
        // This runs outside the null check, so type is set even when jsonObject is null. carousel
        // alone picks the carousel or single item type.
        type = if (carousel) NativeType.DRTG_ITEM_CAROUSEL else NativeType.DRTG_ITEM_SINGLE
    }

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
