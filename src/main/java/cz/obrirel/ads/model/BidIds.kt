/*
 * Reads two bid identifiers, cid and crid, from a non-null JSON object into read-only fields and
 * shows them in toString; the same object also goes to the base constructor.
 */
package cz.obrirel.ads.model

import cz.obrirel.ads.utils.JsonUtil
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
class BidIds : BaseModel {

    val cid: String?

    val crid: String?

    constructor(input: JsonObject) : super(input) {
        cid = with(JsonUtil) { input.optString(CID) }
        crid = with(JsonUtil) { input.optString(CRID) }
    }

    override fun toString(): String {
        return "BidIds{" +
                "cid='" + cid + '\'' +
                ", crid='" + crid + '\'' +
                '}';
    }

    /**
     * Key names the constructor looks up in the input object.
     */
    companion object {
        private const val CID = "cid"
        private const val CRID = "crid"
    }
}
