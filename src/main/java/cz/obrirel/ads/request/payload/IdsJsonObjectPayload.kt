/*
 * Builds an identity payload with two nested objects, "consent" (holding consentString) and
 * "login" (state, said, rusId, premium, sbr), plus a top-level "sid". Each add call merges one
 * field into the builder's shared map, and build() wraps the final JSON object. Because check()
 * always returns true, get() on this payload never throws.
 */
package cz.obrirel.ads.request.payload

import cz.obrirel.ads.utils.JsonUtil
import kotlinx.serialization.json.JsonObject

class IdsJsonObjectPayload : JsonObjectPayload{
    constructor(payload: JsonObject) : super(payload) {}

    override fun check(): Boolean {
        return true
    }

    class Builder : JsonObjectPayload.Builder<JsonObjectPayload>() {
        fun addConsent(value: String): IdsJsonObjectPayload.Builder {
            addObjectIntoObject("consent", "consentString", value)
            return this
        }

        /**
         * Reads back whatever consentString is currently staged. It is null when no "consent"
         * entry has been added yet.
         */
        val consent: String?
            get() = payloadMap["consent"]
                ?.let { with(JsonUtil) { it.asJsonObject() } }
                ?.let { with(JsonUtil) { it.optString("consentString") } }

        fun addState(value: String): IdsJsonObjectPayload.Builder {
            addObjectIntoObject("login", "state", value)
            return this
        }

        fun addSaid(value: String): IdsJsonObjectPayload.Builder {
            addObjectIntoObject("login", "said", value)
            return this
        }

        /**
         * Also sets login.state to "login", replacing any earlier addState value. A later addState
         * call overwrites this value in turn.
         */
        fun addRusId(value: Long): IdsJsonObjectPayload.Builder {
            addObjectIntoObject("login", "rusId", value)
            addObjectIntoObject("login", "state", "login")
            return this
        }

        fun addPremium(value: Boolean): IdsJsonObjectPayload.Builder {
            addObjectIntoObject("login", "premium", value)
            return this
        }

        fun addSbr(value: Boolean): IdsJsonObjectPayload.Builder {
            addObjectIntoObject("login", "sbr", value)
            return this
        }

        fun addSid(value: String): IdsJsonObjectPayload.Builder {
            add("sid", value)
            return this
        }

        public override fun build(jsonObject: JsonObject): IdsJsonObjectPayload {
            return IdsJsonObjectPayload(jsonObject)
        }
    }
}
