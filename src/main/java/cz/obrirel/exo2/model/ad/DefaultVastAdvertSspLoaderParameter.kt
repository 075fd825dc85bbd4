package cz.obrirel.exo2.model.ad

import cz.obrirel.ads.vast.ssp.VastAdvertRequest
import cz.obrirel.ads.vast.ssp.VastAdvertSspLoader

/**
 * JvmOverloads also adds a Java constructor taking only advertStartAtMs, which leaves the request
 * parameter null.
 */
internal data class DefaultVastAdvertSspLoaderParameter @JvmOverloads constructor(
    override val advertStartAtMs: Long,
    private val advertRequestParameter: VastAdvertRequest.Parameter? = null,
) : VastAdvertSspLoader.Parameter {
    // Only a parameter built with a request parameter is handed to the SSP loader.
    override val vastAdvertRequestParameter: VastAdvertRequest.Parameter
        get() = advertRequestParameter ?: throw IllegalStateException()
}
