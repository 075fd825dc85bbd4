/*
 * Builds the single ad request sent for one or more VAST ad zones. getRequest wraps the payload
 * from getPayload in an AdRequest. getPayload turns each non-null Parameter into a zone through
 * getZone, which attaches the options from getOption, then adds request-wide fields from the first
 * parameter that has a site and from UserParameters. Each request gets a fresh page-view id from
 * generatePvId, and the object keeps no state besides the log tag.
 */
package cz.obrirel.ads.vast.ssp

import cz.obrirel.ads.request.AdRequest
import cz.obrirel.ads.request.payload.OptionsJsonObjectPayload
import cz.obrirel.ads.request.payload.SznJsonObjectPayload
import cz.obrirel.ads.request.payload.ZoneJsonObjectPayload
import cz.obrirel.ads.utils.Log
import cz.obrirel.ads.utils.VastUtil
import cz.obrirel.ads.vast.MD5CreationException

/**
 * VastAdvertRequest
 *
 * Creates ad request for specific ad zone.
 * Builds json with zones (externalId, zoneId, width, height, options), pvId, site, premium, sbr,
 * rusId, said, sid and consent.
 */
internal object VastAdvertRequest {
    private val TAG = VastAdvertRequest::class.simpleName!!

    /**
     * Get Zone options section for builder
     */
    @JvmStatic
    private fun getOption(parameter: Parameter): OptionsJsonObjectPayload {
        // Collocation and section are added only when set, while the four protocols below are
        // added for every zone.
        val options = OptionsJsonObjectPayload.Builder()
        parameter.collocation?.let { options.addCollocation(it) }
        parameter.section?.let { options.addSection(it) }
        options.addProtocol(OptionsJsonObjectPayload.Protocol.VAST_2_0)
        options.addProtocol(OptionsJsonObjectPayload.Protocol.VAST_3_0)
        options.addProtocol(OptionsJsonObjectPayload.Protocol.VAST_4_0)
        options.addProtocol(OptionsJsonObjectPayload.Protocol.VAST_4_1)

        return options.build()
    }

    @JvmStatic
    private fun getPayload(
        parameterCollection: Collection<Parameter?>,
        userParameters: UserParameters
    ): SznJsonObjectPayload.Builder {
        val builderPayload = SznJsonObjectPayload.Builder()

        val zones = mutableListOf<ZoneJsonObjectPayload>()
        // Null entries are skipped, so zones keep the input order without the nulls, and an empty
        // or all-null collection gives an empty zone list.
        for (parameter in parameterCollection.filterNotNull()) {
            zones.add(getZone(parameter))
        }
        builderPayload.addZones(zones)
        builderPayload.addPVId(generatePvId())
        // Site applies to the whole request: it comes from the first parameter whose site is
        // non-null, and later sites are ignored. If no parameter has one, no site is added.
        parameterCollection.firstOrNull { it?.site != null }
            ?.let { firstValidParameter ->
                firstValidParameter.site?.let { builderPayload.addSite(it) }
            }
        builderPayload.addPremium(userParameters.isPremium)
        builderPayload.addSbr(userParameters.isSbr)
        // The optional user fields are added only when non-null, while premium and sbr are always
        // sent.
        userParameters.rusId?.let { builderPayload.addRusId(it) }
        userParameters.said?.let { builderPayload.addSaid(it) }
        userParameters.sid?.let { builderPayload.addSid(it) }
        userParameters.euconsentv2?.let { builderPayload.addConsent(it) }
        return builderPayload
    }

    @JvmStatic
    fun getRequest(
        parameters: Collection<Parameter?>,
        userParameters: UserParameters
    ): AdRequest {
        val builder = AdRequest.Builder()
            .setPayload(
                getPayload(
                    parameters,
                    userParameters
                )
            )
        return builder.build()
    }

    /**
     * Get Zone sections for builder
     */
    @JvmStatic
    private fun getZone(parameter: Parameter): ZoneJsonObjectPayload {
        val builder = ZoneJsonObjectPayload.Builder()
        // Width, height and zone id are always set, and only the external id is optional.
        parameter.externalId?.let { builder.addExternalId(it) }
        builder.addHeight(parameter.height)
        builder.addOptions(getOption(parameter))
        builder.addWidth(parameter.width)
        builder.addZoneId(parameter.zoneId)

        return builder.build()
    }

    /**
     * Generates the PV Id: the MD5 hash as a lowercase hex string, or an empty string
     * if the hash could not be created.
     */
    private fun generatePvId() = try {
        val bytes = VastUtil.generateHashMD5()
        val pvIdBuffer = StringBuffer()
        for (byte in bytes) {
            // Masking with 0xFF turns the signed byte into 0..255, and the loop pads the result to
            // two digits. For example, byte -1 gives 255, which is "ff", and byte 10 gives "a",
            // padded to "0a".
            val intByte = 0xFF and byte.toInt()
            var hashInt = Integer.toHexString(intByte)
            while (hashInt.length < 2) {
                hashInt = "0$hashInt"
            }
            pvIdBuffer.append(hashInt)
        }
        pvIdBuffer.toString()
    } catch (exception: MD5CreationException) {
        // The failure is only logged, and the request is still built with the fallback value.
        Log.e(TAG, "MD5 creation failed, e.message: ${exception.message}")
        ""
    }

    interface UserParameters {
        val isPremium: Boolean
        val isSbr: Boolean
        val rusId: Long?
        val said: String?
        val sid: String?
        val euconsentv2: String?
    }

    /**
     * getZone and getOption read every field of a Parameter, but getPayload reads site only from
     * the first parameter that has one.
     */
    interface Parameter {
        val collocation: String?

        val externalId: String?

        val height: Int

        // zone's section
        val section: String?

        val site: String?

        val width: Int

        // requested zone
        val zoneId: Long
    }
}
