/*
 * Lists demand sources by their wire key. The get operator returns null for an unmatched or null
 * key and logs an error in debug builds. The serializer maps unmatched keys to UNKNOWN instead.
 */
package cz.obrirel.ads.model

import cz.obrirel.ads.config.KmmBuildConfig
import cz.obrirel.ads.serializers.EnumKeySerializer
import cz.obrirel.ads.utils.Log
import kotlinx.serialization.Serializable

@Serializable(with = AdDsp.AdDspSerializer::class)
enum class AdDsp(val key: String) {
    SKLIK("SKLIK"),
    ADVERT("ADVERT"),
    APPNEXUS("APPNEXUS"),
    PUBMATIC("PUBMATIC"),
    PUBMATIC2("PUBMATIC2"),
    OGAR("OGAR"),
    ONEGAR("ONEGAR"),
    UNKNOWN("");

    companion object {
        private val TAG = AdDsp::class.simpleName!!

        /**
         * The debug check reads KmmBuildConfig, so KmmAdvertModule must be initialized before any
         * lookup.
         */
        operator fun get(key: String?): AdDsp? = entries.find { it.key == key }.also {
            if (it == null && KmmBuildConfig.isDebug) {
                Log.e(TAG, "get: $key AdDsp type not found!!!")
            }
        }
    }

    object AdDspSerializer : EnumKeySerializer<AdDsp>(
        enumValues = AdDsp.entries,
        key = AdDsp::key,
        defaultValue = UNKNOWN
    )

    override fun toString(): String =
        "AdDsp{key=$key}"
}
