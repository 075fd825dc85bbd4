/*
 * Holds splURL plus ad settings for playback; every roll flag defaults to false, other optional
 * fields to null, and adSite to a shared constant.
 */
package cz.obrirel.common.media.podcast.model

import cz.obrirel.common.media.MediaConstants

data class PodcastPlaybackData(
        val splURL: String,
        val adZoneId: Long? = null,
        val adSection: String? = null,
        val adSite: String = MediaConstants.PODCAST_DEFAULT_AD_SITE,
        val adPreRollAllowed: Boolean = false,
        val adMidRollAllowed: Boolean = false,
        val adPostRollAllowed: Boolean = false,
        val adEpisodeSpecificMs: List<Long>? = null
)
