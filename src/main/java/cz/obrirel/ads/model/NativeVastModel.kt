/*
 * Wraps a VastTagModel as a serializable native ad model for NativeBaseModel.
 */
package cz.obrirel.ads.model

import cz.obrirel.ads.vast.model.VastTagModel
import kotlinx.serialization.Serializable

@Serializable
class NativeVastModel(val vastTagModel: VastTagModel) : NativeBaseModel(vastTagModel)
