/*
 * Converts org.json objects into kotlinx JsonObject trees and maps an advert request configuration
 * to and from its JSON payload form. AdvertConfig holds every request field and feeds them through
 * the options, preview, zone and top-level payload builders in that nesting order. The companion
 * parser first converts the payload with toKotlinxJsonObject, then reads top-level fields, the
 * first zone, and that zone's options and preview objects back into a config. Session values from
 * SznStats are added only when building, never parsed.
 */
package cz.obrirel.sbrowser.preferences.advert

import cz.obrirel.ads.request.payload.OptionsJsonObjectPayload
import cz.obrirel.ads.request.payload.OptionsJsonObjectPayload.Protocol
import cz.obrirel.ads.request.payload.PassOnJsonObjectPayload
import cz.obrirel.ads.request.payload.PreviewJsonObjectPayload
import cz.obrirel.ads.request.payload.PreviewJsonObjectPayload.DSP
import cz.obrirel.ads.request.payload.PreviewJsonObjectPayload.DeliveryType
import cz.obrirel.ads.request.payload.PreviewJsonObjectPayload.MediaType
import cz.obrirel.ads.request.payload.PreviewJsonObjectPayload.PayloadAdType
import cz.obrirel.ads.request.payload.SznJsonObjectPayload
import cz.obrirel.ads.request.payload.ZoneJsonObjectPayload
import cz.obrirel.ads.utils.JsonUtil
import cz.obrirel.stats.SznStats
import org.json.JSONException

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

import org.json.JSONArray
import org.json.JSONObject

/**
 * Recursively converts a generic Java object (from org.json) into a Kotlinx JsonElement.
 *
 * This is the helper function responsible for handling nested structures.
 */
private fun Any?.toJsonElement(): JsonElement? {
    // Maps each org.json value by type: booleans, numbers and strings become primitives, nested
    // objects and arrays recurse, and any other type becomes a string primitive of its toString.
    return when (this) {
        // org.json stores JSON null as the JSONObject.NULL sentinel rather than Kotlin null, so
        // both must map to JsonNull or the sentinel would become a string primitive.
        null, JSONObject.NULL -> JsonNull
        is Boolean -> JsonPrimitive(this)
        is Number -> JsonPrimitive(this) // Handles Int, Long, Double, etc.
        is String -> JsonPrimitive(this)
        is JSONObject -> this.toKotlinxJsonObject()

        is JSONArray -> {
            // Elements are read by index so order is kept, for example [1, true, "x"] becomes a
            // JsonArray of the same three primitives.
            JsonArray(
                // Iterate through the JSONArray, converting each element
                (0 until this.length())
                    .mapNotNull { index ->
                        this[index].toJsonElement()
                    }
            )
        }

        else -> JsonPrimitive(this.toString())
    }
}

/**
 * Returns the raw content of a JSON primitive (strings without quote marks), or toString otherwise.
 */
private fun Any?.toPlainText(): String = if (this is JsonPrimitive) this.content else this.toString()

/**
 * The primary entry point. Converts an org.json.JSONObject into a kotlinx.serialization.json.JsonObject.
 *
 * This function manually iterates over the keys and converts nested structures.
 */
public fun JSONObject?.toKotlinxJsonObject(): JsonObject? {
    // A null receiver yields null instead of an empty object, so callers can tell a missing object
    // from an empty one.
    if (this == null) return null
    val map = mutableMapOf<String, JsonElement>()

    // Use the 'keys()' iterator for safe iteration over the JSONObject map.
    @Suppress("UNCHECKED_CAST")
    val keysIterator = this.keys() as Iterator<String>

    for (key in keysIterator) {
        val value = this[key].toJsonElement()

        // Only elements that convert to null are skipped; JSON nulls arrive as JsonNull and are
        // kept under their key.
        if (value != null) {
            map[key] = value
        }
    }

    return JsonObject(map)
}

/**
 * Every field has a default, so AdvertConfig() is a valid empty config; nullable fields left null
 * are left out of the built payload, while sbr and branding are always sent.
 */
