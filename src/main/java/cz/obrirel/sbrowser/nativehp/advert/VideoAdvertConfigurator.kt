/*
 * Parses a JSON array read from Firebase Remote Config into advert rules grouped by video
 * duration, then turns one video's duration into a list of ad start positions. The single instance
 * is built lazily through INSTANCE, and init turns each JSON object into an AdvertConf holding its
 * AdvertWindow list. generateVideoAdPositions picks the first duration bucket that contains the
 * video length. Each window then places its adverts either at one random percentage point or
 * repeatedly at random gaps. Positions that fall before the preview are moved past it when a
 * preview is shown, and the result is capped at ADVERTS_IN_VIDEO_LIMIT.
 */
package cz.obrirel.sbrowser.nativehp.advert

import cz.obrirel.exo2.iface.AdvertPosition
import cz.obrirel.exo2.model.ad.DefaultSznExo2AdvertPosition
import cz.obrirel.sbrowser.nativehp.NativeHpFragment
import cz.obrirel.sbrowser.nativehp.model.FeedResponse
import org.json.JSONArray
import org.json.JSONObject
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Provides configuration of the advertisments in video. It takes video lenght
 * ```json
 * [
 *  {
 *      "durationMinMs": 0, // can be -1 for minimum
 *      "durationMaxMs": -1, // can be -1 for maximum
 *      "adverts": [
 *          {
 *              "count": 2, // how many adverts
 *              "minPercent": 25, // percentage of video where the advert has to be attached to
 *              "maxPercent": 75, // percentage of video where the advert has to be attached to
 *              "everyLow": 0, // can be ommited for 0
 *              "everyHigh": 0 // can be ommited for 0
 *          },
 *          // "adverts" can be ommited for []
 *      ],
 *      // more such JSONObjects can follow
 *      ...
 *  }
 * ]
 * ```
 */
class VideoAdvertConfigurator private constructor(arr: JSONArray) {

    /**
     * One advert rule: when either every bound is zero, count adverts share one random point
     * between minPercent and maxPercent of the video; otherwise count adverts repeat at gaps drawn
     * in milliseconds from everyLow..everyHigh.
     */
    data class AdvertWindow(
        val count: Int,
        val minPercent: Int,
        val maxPercent: Int,
        val everyLow: Int,
        val everyHigh: Int,
    )

    /**
     * Duration bucket covering durationMinMs inclusive up to durationMaxMs exclusive, as matched
     * in generateVideoAdPositions.
     */
    data class AdvertConf(
        val durationMinMs: Long,
        val durationMaxMs: Long,
        val adverts: List<AdvertWindow>
    )

    companion object {
        // amount of advets that will be let in the player
        const val ADVERTS_IN_VIDEO_LIMIT = 20

        const val FEED_VIDEO_AD_ZONE = 168111L

        /**
         * Built once, on first access and under a lock, from the remote config value; the
         * JSONArray constructor throws JSONException if that value does not parse as a JSON array.
         */
        val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            VideoAdvertConfigurator(JSONArray(FirebaseRemoteConfig.getInstance().getString("video_ads_config_android")))
        }
    }

    /**
     * Filled only in init and kept in config order, which matters because generateVideoAdPositions
     * takes the first matching bucket.
     */
    private val configs = mutableListOf<AdvertConf>()

    init {
        for (i in 0 until arr.length()) {
            // A non-object entry becomes an empty object, which yields a bucket from 0 to 0 that
            // no duration can match.
            val el = arr.optJSONObject(i) ?: JSONObject()
            val awsj = el.optJSONArray("adverts") ?: JSONArray()
            val aws = mutableListOf<AdvertWindow>()
            for (j in 0 until awsj.length()) {
                // Non-object window entries are skipped, and missing keys read as 0 through
                // optInt.
                val aw = awsj.optJSONObject(j) ?: continue
                aws.add(
                    AdvertWindow(
                        aw.optInt("count"),
                        aw.optInt("minPercent"),
                        aw.optInt("maxPercent"),
                        aw.optInt("everyLow"),
                        aw.optInt("everyHigh"),
                    )
                )
            }

            var durationMin = el.optLong("durationMinMs")
            // A negative bound means open-ended: -1 and -1 become Long.MIN_VALUE..Long.MAX_VALUE,
            // which matches every duration below Long.MAX_VALUE.
            if (durationMin < 0) durationMin = Long.MIN_VALUE
            var durationMax = el.optLong("durationMaxMs")
            if (durationMax < 0) durationMax = Long.MAX_VALUE

            configs.add(AdvertConf(durationMin, durationMax, aws))
        }
    }

    fun generateVideoAdPositions(
        model: FeedResponse.Item,
        duration: Long,
        withPreview: Boolean
    ): List<AdvertPosition> {
        // Spaces become hyphens, so "Foo Bar" gives the section "HP/Feed/Foo-Bar", and a null
        // service name gives "HP/Feed/".
        val videoPortalServiceName = model.videoPortalServiceName?.replace(" ", "-") ?: ""
        val zoneName = "HP/Feed/$videoPortalServiceName"

        val positions = mutableListOf<AdvertPosition>()

        // When no bucket contains the duration, the video gets no adverts.
        val conf = configs.firstOrNull { it.durationMinMs <= duration && duration < it.durationMaxMs } ?: return listOf()

        for (w in conf.adverts) {
            if (w.everyLow == 0 || w.everyHigh == 0) {
                // adverts at a single position
                val posMs = (duration * ((w.minPercent..w.maxPercent).random().toFloat() / 100)).toLong()
                // With a preview, a point before PREVIEW_START is pushed to 500 ms after it.
                val posMsPrev = if (posMs < NativeHpFragment.PREVIEW_START && withPreview)
                    NativeHpFragment.PREVIEW_START + 500L
                else
                    posMs
                // All count copies share the same start time.
                repeat (w.count) {
                    positions += DefaultSznExo2AdvertPosition.Builder(
                        section = zoneName,
                        zoneId = FEED_VIDEO_AD_ZONE,
                        site = "https://www.portal.example/",
                        startAtMs = posMsPrev,
                    ).build()
                }
            } else {
                // multiple adverts
                var posMs : Long = 0
                // The positions list is shared across windows, so the limit counts adverts from
                // earlier windows too.
                while (posMs < duration && positions.size <= ADVERTS_IN_VIDEO_LIMIT) {
                    repeat (w.count) {
                        posMs = if (posMs < NativeHpFragment.PREVIEW_START && withPreview)
                            NativeHpFragment.PREVIEW_START + 500L
                        else
                            posMs
                        positions += DefaultSznExo2AdvertPosition.Builder(
                            section = zoneName,
                            zoneId = FEED_VIDEO_AD_ZONE,
                            site = "https://www.portal.example/",
                            startAtMs = posMs,
                        ).build()
                    }
                    // repeat after
                    posMs += (w.everyLow..w.everyHigh).random()
                }
            }
        }

        // The loop checks the limit only once per round, and the single-point branch never checks
        // it, so this final take is what enforces the cap.
        return positions.take(ADVERTS_IN_VIDEO_LIMIT)
    }
}
