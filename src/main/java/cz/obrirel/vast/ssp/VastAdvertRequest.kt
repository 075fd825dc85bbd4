/*
 * Turns zone Parameters and UserParameters into an ad request, where each Parameter becomes a zone
 * with its size, ids and options and the user fields go into one shared payload. getRequest is the
 * only public entry; it builds through getPayload, which calls getZone and getOption for each
 * parameter.
 */
package cz.obrirel.vast.ssp

import cz.obrirel.ads.request.AdRequest
import cz.obrirel.ads.request.payload.OptionsJsonObjectPayload
import cz.obrirel.ads.request.payload.SznJsonObjectPayload
import cz.obrirel.ads.request.payload.ZoneJsonObjectPayload
import cz.obrirel.ads.utils.AdHelper

object VastAdvertRequest {

    interface Parameter {
        val collocation: String?
        val section: String?
        val externalId: String?
        val height: Int
        val width: Int
        val zoneId: Long
        val site: String?
    }

    interface UserParameters {
        val isPremium: Boolean
        val rusId: Long?
        val said: String?
        val sid: String?
        val euconsentv2: String?
    }

    /**
     * Every zone gets the same fixed protocol list 1, 2, 3 and 9 alongside its collocation and
     * section.
     */
    @JvmStatic
    private fun getOption(parameter: Parameter) = OptionsJsonObjectPayload.Builder()
        .addCollocation(parameter.collocation)
        .addSection(parameter.section)
        .addProtocol(1)
        .addProtocol(2)
        .addProtocol(3)
        .addProtocol(9)
        .build()

    @JvmStatic
    private fun getPayload(
        parameters: Collection<Parameter>,
        userParameters: UserParameters
    ): SznJsonObjectPayload.Builder {
        // A new page-view id is generated for each request. The site comes from the first
        // parameter with a non-null site, so sites null, a, b yield a, and none at all yields
        // null.
        return SznJsonObjectPayload.Builder()
            .addZones(parameters.map { getZone(it) })
            .addPVId(AdHelper.generatePvId())
            .addSite(parameters.firstOrNull { it.site != null }?.site)
            .addPremium(userParameters.isPremium)
            .apply {
                // Nullable user fields are added only when set.
                userParameters.rusId?.let {
                    addRusId(it)
                }
                userParameters.said?.let {
                    addSaid(it)
                }
                userParameters.sid?.let {
                    addSid(it)
                }
                userParameters.euconsentv2?.let {
                    addConsent(it)
                }
            }
    }

    @JvmStatic
    fun getRequest(parameters: Collection<Parameter>, userParameters: UserParameters) =
        AdRequest.Builder()
            .payload(getPayload(parameters, userParameters))
            .build()

    @JvmStatic
    private fun getZone(parameter: Parameter) = ZoneJsonObjectPayload.Builder()
        .addExternalId(parameter.externalId)
        .addHeight(parameter.height)
        .addOptions(getOption(parameter))
        .addWidth(parameter.width)
        .addZoneId(parameter.zoneId)
        .build()
}
