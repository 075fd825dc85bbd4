package cz.obrirel.ads.model

import cz.obrirel.ads.vast.model.VastTagModel
import kotlinx.serialization.Serializable
import unnamed.fn5
import unnamed.lo5

@Serializable
abstract class BaseModel {
    /**
     * Each constructor only picks the source type; none reads its argument here.
     */
    constructor(jsonObject: lo5?)

    constructor(jsonArray: fn5?)

    constructor(vast: VastTagModel?)

    constructor(string: String?)
}
