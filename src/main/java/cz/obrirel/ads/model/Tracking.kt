/*
 * Builds an impression-tracking model from a JSON object by reading two optional string arrays,
 * one for serving and one for visibility. The constructor reads each array through JsonUtil and
 * copies its primitive contents with fill. Equality, hashing and text output consider only these
 * two lists.
 */
package cz.obrirel.ads.model

import cz.obrirel.ads.utils.JsonUtil
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * @param served [String], is called when impression is served
 * @param visible [String], is called when impression is visible
 * */
@Serializable
class Tracking: BaseModel {
    companion object {
        private const val SERVED = "served"
        private const val VISIBLE = "visible"
    }

    val served: MutableList<String>?
    val visible: MutableList<String>?

    constructor(input: JsonObject): super(input) {
        // A missing key and an empty array both leave served null, so a list that exists came from
        // a non-empty array, though it can still end up empty if no element yields a string.
        val servedArray = with(JsonUtil) { input.optJsonArray(SERVED) }
        if (servedArray != null) {
            if (servedArray.size > 0) {
                served = mutableListOf()
                fill(servedArray, served)
            } else {
                served = null
            }
        } else {
            served = null
        }

        // Same rule as for served: a missing or empty visible array leaves visible null.
        val visibleArray = with(JsonUtil) { input.optJsonArray(VISIBLE) }
        if (visibleArray != null) {
            if (visibleArray.size > 0) {
                visible = mutableListOf()
                fill(visibleArray, visible)
            } else {
                visible = null
            }
        } else {
            visible = null
        }
    }

    /**
     * Appends each element's content in array order. An element is skipped when JsonUtil does not
     * return it as a primitive, or when its contentOrNull is null.
     */
    private fun fill(from: JsonArray, to: MutableList<String>?) {
        var inputString: JsonPrimitive?
        var string: String?
        for (element in from) {
            inputString = with(JsonUtil) { element.asJsonPrimitive() }
            if (inputString != null) {
                string = inputString.contentOrNull
                if (string != null) {
                    to?.add(string)
                }
            }
        }
    }

    /**
     * Only served and visible are compared, so state held by BaseModel does not affect equality;
     * hashCode uses the same two fields to stay consistent with it.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Tracking) return false

        if (served != other.served) return false
        if (visible != other.visible) return false

        return true
    }

    override fun hashCode(): Int {
        var result = served?.hashCode() ?: 0
        result = 31 * result + (visible?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Tracking{" +
                "served=" + served +
                ", visible=" + visible +
                '}'
    }
}
