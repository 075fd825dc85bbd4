/*
 * Immutable state for a context menu about one media item, episode or channel.
 */
package cz.obrirel.podcast.compose.state

import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.podcast.compose.state.contextmenu.LikeVote
import cz.obrirel.podcast.compose.state.contextmenu.PlaybackManagerInfo

/**
 * All fields default to null, so callers set only what is known.
 */
data class ContextMenuState(
    val media: IBaseMediaModel? = null,
    val playbackManagerInfo: PlaybackManagerInfo? = null,
    val like: LikeVote? = null,
    val episode: PodcastEpisodeModel? = null,
    val channel: PodcastChannelModel? = null,
)
