/*
 * Holds a flat string-to-string JSON object in which a repeated key replaces the earlier value. It
 * counts as valid only when it has at least one attribute, which
 * OptionsJsonObjectPayload.addPassOn relies on through get().
 */
package cz.obrirel.ads.request.payload

import kotlinx.serialization.json.JsonObject

class PassOnJsonObjectPayload : JsonObjectPayload{
    private constructor(payload: JsonObject) : super(payload) {}

    override fun check(): Boolean {
        return !payload.isEmpty()
    }

    class Builder : JsonObjectPayload.Builder<PassOnJsonObjectPayload>() {
        fun addAttribute(key: String, value: String): PassOnJsonObjectPayload.Builder {
            add(key, value)
            return this
        }

        public override fun build(jsonObject: JsonObject): PassOnJsonObjectPayload {
            return PassOnJsonObjectPayload(jsonObject)
        }
    }
}
