package cz.obrirel.ads.model

import cz.obrirel.ads.utils.JsonUtil
import kotlinx.serialization.Serializable
import unnamed.lo5

@Serializable
class BidIds : BaseModel {

    val cid: String?

    val crid: String?

    constructor(input: lo5) : super(input) {
        // Both ids are read from the same object already passed to super, under the keys held in
        // the companion.
        cid = JsonUtil.optString(input, CID)
        crid = JsonUtil.optString(input, CRID)
    }

    override fun toString(): String {
        return "BidIds{" +
                "cid='" + cid + '\'' +
                ", crid='" + crid + '\'' +
                '}';
    }

    companion object {
        private const val CID = "cid"
        private const val CRID = "crid"
    }
}
