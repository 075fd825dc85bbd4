/*
 * Collector that, for each emitted playback data, rebuilds the media model and hands it back to
 * the player on the main thread.
 */
package cz.obrirel.common.media.podcast

import cz.obrirel.common.media.offline.model.IDownloadableMediaModel
import cz.obrirel.common.media.podcast.model.PodcastPlaybackData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class DeleteDownloadedMediaCollector(
    private val manager: PodcastPlaybackManager,
    private val model: IDownloadableMediaModel,
) : FlowCollector<PodcastPlaybackData> {
    override suspend fun emit(value: PodcastPlaybackData) {
        withContext(Dispatchers.Main) {
            val media = manager.generateMediaModel(model, value)
            // Passes the manager's current position so the reloaded media keeps its place.
            manager.exo2Implementation.setMedia(media, manager.position)
        }
    }
}
