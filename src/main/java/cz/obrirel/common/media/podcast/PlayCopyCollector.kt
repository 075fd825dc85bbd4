/*
 * Collector that sends each emitted playback data to playAction on the main thread, with its
 * splURL replaced by the fixed downloadSpl.
 */
package cz.obrirel.common.media.podcast

import cz.obrirel.common.media.podcast.model.PodcastPlaybackData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class PlayCopyCollector(
    private val playAction: (PodcastPlaybackData) -> Unit,
    private val downloadSpl: String,
) : FlowCollector<PodcastPlaybackData> {
    override suspend fun emit(value: PodcastPlaybackData) {
        withContext(Dispatchers.Main) {
            // Other fields are kept from the emission.
            playAction(value.copy(splURL = downloadSpl))
        }
    }
}
