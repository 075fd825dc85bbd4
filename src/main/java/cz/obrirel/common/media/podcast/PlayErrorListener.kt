/*
 * Error listener that, on any error, sends playAction new playback data built from downloadSpl
 * alone.
 */
package cz.obrirel.common.media.podcast

import cz.obrirel.common.error.IUniversalErrorListener
import cz.obrirel.common.media.podcast.model.PodcastPlaybackData

class PlayErrorListener(
    private val playAction: (PodcastPlaybackData) -> Unit,
    private val downloadSpl: String,
) : IUniversalErrorListener {
    override fun onAnyError() {
        playAction(PodcastPlaybackData(downloadSpl))
    }
}
