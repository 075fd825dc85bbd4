/*
 * Bundles the user values for a VAST advert request as an immutable
 * VastAdvertRequest.UserParameters.
 */
package cz.obrirel.exo2.model.ad

import cz.obrirel.ads.vast.ssp.VastAdvertRequest

/**
 * Instances with equal field values are equal; rusId, said, sid and euconsentv2 may be null.
 */
internal data class DefaultSznExo2VastAdvertRequestUserParams(
    override val rusId: Long?,
    override val isPremium: Boolean,
    override val isSbr: Boolean,
    override val said: String?,
    override val sid: String?,
    override val euconsentv2: String?,
) : VastAdvertRequest.UserParameters
