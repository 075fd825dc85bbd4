/*
 * Base for native ad models. The JSON constructor reads targetingType, clickUrl and adType from
 * the object. A null object, or the VAST constructor, leaves all three at their defaults.
 */
package cz.obrirel.ads.model

import cz.obrirel.ads.utils.JsonUtil.optString
import cz.obrirel.ads.vast.model.VastTagModel
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
public abstract class NativeBaseModel : BaseModel, IBindable {
    public override var type: NativeType? = NativeType.UNKNOWN

    public var targetingType: String? = null
    public var clickUrl: String? = null

    public constructor(jsonObject: JsonObject?) : super(jsonObject) {
        jsonObject?.let {
            targetingType = it.optString("targetingType")
            clickUrl =  it.optString("clickUrl")
            // An adType value with no matching key becomes UNKNOWN.
            type = NativeType.get(it.optString("adType"))
        }
    }

    public constructor(vastTagModel: VastTagModel) : super(vastTagModel)

    }
