/*
 * Builds and validates the JSON object sent as an ad request. The top level holds the page-view
 * id, site, source, cids and a zones array, plus an ids sub-object. Top-level keys are written
 * straight into payloadMap. Consent, premium, rusId, said, sbr, sid and state go to a separate
 * IdsJsonObjectPayload builder, and build() merges that builder's result under the "ids" key. A
 * builder can start from an existing payload, whose entries are copied so new fields are added on
 * top. The finished payload is valid only when both "zones" and "pvId" are present.
 */
package cz.obrirel.ads.request.payload

import cz.obrirel.ads.serializers.JsonSerializer
import cz.obrirel.ads.utils.JsonUtil
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/**
 * Represents [JsonObject] payload of an ad request. It is valid when it contains zones and pvId.
 */
class SznJsonObjectPayload private constructor(
    payload: JsonObject
) : JsonObjectPayload(payload) {

    companion object {
        private const val PVID = "pvId"
        private const val ZONES = "zones"
    }

    /**
     * Both keys must be present, so a payload that has zones but never had addPVId called fails
     * this check.
     */
    override fun check(): Boolean {
        return ZONES in this
                && PVID in this
    }

    class Builder(payload: SznJsonObjectPayload? = null) : JsonObjectPayload.Builder<SznJsonObjectPayload>() {

        companion object {
            private const val CIDS = "cids"
            const val CONSENT = "consent"
            const val CONSENT_STRING = "consentString"
            const val IDS = "ids"
            const val LOGIN = "login"
            const val PREMIUM = "premium"
            const val PVID = "pvId"
            const val RUS_ID = "rusId"
            const val SAID = "said"
            const val SBR = "sbr"
            const val SID = "sid"
            const val SITE = "site"
            const val SOURCE = "source"
            const val STATE = "state"
            const val ZONES = "zones"
        }

        /**
         * Holds the ids fields separately, and starts empty even when the builder is seeded from
         * an existing payload.
         */
        var idsBuilder = IdsJsonObjectPayload.Builder()

        /**
         * toMutableMap copies the seed payload, so edits here never touch the original object;
         * with no seed an empty HashMap is used.
         */
        override val payloadMap: MutableMap<String, JsonElement> = payload?.payload?.toMutableMap() ?: HashMap()

        fun addCids(vararg cids: String): Builder = apply {
            // Reads any existing cids array and appends to it, so addCids("a") followed by
            // addCids("b", "c") yields ["a", "b", "c"]; duplicates are kept, and values that
            // encode to null are dropped.
            val cidsArray = payloadMap[CIDS]?.let { with(JsonUtil) { it.asJsonArray() } }?.toMutableList() ?: mutableListOf()
            cidsArray.addAll(cids.mapNotNull { JsonSerializer.encodeJsonElement(it) })
            payloadMap[CIDS] = JsonArray(cidsArray)
        }

        val consent get() = idsBuilder.consent

        fun addConsent(value: String): Builder = apply { idsBuilder.addConsent(value) }

        fun addPVId(pvId: String): Builder = apply { add(PVID, pvId) }

        fun addPremium(value: Boolean): Builder = apply { idsBuilder.addPremium(value) }

        fun addRusId(value: Long): Builder = apply { idsBuilder.addRusId(value) }

        fun addSaid(value: String): Builder = apply { idsBuilder.addSaid(value) }

        fun addSbr(value: Boolean): Builder = apply { idsBuilder.addSbr(value) }

        fun addSid(value: String): Builder = apply { idsBuilder.addSid(value) }

        fun addSite(value: String): Builder = apply { add(SITE, value) }

        fun addSource(value: String): Builder = apply { add(SOURCE, value) }

        fun addState(value: String): Builder = apply { idsBuilder.addState(value) }

        fun addZones(zone: ZoneJsonObjectPayload): Builder =
            apply { addJsonObjectIntoArray(ZONES, zone.get()) }

        fun replaceZones(zone: ZoneJsonObjectPayload): Builder =
            apply {
                // Removing the key first makes the zones array hold only this zone instead of
                // appending it after earlier ones.
                payloadMap.remove(ZONES)
                addJsonObjectIntoArray(ZONES, zone.get())
            }

        fun addZones(zones: List<ZoneJsonObjectPayload>): Builder = apply {
            zones.forEach { addJsonObjectIntoArray(ZONES, it.get()) }
        }

        fun addZones(zones: ZoneJsonObjectPayload.Builder): Builder = addZones(zones.build())

        override fun build(jsonObject: JsonObject): SznJsonObjectPayload = SznJsonObjectPayload(jsonObject)

        override fun build(): SznJsonObjectPayload {
            // The ids object is stored under "ids" before super.build() is called, and only when
            // at least one ids field was set; an empty ids builder leaves any "ids" entry copied
            // from a seed payload as it was.
            idsBuilder.build().payload
                .takeIf { it.isNotEmpty() }
                ?.let { payloadMap[IDS] = it }
            return super.build()
        }
    }
}
