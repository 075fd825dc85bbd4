package cz.obrirel.common.media.manager

import cz.obrirel.common.media.model.MediaPlaybackContext
import cz.obrirel.common.media.offline.model.MediaDownloadWrap
import cz.obrirel.common.media.offline.model.MediaOfflineWrap

/**
 * Used to copy downloads provided by the downloads manager into [MediaPlaybackManager]. Also puts last
 * playing media and recently played.
 *
 * @param downloads primitive download store
 * @param lastPlayed last user played media
 * @param queue recently played subset
 */
internal fun MediaPlaybackManager.applyDownloads(
    downloads: MutableList<MediaDownloadWrap>,
    lastPlayed: MediaOfflineWrap?,
    queue: List<MediaOfflineWrap>
) {
    val remove = mutableListOf<MediaDownloadWrap>()
    downloads.forEach {
        when (it.downloadState) {
            3, 5 -> resumeDownload(it.media)
            2 -> downloadMedia(it.media)
            // state 4 is left untouched
            4 -> {}
            else -> {
                // Any other state deletes the media both in downloadsManager and locally, and
                // marks the entry for removal from the list.
                downloadsManager.deleteDownloadedMedia(it.media)
                remove.add(it)
                deleteDownloadedMedia(it.media)
            }
        }
    }

    // Entries are removed after the loop, because removing from downloads while iterating over it
    // would fail.
    downloads.removeAll(remove)
    downloadsList = downloads
    lastPlayedMedia = lastPlayed?.media

    // An empty queue keeps the current queue and playback context.
    if (queue.isNotEmpty()) {
        currentPlaybackQueue = queue.map { it.media }.toList()
        mediaPlaybackContext = MediaPlaybackContext.RECENTLY_PLAYED
    }
}
