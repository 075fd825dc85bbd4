/*
 * Builds the zone payload for an advert request. getZones reads two persisted test switches and
 * sends the call to one of three builders. Each builder turns the slot flags (square, wallpaper 1,
 * wallpaper 2, advertorial box) into a zone id, a pixel size and options that carry a collocation.
 * The production builder gets its zone id and its collocation from two helpers that rank the flags
 * differently, and the two test builders also attach a preview block. The object keeps no state,
 * so every call reads the persisted config again.
 */
package cz.obrirel.sbrowser.nativehp.advert

import android.content.Context

import cz.obrirel.ads.request.payload.OptionsJsonObjectPayload
import cz.obrirel.ads.request.payload.PreviewJsonObjectPayload
import cz.obrirel.ads.request.payload.ZoneJsonObjectPayload
import cz.obrirel.sbrowser.nativehp.model.UserResponse
import cz.obrirel.sbrowser.persistance.PersistentConfig

object AdvertConfigurationProvider {
    /**
     * Default collocation, used whenever neither a wallpaper flag nor a known advertorial feed
     * replaces it.
     */
    private const val COLLOCATION_BASE = "/aplikace"

    private const val WALLPAPER_MOBILE_1 = "wallpaper-mobile-1"
    private const val WALLPAPER_MOBILE_2 = "wallpaper-mobile-2"

    /**
     * Production zone ids chosen by getZoneId; the test builders write their zone ids inline
     * instead.
     */
    private const val ZONE_ID_REST = 220797L
    private const val ZONE_ID_ADVERTORIAL = 371527L
    private const val ZONE_ID_SQUARE = 220802L
    private const val ZONE_ID_WALLPAPER = 408184L

    @JvmStatic
    fun getZones(context: Context, isSquare: Boolean, isWallpaper1: Boolean, isWallpaper2: Boolean, advertorialBox: UserResponse.Box?): ZoneJsonObjectPayload {
        val persistentConfig = PersistentConfig.getInstance(context)
        // The outstream switch is checked first, so when both test switches are on, the outstream
        // test zones are used.
        return if (persistentConfig.isOutstreamForced()) {
            outstreamTestZones(isSquare, isWallpaper1, isWallpaper2)
        } else if (persistentConfig.isCarouselForced()) {
            carouselTestZones(isSquare, isWallpaper1, isWallpaper2)
        } else {
            prodZones(isSquare, isWallpaper1, isWallpaper2, advertorialBox)
        }
    }

    private fun carouselTestZones(isSquare: Boolean, isWallpaper1: Boolean, isWallpaper2: Boolean): ZoneJsonObjectPayload {
        val builder = ZoneJsonObjectPayload.Builder()

        // Every branch below writes the same zone id, the same 480x300 size and the same base
        // options, so the slot flags do not change this payload.
        val options = OptionsJsonObjectPayload.Builder().addCollocation(COLLOCATION_BASE).build()
        when {
            isWallpaper1 -> builder.addZoneId(358432L).addWidth(480).addHeight(300).addOptions(options)
            isWallpaper2 -> builder.addZoneId(358432L).addWidth(480).addHeight(300).addOptions(options)
            isSquare -> builder.addZoneId(358432L).addWidth(480).addHeight(300).addOptions(options)
            else -> builder.addZoneId(358432L).addWidth(480).addHeight(300).addOptions(options)
        }

        builder.addPreview(
            PreviewJsonObjectPayload.Builder().addAdType(PreviewJsonObjectPayload.PayloadAdType.DRTG)
                .addDSP(PreviewJsonObjectPayload.DSP.SKLIK).build()
        )

        return builder.build()
    }

