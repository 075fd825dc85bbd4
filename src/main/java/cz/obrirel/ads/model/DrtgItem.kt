/*
 * Holds one ad offer as nullable text fields, filled by passing a JSON object to BaseModel and
 * then reading each field by key through JsonUtil's optString extension. With a null object every
 * field stays null.
 */
package cz.obrirel.ads.model

import cz.obrirel.ads.utils.JsonUtil
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
internal class DrtgItem : BaseModel {

    /** Type of ad.  */
    var adType: String? = null

    /** Title of offer. */
    var title: String? = null

    /** Manufacturer of the product.  */
    var manufacturer: String? = null

    /** Actual price of product. */
    var price: String? = null

    /** Last price of product.  */
    var lastPrice: String? = null

    /** Discount of product.  */
    var discount: String? = null

    /** Additional info about product.  */
    var additionalInfo: String? = null

    /** Url of ad. */
    var clickUrl: String? = null

    /** Url of product image. */
    var imageUrl: String? = null

    /**
     * Each value is wrapped in single quotes; a null field prints as the text null through string
     * concatenation.
     */
    override fun toString(): String {
        return "DrtgItem{" +
                "adType='" + adType + '\'' +
                ", title='" + title + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", price='" + price + '\'' +
                ", lastPrice='" + lastPrice + '\'' +
                ", discount='" + discount + '\'' +
                ", additionalInfo='" + additionalInfo + '\'' +
                ", clickUrl='" + clickUrl + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                '}'
    }

    /**
     * BaseModel receives the same object first, so its setup runs before these fields are set.
     */
    constructor(jsonObject: JsonObject?) : super(jsonObject) {
        if (jsonObject != null) {
            // with(JsonUtil) brings the optString extension into scope for each read; what an
            // absent key yields depends on JsonUtil.
            adType = with(JsonUtil) { jsonObject.optString("adType") }
            title = with(JsonUtil) { jsonObject.optString("title") }
            manufacturer = with(JsonUtil) { jsonObject.optString("manufactured") }
            price = with(JsonUtil) { jsonObject.optString("price") }
            lastPrice = with(JsonUtil) { jsonObject.optString("lastPrice") }
            discount = with(JsonUtil) { jsonObject.optString("discount") }
            additionalInfo = with(JsonUtil) { jsonObject.optString("additionalInfo") }
            clickUrl = with(JsonUtil) { jsonObject.optString("clickUrl") }
            imageUrl = with(JsonUtil) { jsonObject.optString("imageUrl") }
        }
    }
}
