/*
 * Lists ad content kinds by their lowercase wire key and follows the same lookup pattern as AdDsp.
 * The get operator returns null for unknown keys and logs in debug builds, while deserialization
 * falls back to UNKNOWN. Two predicates sort types for rendering, and CODE counts as both
 * HTML-based and native.
 */
package cz.obrirel.ads.model

import cz.obrirel.ads.config.KmmBuildConfig
import cz.obrirel.ads.serializers.EnumKeySerializer
import cz.obrirel.ads.utils.Log
import kotlinx.serialization.Serializable

@Serializable(with = AdType.AdTypeSerializer::class)
enum class AdType(val key: String) {
    IFRAME_URL("iframe_url"),
    IFRAME("iframe"),
    CODE("code"),
    CODE_URL("code_url"),
    JSON("json"),
    JSON_URL("json_url"),
    EMPTY("empty"),
    ERROR("error"),
    VAST("vast"),
    VAST_URL("vast_url"),
    UNKNOWN("");

    companion object {
        private val TAG = AdType::class.simpleName!!

        operator fun get(key: String?): AdType? = entries.find { it.key == key }.also {
            if (it == null && KmmBuildConfig.isDebug) {
                Log.e(TAG, "get: $key AdType type not found!!!")
            }
        }
    }

    object AdTypeSerializer : EnumKeySerializer<AdType>(
        enumValues = AdType.entries,
        key = AdType::key,
        defaultValue = UNKNOWN
    )

    /**
     * Checks if the ad type is based on HTML content.
     */
    fun isHtmlBased(): Boolean = when (this) {
        /**
         * This covers iframe and code content, whether inline or by URL. EMPTY, ERROR, UNKNOWN and
         * the JSON and VAST types return false.
         */
        IFRAME_URL, CODE, IFRAME, CODE_URL -> true
        else -> false
    }

    /**
     * Checks if the ad type is native (JSON, VAST or code based).
     */
    fun isNative() = when (this) {
        JSON_URL, JSON, VAST, VAST_URL, CODE -> true
        else -> false
    }

    override fun toString(): String =
        "AdType{key=$key}"

}