    private fun outstreamTestZones(isSquare: Boolean, isWallpaper1: Boolean, isWallpaper2: Boolean): ZoneJsonObjectPayload {
        // The preview builder gets either a banner id or a creative id in the matching branch, and
        // it is built and attached only after the when.
        val advertPreview = PreviewJsonObjectPayload.Builder().addDSP(PreviewJsonObjectPayload.DSP.ADVERT)
        val builder = ZoneJsonObjectPayload.Builder()
        val options = OptionsJsonObjectPayload.Builder().addCollocation(COLLOCATION_BASE).build()

        // Only flagged slots get an outstream preview. An unflagged slot returns early with the
        // production payload for no flags and no box: the rest zone, 480x300 and the base
        // collocation, with no preview.
        when {
            isWallpaper1 -> {
                builder.addZoneId(312757L).addWidth(480).addHeight(480).addOptions(options)
                advertPreview.addBannerId("1989769")
            }
            isWallpaper2 -> {
                builder.addZoneId(62428L).addWidth(480).addHeight(480).addOptions(options)
                advertPreview.addCrid(3471345)
            }
            isSquare -> {
                builder.addZoneId(62428L).addWidth(480).addHeight(480).addOptions(options)
                advertPreview.addCrid(3471345)
            }
            else -> return prodZones(false, false, false, null)
        }
        builder.addPreview(advertPreview.build())
        return builder.build()
    }

    private fun prodZones(isSquare: Boolean, isWallpaper1: Boolean, isWallpaper2: Boolean, advertorialBox: UserResponse.Box?): ZoneJsonObjectPayload {
        val zoneBuilder = ZoneJsonObjectPayload.Builder()
        // Zone id and collocation come from separate helpers. A wallpaper slot that also has an
        // advertorial box therefore gets the wallpaper zone but the collocation of the box's feed.
        val zoneId = getZoneId(isSquare, isWallpaper1, isWallpaper2, advertorialBox)
        val options = getOptionsJsonObjectPayload(isSquare, isWallpaper1, isWallpaper2, advertorialBox)

        // A flagged slot or an advertorial box is requested at 480x480; only a slot with no flags
        // and no box uses 480x300.
        when {
            isWallpaper1 -> zoneBuilder.addZoneId(zoneId).addWidth(480).addHeight(480).addOptions(options)
            isWallpaper2 -> zoneBuilder.addZoneId(zoneId).addWidth(480).addHeight(480).addOptions(options)
            isSquare -> zoneBuilder.addZoneId(zoneId).addWidth(480).addHeight(480).addOptions(options)
            advertorialBox != null -> zoneBuilder.addZoneId(zoneId).addWidth(480).addHeight(480).addOptions(options)
            else -> zoneBuilder.addZoneId(zoneId).addWidth(480).addHeight(300).addOptions(options)
        }

        return zoneBuilder.build()
    }

    @JvmStatic
    private fun getZoneId(isSquare: Boolean, isWallpaper1: Boolean, isWallpaper2: Boolean, advertorialBox: UserResponse.Box?): Long {
        // Priority is wallpaper, then square, then advertorial box, then the rest zone. For
        // example, isSquare with a non-null box still yields ZONE_ID_SQUARE.
        return when {
            isWallpaper1 || isWallpaper2 -> ZONE_ID_WALLPAPER
            isSquare -> ZONE_ID_SQUARE
            advertorialBox != null -> ZONE_ID_ADVERTORIAL
            else -> ZONE_ID_REST
        }
    }

    @JvmStatic
    private fun getOptionsJsonObjectPayload(
        isSquare: Boolean, isWallpaper1: Boolean, isWallpaper2: Boolean, advertorialBox: UserResponse.Box?
    ): OptionsJsonObjectPayload {
        var collocation = COLLOCATION_BASE

        // an advertorial box overrides the wallpaper collocation
        collocation = when {
            // A non-null box takes this branch before the wallpaper checks, so a feedId missing
            // from the table yields COLLOCATION_BASE even when isWallpaper1 is set. For example,
            // feedId 181 with isWallpaper1 gives "sport", while feedId 5 with isWallpaper1 gives
            // the base value.
            advertorialBox != null -> when (advertorialBox.feedId) {
                26 -> "novinky"
                181 -> "sport"
                1051 -> "super"
                71510 -> "prozeny"
                163425 -> "zpravy"
                169177 -> "garaz"
                172077 -> "stream"
                175910 -> "médium"
                else -> collocation
            }
            isWallpaper1 -> WALLPAPER_MOBILE_1
            isWallpaper2 -> WALLPAPER_MOBILE_2
            else -> collocation
        }

        return OptionsJsonObjectPayload.Builder().addCollocation(collocation).build()
    }

}
