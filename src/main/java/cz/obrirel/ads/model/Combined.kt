package cz.obrirel.ads.model

import cz.obrirel.ads.utils.JsonUtil
import kotlinx.serialization.Serializable
import unnamed.lo5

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
     * A null json is still passed to the base class with confirmUrl, and every field declared here
     * then stays null.
     */
    internal constructor(json: lo5?, confirmUrl: String?) : super(json, confirmUrl) {
        json?.let {
            // Each key is read on its own, so an absent key affects only its field; whatever
            // optString returns is assigned unchanged.
            JsonUtil.optString(json, "adUrl").also { adUrl = it }
            JsonUtil.optString(json, "visibleUrl").also { visibleUrl = it }
            JsonUtil.optString(json, "adImageUrl").also { adImageUrl = it }
            JsonUtil.optString(json, "longHeadline").also { longHeadline = it }
            JsonUtil.optString(json, "shortHeadline").also { shortHeadline = it }
            JsonUtil.optString(json, "companyName").also { companyName = it }
            JsonUtil.optString(json, "description").also { description = it }
            JsonUtil.optString(json, "adLogoUrl").also { adLogoUrl = it }
            JsonUtil.optString(json, "adSquareLogoUrl").also { adSquareLogoUrl = it }
        }
    }

    /**
     * Inherited fields come first, then this class's in declaration order; type and eventTrackers
     * are printed without quotes.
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
