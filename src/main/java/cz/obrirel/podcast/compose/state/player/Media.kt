package cz.obrirel.podcast.compose.state.player

import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel

/**
 * Data class holding all media's information
 */
data class Media(
    val id: String,
    val title: String = "",
    val imageUrl: String? = null,
    val originTitle: String = "",
    val originImageUrl: String? = null,
    val publicationDate: Long? = null,
    val duration: Long? = null,
    val episode: PodcastEpisodeModel? = null,
    val channel: PodcastChannelModel? = null,
)