data class AdvertConfig(
    val pvId: String = "HomeStory",
    val site: String = "https://www.homepage.example/",
    val sbr: Boolean = false,
    val cids: List<String>? = null,
    val zoneId: Long? = null,
    val width: Int? = null,
    val minWidth: Int? = null,
    val height: Int? = null,
    val externalId: String? = null,
    val branding: Boolean = false,
    val collocation: String? = null,
    val section: String? = null,
    val flags: String? = null,
    val passOn: Map<String, String>? = null,
    val spotId: Int? = null,
    val protocols: Set<Protocol>? = null,
    val adType: PayloadAdType? = null,
    val bannerid: String? = null,
    val crid: Int? = null,
    val deliveryType: DeliveryType? = null,
    val dsp: PreviewJsonObjectPayload.DSP? = null,
    val mediaType: MediaType? = null,
    var preset: AdvertTestPreset? = AdvertTestPreset.CUSTOM,
) {
    /**
     * Builds options, then preview, then a zone holding both, then the top-level payload, reading
     * SznStats at call time, so two calls can differ if those values change.
     */
    fun toSznJsonObjectPayload(): SznJsonObjectPayload {
        val options = OptionsJsonObjectPayload.Builder().apply {
            flags?.let { addFlags(it) }
            section?.let { addSection(it) }
            collocation?.let { addCollocation(it) }
            // Branding is added unconditionally, so the options always carry at least this value
            // even when every nullable option is null.
            addBranding(branding)
            // Each pass-on entry is copied into its own builder; an empty map still attaches an
            // empty pass-on object.
            passOn?.let { map ->
                PassOnJsonObjectPayload.Builder()
                    .apply {
                        map.forEach {
                            addAttribute(it.key, it.value)
                        }
                    }
                    .build().let { addPassOn(it) }
            }
            spotId?.let { addSpotId(it) }
            protocols?.forEach { addProtocol(it) }
        }.build()

        // The preview part is attached only when at least one preview field is set.
        var previewPart = false
        val preview: PreviewJsonObjectPayload = PreviewJsonObjectPayload.Builder().apply {
            adType?.let {
                addAdType(it)
                previewPart = true
            }
            deliveryType?.let {
                addDeliveryType(it)
                previewPart = true
            }
            dsp?.let {
                addDSP(it)
                previewPart = true
            }
            mediaType?.let {
                addMediaType(it)
                previewPart = true
            }
            bannerid?.let {
                addBannerId(it)
                previewPart = true
            }
            // Example: a config whose only preview field is crid = 5 sets previewPart here, so the
            // zone gets a preview holding just that crid.
            crid?.let {
                addCrid(it)
                previewPart = true
            }
        }.build()

        return ZoneJsonObjectPayload.Builder().apply {
            zoneId?.let { addZoneId(it) }
            width?.let { addWidth(it) }
            minWidth?.let { addMinWidth(it) }
            height?.let { addHeight(it) }
            externalId?.let { addExternalId(it) }
            addOptions(options)
            if (previewPart) {
                addPreview(preview)
            }
        }.build().let {
            // cids are comma-joined, so ["a", "b"] is sent as "a,b"; the parser below turns an
            // empty cids array into null rather than an empty list.
            SznJsonObjectPayload.Builder()
                .addSbr(sbr)
                .addPVId(pvId)
                .addSite(site)
                .addSid(SznStats.sid.sidValue)
                .addZones(it)
                .apply { cids?.joinToString(",")?.let { addCids(it) } }
                .apply { SznStats.euconsent?.let { addConsent(it) } }
                .apply { SznStats.rusId?.let { addRusId(it) } }
                .apply { SznStats.said?.let { addSaid(it) } }
                .build()
        }
    }

    companion object {
        /**
         * Parses a payload in the shape toSznJsonObjectPayload builds. Enum fields are matched by
         * upper-casing the string and calling valueOf, so an unknown name throws
         * IllegalArgumentException rather than being skipped.
         */
        @Throws(JSONException::class)
        fun fromJsonObjectPayload(payload: JSONObject, preset: AdvertTestPreset? = AdvertTestPreset.CUSTOM): AdvertConfig? = with(JsonUtil) {
            // payload is non-null here, so conversion yields an object and this early null return
            // is not taken.
            val root: JsonObject = payload.toKotlinxJsonObject() ?: return null
            // Only the first element of zones is read; if zones is missing or empty, every zone,
            // options and preview field falls back to null or false.
            val zoneJson: JsonObject? = root["zones"]
                ?.asJsonArray()
                ?.firstOrNull()
                ?.asJsonObject()

            val preview = zoneJson?.get("preview")?.asJsonObject()
            val options = zoneJson?.get("options")?.asJsonObject()

            // Missing top-level fields get the same values as the constructor defaults, and an
            // empty cids array becomes null, matching a config that never set cids.
            return AdvertConfig(
                pvId = root.optString("pvId", "HomeStory"),
                site = root.optString("site", "https://www.homepage.example/"),
                sbr = root.optBoolean("sbr", false),
                cids = root.optJsonArray("cids")
                    ?.map { it.toPlainText() }
                    .takeIf { (it?.size ?: 0) > 0 },
                zoneId = zoneJson?.optLongOrNull("zoneId"),
                width = zoneJson?.optIntOrNull("width"),
                minWidth = zoneJson?.optIntOrNull("minWidth"),
                height = zoneJson?.optIntOrNull("height"),
                externalId = zoneJson?.optStringOrNull("externalId"),
                branding = options?.optBoolean("branding", false) ?: false,
                collocation = options?.optStringOrNull("collocation"),
                section = options?.optStringOrNull("section"),
                flags = options?.optStringOrNull("flags"),
                passOn = options?.optJsonObject("passOn")?.toMap()?.mapValues { it.value.toPlainText() },
                spotId = options?.optIntOrNull("spotId"),
                protocols = options?.optJsonArray("protocols")?.mapNotNull {
                    // mapNotNull keeps every element because valueOf never returns null; the set
                    // then drops repeated protocol names.
                    Protocol.valueOf(it.toPlainText().uppercase())
                }?.toSet(),
                adType = preview?.optStringOrNull("adType")?.let {
                    PayloadAdType.valueOf(it.uppercase())
                },
                bannerid = preview?.optStringOrNull("bannerid"),
                crid = preview?.optIntOrNull("crid"),
                deliveryType = preview?.optStringOrNull("deliveryType")?.let {
                    DeliveryType.valueOf(it.uppercase())
                },
                dsp = preview?.optStringOrNull("dsp")?.let {
                    DSP.valueOf(it.uppercase())
                },
                mediaType = preview?.optStringOrNull("mediaType")?.let {
                    MediaType.valueOf(it.uppercase())
                },
                preset = preset,
            )
        }
    }
}
