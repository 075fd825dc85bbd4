/*
 * Fetches the stream URL of an episode and, when asked, its ad settings, and emits both as one
 * playback data value. The constructor flag picks the query once. onData reads the episode,
 * converts midroll points from seconds to milliseconds and emits only when a non-empty spl_url
 * came back.
 */
package cz.obrirel.common.media.podcast.request

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import android.content.Context
import cz.obrirel.common.media.MediaConstants
import cz.obrirel.common.media.podcast.model.PodcastPlaybackData
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class PodcastPlaybackDataRequest(
    context: Context,
    private val id: String,
    withAds: Boolean,
    private val adSite: String = MediaConstants.PODCAST_DEFAULT_AD_SITE
) : BasePodcastEpisodeRequest<PodcastPlaybackData>(context) {

    /**
     * Chosen at construction and stored, so the ad choice cannot change for this instance; the ad
     * block is asked for the web type.
     */
    override val query: String = if (withAds) {
        "\nquery getSpl(\$id: ID!) {\n" +
                "  episode(id: \$id) {\n" +
                "    spl_url\n" +
                "    advert_data(type: \"web\") {\n" +
                "      section\n" +
                "      zone_id\n" +
                "      preroll\n" +
                "      midroll\n" +
                "      postroll\n" +
                "      type\n" +
                "      midroll_points\n" +
                "    }\n" +
                "  }\n" +
                "}\n"
    } else {
        "query getSpl(\$id: ID!) {" +
                "  episode(id: \$id) {" +
                "    spl_url" +
                "  }" +
                "}"
    }

    override fun getVariables(): JSONObject = JSONObject()
            .put("id", id)

    override fun onData(data: JSONObject): Flow<PodcastPlaybackData> {
        val episodeData = data.optJSONObject("episode")
        // A missing episode gives an empty URL, which later sends control to the error branch.
        val splUrl = episodeData?.optString("spl_url") ?: ""
        val advert = episodeData?.optJSONObject("advert_data")
        // zoneId and section are null when advert_data is absent, whereas optLong yields 0 and
        // optString an empty string for keys missing inside it.
        val zoneId = advert?.optLong("zone_id")
        val section = advert?.optString("section")
        // Each roll flag defaults to false, whether the ad block or just the key is missing.
        val preRoll = advert?.optBoolean("preroll") ?: false
        val midRoll = advert?.optBoolean("midroll") ?: false
        val postRoll = advert?.optBoolean("postroll") ?: false
        // Midroll points come in seconds
        val midrollPoints = advert?.optJSONArray("midroll_points")?.map { i: Number ->
            TimeUnit.SECONDS.toMillis(i.toLong())
        }

        val playbackData = PodcastPlaybackData(
            splUrl,
            zoneId,
            section,
            adSite,
            preRoll,
            midRoll,
            postRoll,
            midrollPoints
        )
        // A missing episode or an episode that has no spl_url is reported to the error handler,
        // if one is set, and gives NoResponse.
        return if (episodeData != null && splUrl.isNotEmpty()) {
            flowOf(playbackData)
        } else {
            graphQLErrorHandler.get()?.generalError("", 0)
            emptyFlow()
        }
    }
}
