/*
 * For each emission with a non-empty splURL, records the model under that URL in the downloads
 * manager, then builds the media and starts its download.
 */
package cz.obrirel.common.media.podcast

import cz.obrirel.common.media.offline.model.IDownloadableMediaModel
import cz.obrirel.common.media.podcast.model.PodcastPlaybackData
import kotlinx.coroutines.flow.FlowCollector

internal class DownloadMediaCollector(
    private val manager: PodcastPlaybackManager,
    private val model: IDownloadableMediaModel,
) : FlowCollector<PodcastPlaybackData> {
    override suspend fun emit(value: PodcastPlaybackData) {
        // If the URL is empty, the emission is ignored and nothing is registered or downloaded.
        if (value.splURL.isNotEmpty()) {
            manager.downloadsManager.addDownloadedMedia(model, value.splURL)
            val media = manager.generateMediaModel(model, value)
            manager.exo2Downloader.downloadMedia(manager.context, media)
        }
    }
}
