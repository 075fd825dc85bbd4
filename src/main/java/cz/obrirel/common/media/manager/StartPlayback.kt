package cz.obrirel.common.media.manager

import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.podcast.PodcastPlaybackManager
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Starts playback at overridden (if not null) or saved position of player. Starts
 * media on Main thread.
 *
 * @param overrideStartPosition start at set or saved position
 * @param playable primitive media model
 * @param podcastPlaybackManager playback manager to play with
 */
suspend fun MediaPlaybackManager.startPlayback(
    overrideStartPosition: Long?,
    playable: IBaseMediaModel,
    podcastPlaybackManager: PodcastPlaybackManager
) {
    // The saved position is looked up only when there is no override, and that path requires
    // playable to be a PodcastEpisodeModel.
    val startPosition = overrideStartPosition ?: userProgressManager.getCurrentUserStartPositionForMedia((playable as PodcastEpisodeModel).mediaId)
    // The position lookup runs in the caller's context, and only play switches to Main.
    withContext(Dispatchers.Main) { podcastPlaybackManager.play(playable, startPosition) }
}
