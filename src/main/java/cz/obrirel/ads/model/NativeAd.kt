/*
 * Turns an Ad into native ad models of one type, plus an optional shop. build picks the path: a
 * VAST ad becomes a single NativeVastModel. Other ads have their data parsed as JSON, falling back
 * to an object cut out of surrounding text, and the "ads" array of that object goes to the JSON
 * constructor. That constructor walks the array and stores SHOP modules in shop. The first other
 * module fixes type, and each module of that type becomes a model.
 */
package cz.obrirel.ads.model

import cz.obrirel.ads.config.KmmBuildConfig
import cz.obrirel.ads.serializers.JsonSerializer
import cz.obrirel.ads.utils.JsonUtil.asJsonObject
import cz.obrirel.ads.utils.JsonUtil.optJsonArray
import cz.obrirel.ads.utils.JsonUtil.optString
import cz.obrirel.ads.utils.Log
import cz.obrirel.ads.vast.model.VastTagModel
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

@Serializable
public class NativeAd<T : NativeBaseModel> : BaseModel, IBindable {
    /**
     * In the VAST path, type is VAST and nativeAds holds exactly one NativeVastModel wrapping the
     * tag; a null dsp becomes UNKNOWN.
     */
    public constructor(vast: VastTagModel, dsp: AdDsp?) : super(vast) {
        type = NativeType.VAST
        this.dsp = dsp ?: AdDsp.UNKNOWN
        @Suppress("UNCHECKED_CAST")
        nativeAds.add(NativeVastModel(vast) as T)
    }

    public constructor(jsonArray: JsonArray?, confirmImpUrl: String?, dsp: AdDsp?) : super(jsonArray) {

        // dsp is assigned only inside the loop, so a null or empty array leaves it at its UNKNOWN
        // default.
        if (jsonArray != null) {
            jsonArray.forEach { jsonElement ->
                val nativeModule = jsonElement.asJsonObject() ?: return@forEach
                val adType = NativeType.get(nativeModule.optString(ADTYPE))
                this.dsp = dsp ?: AdDsp.UNKNOWN

                if (adType == NativeType.SHOP) {
                    // Each SHOP module replaces the one before, so the last shop in the array is
                    // kept.
                    shop = Shop(nativeModule)
                } else {
                    // The first non-SHOP module fixes the type, and modules of any other type are
                    // then ignored: for [BANNER, COMBINED, BANNER], type is BANNER and two Banner
                    // models are added.
                    if (this.type == NativeType.UNKNOWN) {
                        this.type = adType
                    }

                    if (this.type == adType) {
                        val model = when (type) {
                            NativeType.BANNER -> Banner(nativeModule, confirmImpUrl)
                            NativeType.COMBINED -> Combined(nativeModule, confirmImpUrl)
                            NativeType.ADVERT -> Advert(nativeModule)
                            NativeType.DRTG_WRAP -> {
                                val drtgAdWraps = jsonArray.filterIsInstance<JsonObject>()
                                val drtgs = drtgAdWraps.filterIsInstance<JsonObject>().filter { it.optString(ADTYPE) != "SHOP" }
                                // This counts every non-SHOP object in the array, whatever its
                                // type, so one DRTG beside one BANNER still counts as a carousel.
                                // Only a lone non-SHOP object switches type to the single-item
                                // variant, as the DYNAMIC_BANNER branch also does.
                                val isCarousel = drtgs.size > 1
                                if (!isCarousel) {
                                    type = NativeType.DRTG_ITEM_SINGLE
                                }
                                Drtg(nativeModule, confirmImpUrl, isCarousel)
                            }

                            NativeType.DYNAMIC_BANNER_WRAP -> {
                                val dynamicBannerWraps = jsonArray.filterIsInstance<JsonObject>()
                                val dynamicBanners = dynamicBannerWraps.filterIsInstance<JsonObject>().filter { it.optString(ADTYPE) != "SHOP" }
                                val isCarousel = dynamicBanners.size > 1
                                if (!isCarousel) {
                                    type = NativeType.DYNAMIC_BANNER_ITEM_SINGLE
                                }
                                DynamicBanner(nativeModule, confirmImpUrl, isCarousel)
                            }

                            NativeType.ADVERT_FLOATING -> AdvertFloating(nativeModule)
                            else -> {
                                // Types with no model here, such as VAST, the item types or
                                // UNKNOWN, add nothing to nativeAds.
                                null
                            }
                        }
                        // An exception while adding is logged only in debug builds, and that
                        // module is skipped.
                        try {
                            if (model != null) {
                                nativeAds.add(model as T)
                            }
                        } catch (e: Exception) {
                            if (KmmBuildConfig.isDebug) Log.e(TAG, "Error adding ad to nativeAds: $model")
                        }
                    }
                }
            }
        }
    }

    /**
     * These properties are declared after the constructors, but Kotlin initialises them right
     * after the super call and before either constructor body runs, so nativeAds is ready for add.
     */
    public var shop: Shop? = null
    public var nativeAds: MutableList<T> = mutableListOf()

    public override var type: NativeType? = NativeType.UNKNOWN

    public var dsp: AdDsp = AdDsp.UNKNOWN

    override fun toString(): String {
        return "NativeAd{" + "shop=" + shop + ", nativeAds=" + nativeAds + '}'
    }

    public companion object {
        private const val TAG = "NativeAd"
        private const val ADS = "ads"
        private const val ADTYPE = "adType"
        /**
         * Returns null in four cases: a VAST ad has no vast tag, data is missing, neither parse
         * yields an object, or the object has no "ads" array.
         */
        public fun <T : NativeBaseModel> build(ad: Ad): NativeAd<T>? {
            if (ad.isVast) {
                val vast = ad.vast
                if (vast != null) {
                    return NativeAd<T>(vast, ad.dsp)
                }
            } else {
                val jsonData = ad.data ?: return null
                var data = JsonSerializer.parseToJsonObject(jsonData)

                // Data that is not a plain JSON object is retried by cutting the JSON out of
                // surrounding text.
                if (data == null) {
                    data = AN873DataParse(jsonData)
                    if (data == null) return null
                }

                val ads = data.optJsonArray(ADS) ?: return null
                return NativeAd(
                    ads,
                    data.optString("confirmImpUrl"),
                    ad.dsp
                )
            }

            return null
        }

        // Extracts and parses a JSON object embedded in surrounding text
        private fun AN873DataParse(data: String): JsonObject? {
            // Takes the text from the first '{' to the last '}'. For x{"ads":[]}y the indexes are
            // 1 and 10, giving {"ads":[]}. Text that starts with '{' is extracted as well, since the
            // first index may be 0.
            val indexOfJson = data.indexOf("{")
            val indexOfJsonLast = data.lastIndexOf("}")
            // Both braces must exist, with the last after the first; otherwise null is returned
            // without parsing.
            val isHtmlWrap = (indexOfJson >= 0) && (indexOfJsonLast > indexOfJson) && (indexOfJsonLast < (data.length + 1))
            val jsonHtml = if (isHtmlWrap) data.substring(indexOfJson, indexOfJsonLast + 1) else null
            return if (jsonHtml != null) JsonSerializer.parseToJsonObject(jsonHtml) else null
        }
    }
}
