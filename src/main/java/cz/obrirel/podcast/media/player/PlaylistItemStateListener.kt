/*
 * Refreshes the download indicator of one playlist item when its offline state arrives. A non-null
 * offline wrapper marks the item as already offline. If the fragment's current download is this
 * same item, its existing download wrapper is passed on. Otherwise a fresh wrapper for the item is
 * used.
 */
package cz.obrirel.podcast.media.player

import cz.obrirel.common.media.offline.model.IDownloadableMediaModel
import cz.obrirel.common.media.offline.model.MediaDownloadWrap
import cz.obrirel.common.media.offline.model.MediaOfflineWrap
import cz.obrirel.podcast.view.widget.IPlaylistDownloadState

internal class PlaylistItemStateListener(
    private val item: IDownloadableMediaModel,
    private val fragment: MediaPlayerFragment
) : (MediaOfflineWrap?) -> Unit {

    override fun invoke(offlineWrap: MediaOfflineWrap?) {
        var mediaToDownload = MediaDownloadWrap(item)
        val currentDownload = fragment.downloadsLD.value?.media?.mediaId
        if (currentDownload == item.mediaId) {
            mediaToDownload = fragment.downloadsLD.value ?: MediaDownloadWrap(item)
        }
        fragment.refreshDownloadState(
            offlineWrap != null,
            mediaToDownload,
            IPlaylistDownloadState.PlaylistDownloadStateInitializer.PLAYLIST
        )
    }
}
