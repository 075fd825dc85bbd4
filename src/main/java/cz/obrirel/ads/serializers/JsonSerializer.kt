package cz.obrirel.ads.serializers

import cz.obrirel.ads.config.KmmBuildConfig
import cz.obrirel.ads.utils.JsonUtil
import cz.obrirel.ads.utils.Log
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.serializer

@OptIn(InternalSerializationApi::class)
internal object JsonSerializer {

    val TAG = JsonSerializer::class.simpleName!!

    /**
     * encodeDefaults writes properties equal to their defaults. ignoreUnknownKeys skips input
     * fields the class lacks. isLenient accepts relaxed syntax such as unquoted strings.
     */
    val jsonSerializer = Json {
        encodeDefaults = true
        ignoreUnknownKeys = true
        isLenient = true
    }

    /**
     * Serializes user defined object to [JsonObject]. If object is already subclass of [JsonElement], returns
     * object 'as-is'. Possible [SerializationException] and subsequent caught exceptions are handled on 'debug' logs.
     *
     * @param jsonArray: User defined object to serialize to [JsonObject].
     * @return Serialized object as [JsonObject] or null, if exception occurs.
     */
    fun encodeJsonArray(jsonArray: Any): JsonObject?
            = encodeJsonElement(jsonArray)?.let { with(JsonUtil) { it.asJsonObject() } }

    /**
     * Serializes user defined object to [JsonElement]. If object is already subclass of [JsonElement], returns
     * object 'as-is'. Possible [SerializationException] and subsequent caught exceptions are handled on 'debug' logs.
     *
     * @param jsonElement: User defined object to serialize to [JsonElement].
     * @return Serialized object as [JsonElement] or null, if exception occurs.
     */
    fun encodeJsonElement(jsonElement: Any): JsonElement? = try {
        // JsonElement is returned as is. String, Number and Boolean are wrapped without a
        // serializer lookup. Anything else needs a contextual serializer for Any in
        // serializersModule, otherwise it goes to serializerNotRegistered.
        when (jsonElement) {
            is JsonElement -> jsonElement
            is String -> JsonPrimitive(jsonElement)
            is Number -> JsonPrimitive(jsonElement)
            is Boolean -> JsonPrimitive(jsonElement)
            else -> jsonSerializer.encodeToJsonElement(
                jsonSerializer.serializersModule.getContextual(Any::class) ?: Any::class.serializer(),
                jsonElement)
        }
    } catch (e: SerializationException) {
        // Only SerializationException is caught; other exceptions reach the caller. Release builds
        // return null without logging.
        if (KmmBuildConfig.isDebug) {
            Log.e(TAG, e.message ?: "Error serializing object to JSON!")
        }
        // Null here is the only failure signal; no success path yields null.
        null
    }

    /**
     * Serializes user defined object to [JsonObject]. If object is already subclass of [JsonElement], returns
     * object 'as-is'. Possible [SerializationException] and subsequent caught exceptions are handled on 'debug' logs.
     *
     * @param jsonObject: User defined object to serialize to [JsonObject].
     * @return Serialized object as [JsonObject] or null, if exception occurs.
     */
    fun encodeJsonObject(jsonObject: Any): JsonObject?
            = encodeJsonElement(jsonObject)?.let { with(JsonUtil) { it.asJsonObject() } }

    /**
     * Parses String value to [JsonArray]. Possible [SerializationException] and subsequent caught exceptions are handled
     * on 'debug' logs.
     *
     * @param json: String to be parsed to [JsonArray].
     * @return Serialized object as [JsonArray] or null, if exception occurs.
     */
    fun parseToJsonArray(json: String): JsonArray?
            = parseToJsonElement(json)?.let { with(JsonUtil) { it.asJsonArray() } }

    /**
     * Parses String value to [JsonElement]. Possible [SerializationException] and subsequent caught exceptions are handled
     * on 'debug' logs.
     *
     * @param json: String to be parsed to [JsonElement].
     * @return Serialized object as [JsonElement] or null, if exception occurs.
     */
    fun parseToJsonElement(json: String): JsonElement? = try {
        // Accepts any JSON value. Whether it is an object or array is checked later by the
        // JsonUtil helpers.
        jsonSerializer.decodeFromString(JsonElement.serializer(), json)
    } catch (e: SerializationException) {
        if (KmmBuildConfig.isDebug) {
            Log.e(TAG, e.message ?: "Error parsing JSON String!")
        }
        // Null means the string could not be parsed, even in release builds where nothing is
        // logged.
        null
    }

    /**
     * Parses String value to [JsonObject]. Possible [SerializationException] and subsequent caught exceptions are handled
     * on 'debug' logs.
     *
     * @param json: String to be parsed to [JsonObject].
     * @return Serialized object as [JsonObject] or null, if exception occurs.
     */
    fun parseToJsonObject(json: String): JsonObject?
            = parseToJsonElement(json)?.let { with(JsonUtil) { it.asJsonObject() } }
}
