package cz.obrirel.common.media.podcast

/**
 * Every registered download callback receives the same notification.
 */
internal fun notifyDownloadCallbacks(
    manager: PodcastPlaybackManager,
    downloadState: Int,
    mediaId: String,
    percentDownloaded: Float,
) {
    // Download state 6 is reported to the callbacks as an error with code 2
    if (downloadState == 6) {
        for (c in manager.downloadCbs) {
            c.onError(mediaId, 2)
        }
    } else {
        for (c in manager.downloadCbs) {
            // Percent is truncated, not rounded: 99.9 is reported as 99.
            c.onUpdateDownloadState(mediaId, downloadState, percentDownloaded.toInt())
        }
    }
}
