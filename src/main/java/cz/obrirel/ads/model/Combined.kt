/*
 * Models a combined native ad that is built from a JSON object plus a confirm URL, both of which
 * go to the NativeSklikModel superclass first. The constructor then copies nine string keys into
 * the nullable properties of this class. toString reports inherited and own fields together.
 */
package cz.obrirel.ads.model

import cz.obrirel.ads.utils.JsonUtil
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
class Combined : NativeSklikModel {

    var adUrl: String? = null
    var visibleUrl: String? = null
    var adImageUrl: String? = null
    var longHeadline: String? = null
    var shortHeadline: String? = null
    var companyName: String? = null
    var description: String? = null
    var adLogoUrl: String? = null
    var adSquareLogoUrl: String? = null

    /**
     * A null json leaves every property null. For a present json, each property takes whatever
     * JsonUtil.optString returns for its key, so JsonUtil decides how missing keys are handled.
     */
    internal constructor(json: JsonObject?, confirmUrl: String?) : super(json, confirmUrl) {
        json?.let {
            with(JsonUtil) { json.optString("adUrl") }.also { adUrl = it }
            with(JsonUtil) { json.optString("visibleUrl") }.also { visibleUrl = it }
            with(JsonUtil) { json.optString("adImageUrl") }.also { adImageUrl = it }
            with(JsonUtil) { json.optString("longHeadline") }.also { longHeadline = it }
            with(JsonUtil) { json.optString("shortHeadline") }.also { shortHeadline = it }
            with(JsonUtil) { json.optString("companyName") }.also { companyName = it }
            with(JsonUtil) { json.optString("description") }.also { description = it }
            with(JsonUtil) { json.optString("adLogoUrl") }.also { adLogoUrl = it }
            with(JsonUtil) { json.optString("adSquareLogoUrl") }.also { adSquareLogoUrl = it }
        }
    }

    /**
     * Inherited fields are printed first, then this class's own fields. Null values appear as the
     * text null because of Kotlin string templates.
     */
    override fun toString(): String {
        return "Combined{" +
                "type=$type" +
                ", targetingType='$targetingType'" +
                ", clickUrl='$clickUrl'" +
                ", eventTrackers=$eventTrackers" +
                ", confirmImpUrl='$confirmImpUrl'" +
                ", adUrl='$adUrl'" +
                ", visibleUrl='$visibleUrl'" +
                ", adImageUrl='$adImageUrl'" +
                ", longHeadline='$longHeadline'" +
                ", shortHeadline='$shortHeadline'" +
                ", companyName='$companyName'" +
                ", description='$description'" +
                ", adLogoUrl='$adLogoUrl'" +
                ", adSquareLogoUrl='$adSquareLogoUrl'" +
                '}'
    }
}
