/*
 * Describes an ad preview as flat JSON fields, most of them filled from enum keys. The builder can
 * start from an existing preview's entries, so a caller can derive a modified copy. check() always
 * returns true, so get() never throws.
 */
package cz.obrirel.ads.request.payload

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

class PreviewJsonObjectPayload : JsonObjectPayload{
    enum class MediaType(val key: String) {
        DISPLAY("display"),
        VIDEO("video"),
        NATIVE("native");

    }

    enum class DeliveryType(val key: String) {
        IFRAME("iframe"),
        CODE("code"),
        CAST("cast"),
        JSON("json"),
        NATIVE("native");

    }

    enum class DSP(val key: String) {
        SKLIK("sklik"),
        ADVERT("advert"),
        OGAR("ogar"),
        ONEGAR("onegar");

    }

    /**
     * Written by constant name rather than a key. For example, HTML5_BANNER is written as
     * "HTML5_BANNER".
     */
    enum class PayloadAdType {
        BANNER, COMBINED, DRTG, VIDEO, BUMPER, EXTERNAL_IFRAME, BRANDING, DYNAMIC_BANNER, HTML5_BANNER, VAST
    }

    private constructor(payload: JsonObject) : super(payload) {}

    override fun check(): Boolean {
        return true
    }

    /**
     * Adding a key that is already present replaces the copied value.
     * Builder(existing).addCrid(5).build() changes only "crid" and leaves the given payload as it
     * was.
     */
    class Builder(previewJsonObjectPayload: PreviewJsonObjectPayload? = null) :
        JsonObjectPayload.Builder<PreviewJsonObjectPayload>() {
        // Starts from a copy of an existing payload's entries when one is given
        override val payloadMap: MutableMap<String, JsonElement> =
            previewJsonObjectPayload?.payload?.toMutableMap() ?: HashMap()

        fun addAdType(type: PayloadAdType): Builder {
            add(AD_TYPE, type.name)
            return this
        }

        fun addBannerId(id: String): Builder {
            add(BANNER_ID, id)
            return this
        }

        fun addCrid(id: Int): Builder {
            add(CRID, id)
            return this
        }

        fun addDSP(dsp: DSP): Builder {
            // The qualified name selects the companion's string key rather than the nested DSP
            // enum of the same name.
            add(PreviewJsonObjectPayload.Companion.DSP, dsp.key)
            return this
        }

        fun addDeliveryType(type: DeliveryType): Builder {
            add(DELIVERY_TYPE, type.key)
            return this
        }

        fun addMediaType(type: MediaType): Builder {
            add(MEDIA_TYPE, type.key)
            return this
        }

        public override fun build(jsonObject: JsonObject): PreviewJsonObjectPayload {
            return PreviewJsonObjectPayload(jsonObject)
        }
    }

    /**
     * These keys are vars, so reassigning one changes the key that every later builder call
     * writes.
     */
    companion object {
        var AD_TYPE: String = "adType"
        var BANNER_ID: String = "bannerid"
        var CRID: String = "crid"
        var DSP: String = "dsp"
        var DELIVERY_TYPE: String = "deliveryType"
        var MEDIA_TYPE: String = "mediaType"
    }
}
