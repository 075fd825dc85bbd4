/*
 * For each emission with a non-empty splURL, builds media from the episode model and plays it from
 * startPosition on the main thread.
 */
package cz.obrirel.common.media.podcast

import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.media.podcast.model.PodcastPlaybackData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class PlaySetMediaCollector(
    private val manager: PodcastPlaybackManager,
    private val episodeModel: PodcastEpisodeModel,
    private val self: PodcastPlaybackManager,
    private val startPosition: Long,
) : FlowCollector<PodcastPlaybackData> {
    override suspend fun emit(value: PodcastPlaybackData) {
        if (value.splURL.isNotEmpty()) {
            withContext(Dispatchers.Main) {
                val media = manager.generateMediaModel(episodeModel, value)
                // Builds the media with manager but plays it through self, and these are separate
                // references that can differ.
                playMedia(self, media, startPosition)
            }
        }
    }
}
