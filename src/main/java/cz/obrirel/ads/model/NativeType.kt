/*
 * Lists the native ad types, each tied to the key string used in ad JSON. A key can differ from
 * the constant's name: DRTG_WRAP has key DRTG. get looks types up by that key, and the serializer
 * is given the same key and UNKNOWN as its default.
 */
package cz.obrirel.ads.model

import cz.obrirel.ads.config.KmmBuildConfig
import cz.obrirel.ads.serializers.EnumKeySerializer
import cz.obrirel.ads.utils.Log
import kotlinx.serialization.Serializable

@Serializable(with = NativeType.NativeTypeSerializer::class)
public enum class NativeType(public val key: String) {
    VAST("VAST"),
    BANNER("BANNER"),
    COMBINED("COMBINED"),
    DRTG_WRAP("DRTG"),
    DRTG_ITEM_SINGLE("DRTG_ITEM"),
    DRTG_ITEM_CAROUSEL("DRTG_ITEM_CAROUSEL"),
    DYNAMIC_BANNER_WRAP("DYNAMIC_BANNER"),
    DYNAMIC_BANNER_ITEM_SINGLE("DYNAMIC_BANNER_ITEM"),
    DYNAMIC_BANNER_ITEM_CAROUSEL("DYNAMIC_BANNER_ITEM_CAROUSEL"),
    ADVERT("ADVERT"),
    ADVERT_FLOATING("ADVERT_FLOATING"),
    SHOP("SHOP"),
    UNKNOWN("");

    override fun toString(): String {
        return "NativeType{key=$key}"
    }

    public companion object {
        private val TAG = NativeType::class.simpleName!!
        public operator fun get(key: String): NativeType {
            // Matching ignores case, so get("drtg_item") returns DRTG_ITEM_SINGLE; a miss returns
            // UNKNOWN and is logged only in debug builds.
            val type = NativeType.entries.firstOrNull { it.key.equals(key, ignoreCase = true) }

            if (type == null && KmmBuildConfig.isDebug) Log.e(TAG, "get: $key NativeType not found!!!")

            return type ?: UNKNOWN
        }
    }

    object NativeTypeSerializer : EnumKeySerializer<NativeType>(entries, key = NativeType::key, defaultValue = UNKNOWN)
}
