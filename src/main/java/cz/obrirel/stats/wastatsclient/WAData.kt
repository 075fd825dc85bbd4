/*
 * Turns an event's parameter map into a JSONObject and picks one of two encodings from the event's
 * isTypedJsonOutput flag. The typed encoding keeps value types: collections and arrays become
 * JSONArray, and null becomes JSONObject.NULL. The other encoding stores each value as a string,
 * except JSONObject values when allowJSONObjectParams is set. convertData separately builds a
 * WAData whose values are strings.
 */
package cz.obrirel.stats.wastatsclient

import cz.obrirel.stats.SznBaseEvent
import cz.obrirel.stats.utils.Data

import org.json.JSONArray
import org.json.JSONObject

class WAData : HashMap<String, Any?>() {
    companion object {
        private fun getJsonData(params: Data?, allowJsonObjectParams: Boolean): JSONObject {
            val json = JSONObject()
            params?.forEach { (key, value) ->
                if (allowJsonObjectParams && value is JSONObject) {
                    json.put(key, value)
                } else {
                    // A null value becomes the text "null" here, because Kotlin's toString on a
                    // null reference returns that string.
                    json.put(key, value.toString())
                }
            }
            return json
        }

        private fun getTypedJsonData(data: Data): JSONObject {
            val json = JSONObject()
            data.forEach { (key, value) ->
                when(value) {
                    is Collection<*> -> {
                        val jsonArray = JSONArray()
                        value.forEach(jsonArray::put)
                        json.put(key, jsonArray)
                    }

                    is Array<*> -> {
                        val jsonArray = JSONArray()
                        value.forEach(jsonArray::put)
                        json.put(key, jsonArray)
                    }

                    null -> {
                        // JSONObject.NULL keeps the key present, because putting a plain null into
                        // a JSONObject removes the key.
                        json.put(key, JSONObject.NULL)
                    }

                    else -> {
                        json.put(key, value)
                    }
                }
            }
            return json
        }
        // Copies the entries, converting each value to its string form
        fun convertData(origMap: Data?): WAData {
            val data = WAData()
            // Unlike the untyped JSON path, a null value stays null here and does not become
            // "null".
            origMap?.forEach { (key, value) -> data[key] = value?.toString() }
            return data
        }

        internal fun getJsonData(action: SznBaseEvent): JSONObject {
            val params = action.params
            return if (action.isTypedJsonOutput) {
                getTypedJsonData(params)
            } else {
                getJsonData(params, action.allowJSONObjectParams)
            }
        }
    }

}
