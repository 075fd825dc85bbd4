/*
 * Extension helpers that read a kotlinx.serialization JSON tree leniently: each lookup uses a safe
 * cast, so a missing key or a value of the wrong type yields null instead of throwing. Each
 * opt...OrNull reader fetches a primitive by key and parses its content, and the matching reader
 * without that suffix substitutes a fallback for null. The array helpers drop non-object elements
 * before mapping.
 */
package cz.obrirel.ads.utils

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull

/**
 * Various helpers to simplify work with [JsonElement] and family.
 */
internal object JsonUtil {
    fun JsonElement.asJsonObject(): JsonObject? = this as? JsonObject
    fun JsonElement.asJsonArray(): JsonArray? = this as? JsonArray
    fun JsonElement.asJsonPrimitive(): JsonPrimitive? = this as? JsonPrimitive

    /**
     * Keeps only the object elements, in their original order; for example, [{"a":1}, 3, null,
     * {"b":2}] yields the two objects, and an array with no objects yields an empty list.
     */
    fun JsonArray.optJsonObjects(): List<JsonObject> {
        val objects = mutableListOf<JsonObject>()

        forEach { element ->
            element.asJsonObject()?.let { objects.add(it) }
        }

        return objects
    }

    fun <T> JsonArray.mapJsonObjects(transform: (jsonObject: JsonObject) -> T): List<T> =
        this.optJsonObjects().map(transform)

    fun JsonObject.optJsonObjects(key: String): List<JsonObject> =
        optJsonArray(key)?.optJsonObjects().orEmpty()

    /**
     * A missing key, or a value that is not an array, gives an empty list and transform is never
     * called.
     */
    fun <T> JsonObject.mapJsonObjects(key: String, transform: (jsonObject: JsonObject) -> T): List<T> =
        optJsonArray(key)?.optJsonObjects()?.map(transform) ?: emptyList()

    fun JsonObject.optJsonArray(key: String): JsonArray? {
        return get(key) as? JsonArray
    }

    fun JsonObject.optJsonObject(key: String): JsonObject? {
        return get(key) as? JsonObject
    }

    fun JsonObject.optJsonPrimitive(key: String): JsonPrimitive? {
        return get(key) as? JsonPrimitive
    }

    /**
     * contentOrNull is null for a JSON null, but a number gives its text, so 5 reads as "5".
     */
    fun JsonObject.optStringOrNull(key: String): String? {
        return optJsonPrimitive(key)?.contentOrNull
    }

    fun JsonObject.optString(key: String, fallback: String = ""): String {
        return optStringOrNull(key) ?: fallback
    }

    /**
     * intOrNull is null for content that is not an integer within Int range, such as 1.5 or
     * 3000000000, so optInt then returns its fallback.
     */
    fun JsonObject.optIntOrNull(key: String): Int? {
        return optJsonPrimitive(key)?.intOrNull
    }

    fun JsonObject.optInt(key: String, fallback: Int = 0): Int {
        return optIntOrNull(key) ?: fallback
    }

    fun JsonObject.optLongOrNull(key: String): Long? {
        val primitive = optJsonPrimitive(key) ?: return null
        return primitive.longOrNull
    }

    fun JsonObject.optLong(key: String, fallback: Long = 0): Long {
        return optLongOrNull(key) ?: fallback
    }

    /**
     * Parses the raw content, so a quoted string such as "2.5" also reads as 2.5.
     */
    fun JsonObject.optDoubleOrNull(key: String): Double? {
        return optJsonPrimitive(key)?.let { it.content.toDoubleOrNull() }
    }

    fun JsonObject.optDouble(key: String, fallback: Double = 0.0): Double {
        return optDoubleOrNull(key) ?: fallback
    }

    fun JsonObject.optFloatOrNull(key: String): Float? {
        return optJsonPrimitive(key)?.let { it.content.toFloatOrNull() }
    }

    fun JsonObject.optFloat(key: String, fallback: Float = 0.0f): Float {
        return optFloatOrNull(key) ?: fallback
    }

    /**
     * Tries a boolean literal first, then integer content, so 2 gives true, 0 gives false and
     * "yes" gives null.
     */
    fun JsonObject.optBooleanOrNull(key: String): Boolean? {
        return optJsonPrimitive(key)?.booleanOrNull ?: run {
            // It may be represented as a number, where anything other than 0 means true.
            optJsonPrimitive(key)?.intOrNull?.let {
                it != 0
            }
        }
    }

    fun JsonObject.optBoolean(key: String, fallback: Boolean = false): Boolean {
        return optBooleanOrNull(key) ?: fallback
    }
}
