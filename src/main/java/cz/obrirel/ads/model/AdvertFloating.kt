package cz.obrirel.ads.model

import cz.obrirel.ads.utils.JsonUtil
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull

/**
 * Holds one floating advert read from a JSON object: every field is nullable and stays null when
 * the constructor receives a null object, while the inherited eventTrackers collects extra
 * impression URLs.
 */
@Serializable
public class AdvertFloating : NativeSklikModel {
    public var adUrl: String? = null
    public var faviconUrl: String? = null
    public var adImageUrl: String? = null
    public var longHeadline: String? = null
    public var shortHeadline: String? = null
    public var companyName: String? = null
    public var description: String? = null
    public var adLogoUrl: String? = null
    public var adSquareImageUrl: String? = null
    public var gamble: Boolean? = null
    public var adTag: String? = null
    public var adTagUrl: String? = null

    /**
     * The superclass gets the same JSON object with a null second argument, and this body then
     * reads the advert-specific keys from that object.
     */
    public constructor(jsonObject: JsonObject?) : super(jsonObject, null) {
        // With a null object no key is read and no tracker is added, so every field declared here
        // keeps its null default.
        if (jsonObject != null) {
            adUrl = with(JsonUtil) { jsonObject.optString("adUrl") }
            faviconUrl = with(JsonUtil) { jsonObject.optString("faviconUrl") }
            adImageUrl = with(JsonUtil) { jsonObject.optString("adImageUrl") }
            adSquareImageUrl = with(JsonUtil) { jsonObject.optString("adSquareImageUrl") }
            longHeadline = with(JsonUtil) { jsonObject.optString("longHeadline") }
            shortHeadline = with(JsonUtil) { jsonObject.optString("shortHeadline") }
            companyName = with(JsonUtil) { jsonObject.optString("companyName") }
            description = with(JsonUtil) { jsonObject.optString("description") }
            adLogoUrl = with(JsonUtil) { jsonObject.optString("adLogoUrl") }
            // Unlike the other keys, gamble is read as a nullable Boolean rather than a String.
            gamble = with(JsonUtil) { jsonObject.optBoolean("gamble") }
            adTag = with(JsonUtil) { jsonObject.optString("adTag") }
            adTagUrl = with(JsonUtil) { jsonObject.optString("adTagUrl") }
            // External impression URLs are appended to the event trackers
            val jsonArrayExternal = with(JsonUtil) { jsonObject.optJsonArray("externalImpress") }
            // Each externalImpress entry is appended after any trackers already present, without
            // removing duplicates. Entries with no primitive form, entries whose content is null
            // and empty strings are skipped, so ["a", "", null] adds only "a".
            jsonArrayExternal?.forEach { element ->
                val internal = with(JsonUtil) { element.asJsonPrimitive() }
                if (internal != null) {
                    val value = internal.contentOrNull
                    if (value != null && value.isNotEmpty()) {
                        eventTrackers.add(value)
                    }
                }
            }
        }
    }

    /**
     * Null fields appear as the text null. The output includes the inherited type, targetingType,
     * clickUrl and eventTrackers, but leaves out gamble, adTag and adTagUrl.
     */
    override fun toString(): String {
        return "Combined{" +
                "type=" + type +
                ", targetingType='" + targetingType + '\'' +
                ", clickUrl='" + clickUrl + '\'' +
                ", eventTrackers=" + eventTrackers +
                ", adUrl='" + adUrl + '\'' +
                ", visibleUrl='" + faviconUrl + '\'' +
                ", adImageUrl='" + adImageUrl + '\'' +
                ", longHeadline='" + longHeadline + '\'' +
                ", shortHeadline='" + shortHeadline + '\'' +
                ", companyName='" + companyName + '\'' +
                ", description='" + description + '\'' +
                ", adLogoUrl='" + adLogoUrl + '\'' +
                ", adSquareImageUrl='" + adSquareImageUrl + '\'' +
                '}'
    }
}
