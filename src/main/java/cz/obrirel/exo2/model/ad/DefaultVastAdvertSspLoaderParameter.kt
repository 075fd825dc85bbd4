package cz.obrirel.exo2.model.ad

import cz.obrirel.ads.vast.ssp.VastAdvertRequest
import cz.obrirel.ads.vast.ssp.VastAdvertSspLoader

/**
 * JvmOverloads also adds a Java constructor taking only advertStartAtMs, which leaves the request
 * parameter null.
 */
internal data class DefaultVastAdvertSspLoaderParameter @JvmOverloads constructor(
    override val advertStartAtMs: Long,
    override val vastAdvertRequestParameter: VastAdvertRequest.Parameter? = null,
) : VastAdvertSspLoader.Parameter
