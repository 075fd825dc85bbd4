/*
 * Provides JSON-object payloads and the builder they share. The builder collects top-level entries
 * in payloadMap, either by replacing a key (add) or by merging into a nested array or object
 * stored under that key. build() copies the map into an immutable JsonObject and hands it to the
 * subclass's build(jsonObject) factory. Reading through get() depends on the subclass's check().
 */
package cz.obrirel.ads.request.payload

import cz.obrirel.ads.serializers.JsonSerializer
import cz.obrirel.ads.utils.JsonUtil
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

abstract class JsonObjectPayload(payload: JsonObject) : AbstractPayload<JsonObject>(payload) {
    operator fun contains(key: String?): Boolean {
        return payload.containsKey(key)
    }

    override fun flush(): String {
        return payload.toString()
    }

    /**
     * flush() skips this check, so it returns the text even when check() fails.
     */
    override fun get(): JsonObject {
        if (!check()) {
            throw IllegalStateException("Your payload is KO!!!")
        }
        return payload
    }

    abstract class Builder<B : JsonObjectPayload> : AbstractPayload.Builder<B>() {
        /**
         * Open so a subclass can seed the builder with existing entries. Every add method writes
         * through this map.
         */
        open val payloadMap: MutableMap<String, JsonElement> = HashMap()

        fun addObjectIntoArray(key: String, value: Any) {
            addIntoArray(key, value)
        }

        fun addJsonObjectIntoArray(key: String, value: JsonObject) {
            addIntoArray(key, value)
        }

        fun addStringIntoArray(key: String, value: String) {
            addIntoArray(key, value)
        }

        /**
         * Rebuilds the whole array on each call, so values accumulate in call order. For example,
         * adding 1 and then 2 under "p" gives [1,2]. A value that encodes to null is dropped, but
         * the key is still stored, possibly holding an empty array.
         */
        private fun addIntoArray(key: String, value: Any) {
            val jsonArray =
                payloadMap[key]?.let { with(JsonUtil) { it.asJsonArray() } } ?: JsonArray(emptyList())
            val list = jsonArray.toMutableList()
            val element = JsonSerializer.encodeJsonElement(value)
            if (element != null) {
                list.add(element)
            }
            payloadMap[key] = JsonArray(list)
        }

        /**
         * Merges one field into the nested object under objectKey. Fields with other names are
         * kept, and the same name is overwritten. For example, ("login","state","x") followed by
         * ("login","said","y") gives {"state":"x","said":"y"}.
         */
        fun addObjectIntoObject(objectKey: String, key: String, value: Any) {
            val jsonObject =
                payloadMap[objectKey]?.let { with(JsonUtil) { it.asJsonObject() } } ?: JsonObject(emptyMap())
            val map = jsonObject.toMutableMap()
            val element = JsonSerializer.encodeJsonElement(value)
            if (element != null) {
                map[key] = element
            }
            payloadMap[objectKey] = JsonObject(map)
        }

        /**
         * Replaces any existing top-level value. If the value encodes to null, the map stays
         * unchanged.
         */
        fun add(key: String, value: Any) {
            val element = JsonSerializer.encodeJsonElement(value)
            if (element != null) {
                payloadMap[key] = element
            }
        }

        public override fun build(): B {
            // toMap() takes a copy, so later builder calls do not alter a payload that has already
            // been built.
            return build(JsonObject(payloadMap.toMap()))
        }

        abstract fun build(jsonObject: JsonObject): B
        companion object {
            private val TAG: String = Builder::class.simpleName!!
        }
    }
}
