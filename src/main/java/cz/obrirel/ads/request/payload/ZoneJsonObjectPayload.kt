/*
 * Builds and validates the JSON object that describes one ad zone in a request's zones array.
 * Setters write keys into payloadMap. Nested options and preview payloads are built first and
 * stored as objects. The result is accepted only if the zone is both identified and sized.
 */
package cz.obrirel.ads.request.payload

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

class ZoneJsonObjectPayload private constructor(
        payload: JsonObject
) : JsonObjectPayload(payload) {
    /**
     * Either identifier is enough, but both dimensions are required, so {externalId, width,
     * height} passes while {zoneId, width} fails; minWidth, options and preview are optional.
     */
    override fun check(): Boolean = ("zoneId" in this || "externalId" in this)
            && "width" in this && "height" in this

    class Builder(payloadMap: Map<String, JsonElement>? = null) : JsonObjectPayload.Builder<ZoneJsonObjectPayload>() {
        companion object {
            private const val OPTIONS = "options"
            private const val PREVIEW = "preview"
        }

        /**
         * Seeds the builder with a copy of the given map, so the caller's map is not changed; null
         * starts the builder empty.
         */
        override val payloadMap: MutableMap<String, JsonElement> = payloadMap?.toMutableMap() ?: HashMap()

        /**
         * Adds externalId
         */
        fun addExternalId(value: String): Builder = apply { add("externalId", value) }

        /**
         * Adds height
         */
        fun addHeight(value: Int): Builder = apply { add("height", value) }

        /**
         * Adds minWidth
         */
        fun addMinWidth(value: Int): Builder = apply { add("minWidth", value) }

        /**
         * Adds options
         */
        fun addOptions(value: OptionsJsonObjectPayload): Builder = apply { add(OPTIONS, value.get()) }

        /**
         * Adds preview
         */
        fun addPreview(value: PreviewJsonObjectPayload): Builder = apply { add(PREVIEW, value.get()) }

        /**
         * Adds width
         */
        fun addWidth(value: Int): Builder = apply { add("width", value) }

        /**
         * Adds zoneId
         */
        fun addZoneId(value: Long): Builder = apply { add("zoneId", value) }

        /**
         * Adds options
         */
        fun addOptions(value: OptionsJsonObjectPayload.Builder): Builder = addOptions(value.build())

        /**
         * Adds preview
         */
        fun addPreview(value: PreviewJsonObjectPayload.Builder): Builder = addPreview(value.build())

        /**
         * This is the only path to the private constructor in this file.
         */
        override fun build(jsonObject: JsonObject): ZoneJsonObjectPayload = ZoneJsonObjectPayload(jsonObject)
    }
}
