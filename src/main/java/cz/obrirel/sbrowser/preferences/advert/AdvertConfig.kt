package cz.obrirel.sbrowser.preferences.advert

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
    return when (this) {
        // JSONObject.NULL is a sentinel object, not Kotlin null, so both map to JsonNull.
        null, JSONObject.NULL -> JsonNull
        is Boolean -> JsonPrimitive(this)
        is Number -> JsonPrimitive(this) // Handles Int, Long, Double, etc.
        is String -> JsonPrimitive(this)
        is JSONObject -> this.toKotlinxJsonObject()

        is JSONArray -> {
            // Every branch yields a non-null element, so mapNotNull drops nothing and array length
            // and order are kept.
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
 * The primary entry point. Converts an org.json.JSONObject into a kotlinx.serialization.json.JsonObject.
 *
 * This function manually iterates over the keys and converts nested structures.
 */
public fun JSONObject?.toKotlinxJsonObject(): JsonObject? {
    // A null receiver yields null rather than an empty object.
    if (this == null) return null
    val map = mutableMapOf<String, JsonElement>()

    // Use the 'keys()' iterator for safe iteration over the JSONObject map.
    @Suppress("UNCHECKED_CAST")
    val keysIterator = this.keys() as Iterator<String>

    for (key in keysIterator) {
        val value = this[key].toJsonElement()

        // Converted values are never null here; the check only satisfies the nullable return type.
        if (value != null) {
            map[key] = value
        }
    }

    return JsonObject(map)
}
