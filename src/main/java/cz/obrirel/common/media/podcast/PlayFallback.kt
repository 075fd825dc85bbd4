/*
 * Sends playAction new playback data built from downloadSpl alone.
 */
package cz.obrirel.common.media.podcast

import cz.obrirel.common.media.podcast.model.PodcastPlaybackData

internal fun playFallback(playAction: (PodcastPlaybackData) -> Unit, downloadSpl: String) {
    playAction(PodcastPlaybackData(downloadSpl))
}
