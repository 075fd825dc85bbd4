/*
 * Builds ad-spot options as flat top-level fields, a nested passOn object and a protocols array of
 * integer codes. Instances come only from the builder, since the constructor is private. check()
 * rejects an empty object, so calling get() on a payload built with no add calls throws
 * IllegalStateException.
 */
package cz.obrirel.ads.request.payload

import kotlinx.serialization.json.JsonObject

class OptionsJsonObjectPayload : JsonObjectPayload{
    private constructor(payload: JsonObject) : super(payload) {}

    override fun check(): Boolean {
        return !payload.isEmpty()
    }

    /**
     * version is the integer written into the protocols array. For example, VAST_3_0 contributes
     * 2.
     */
    enum class Protocol(val version: Int) {
        VAST_2_0(1),
        VAST_3_0(2),
        VAST_4_0(3),
        VPAID_1_0(4),
        VPAID_2_0(5),
        MRAID_1(6),
        MRAID_2(7),
        ORMMA(8),
        VAST_4_1(9),
        OMID(10);

    }

    class Builder : JsonObjectPayload.Builder<OptionsJsonObjectPayload>() {
        fun addSpotId(value: Int): OptionsJsonObjectPayload.Builder {
            add(SPOT_ID, value)
            return this
        }

        fun addSection(value: String): OptionsJsonObjectPayload.Builder {
            add(SECTION, value)
            return this
        }

        fun addCollocation(value: String): OptionsJsonObjectPayload.Builder {
            add(COLLOCATION, value)
            return this
        }

        fun addFlags(value: String): OptionsJsonObjectPayload.Builder {
            add(FLAGS, value)
            return this
        }

        fun addBranding(value: Boolean): OptionsJsonObjectPayload.Builder {
            add(BRANDING, value)
            return this
        }

        /**
         * value.get() throws IllegalStateException if the passOn payload is empty. Otherwise its
         * object is stored under "passOn", replacing any earlier one.
         */
        fun addPassOn(value: PassOnJsonObjectPayload): OptionsJsonObjectPayload.Builder {
            add(PASS_ON, value.get())
            return this
        }

        /**
         * Calls accumulate and duplicates are kept. Adding VAST_2_0 twice gives [1,1].
         */
        fun addProtocol(protocol: Protocol): OptionsJsonObjectPayload.Builder {
            addObjectIntoArray(PROTOCOLS, protocol.version)
            return this
        }

        /**
         * Builds first, so an empty PassOn builder makes this call throw.
         */
        fun addPassOn(value: PassOnJsonObjectPayload.Builder): OptionsJsonObjectPayload.Builder {
            return addPassOn(value.build())
        }

        public override fun build(jsonObject: JsonObject): OptionsJsonObjectPayload {
            return OptionsJsonObjectPayload(jsonObject)
        }

        companion object {
            private const val SPOT_ID = "spotId"
            private const val SECTION = "section"
            private const val MINDURATION = "minDuration"
            private const val MAXDURATION = "maxDuration"
            private const val SKIPPABLE = "skippable"
            private const val VIDEOFORMATS = "videoFormats"
            private const val COLLOCATION = "collocation"
            private const val FLAGS = "flags"
            private const val BRANDING = "branding"
            private const val PASS_ON = "passOn"
            private const val PROTOCOLS = "protocols"
        }
    }
}
