/*
 * Builds a serializable shop record from a JSON object. The object is passed on to BaseModel, and
 * seven string properties are copied from keys of the same names. toString then prints every
 * property in quoted name='value' form.
 */
package cz.obrirel.ads.model

import cz.obrirel.ads.utils.JsonUtil
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
class Shop : BaseModel {
    /**
     * All properties start null and stay null when the constructor receives no JSON object.
     */
    var adType: String? = null
    var shopName: String? = null
    var shopSlogan: String? = null
    var shopUrl: String? = null
    var cleanShopUrl: String? = null
    var shopLogoUrl: String? = null
    var shopFaviconUrl: String? = null

    constructor(jsonShop: JsonObject?) : super(jsonShop) {
        jsonShop?.let {
            // with(JsonUtil) brings JsonUtil's members into scope so optString can be called on
            // jsonShop.
            adType = with(JsonUtil) { jsonShop.optString("adType") }
            shopName = with(JsonUtil) { jsonShop.optString("shopName") }
            shopSlogan = with(JsonUtil) { jsonShop.optString("shopSlogan") }
            shopUrl = with(JsonUtil) { jsonShop.optString("shopUrl") }
            cleanShopUrl = with(JsonUtil) { jsonShop.optString("cleanShopUrl") }
            shopLogoUrl = with(JsonUtil) { jsonShop.optString("shopLogoUrl") }
            shopFaviconUrl = with(JsonUtil) { jsonShop.optString("shopFaviconUrl") }
        }
    }

    /**
     * A null property prints as the word null in quotes, for example shopName='null'.
     */
    override fun toString(): String {
        return "Shop{" +
                "adType='" + adType + '\''.toString() +
                ", shopName='" + shopName + '\''.toString() +
                ", shopSlogan='" + shopSlogan + '\''.toString() +
                ", shopUrl='" + shopUrl + '\''.toString() +
                ", cleanShopUrl='" + cleanShopUrl + '\''.toString() +
                ", shopLogoUrl='" + shopLogoUrl + '\''.toString() +
                ", shopFaviconUrl='" + shopFaviconUrl + '\''.toString() +
                '}'.toString()
    }
}
