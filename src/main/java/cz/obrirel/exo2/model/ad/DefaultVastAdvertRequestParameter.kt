/*
 * Bundles the placement values for a VAST advert request as an immutable
 * VastAdvertRequest.Parameter.
 */
package cz.obrirel.exo2.model.ad

import cz.obrirel.ads.vast.ssp.VastAdvertRequest

/**
 * zoneId, width and height are always set, while externalId, collocation, section and site may be
 * null.
 */
internal data class DefaultVastAdvertRequestParameter(
    override val zoneId: Long,
    override val width: Int,
    override val height: Int,
    override val externalId: String?,
    override val collocation: String?,
    override val section: String?,
    override val site: String?,
) : VastAdvertRequest.Parameter
