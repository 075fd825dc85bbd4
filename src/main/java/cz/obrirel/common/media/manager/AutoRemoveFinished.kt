package cz.obrirel.common.media.manager

import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.offline.model.IDownloadableMediaModel

/**
 * Removes finished media from the current user's playlist if autoremove is set.
 *
 * @param model primitive entity to play
 * @hide
 */
suspend fun MediaPlaybackManager.autoRemoveFinished(model: IBaseMediaModel) {
    val playlist = playlistManager.getCurrentUsersPlaylist()
    val inPlaylist = playlist.find { it.media.mediaId == model.mediaId } != null
    // The playlist lookup suspends, then the removal is posted to handler so playlist state
    // changes on that handler's thread.
    handler.post { removeIfAutoRemove(inPlaylist, model) }
}

/**
 * Removes media from playlist if conditions are met.
 *
 * @param inPlaylist pre-known info if entity in playlist
 * @param model primitive entity to play
 */
private fun MediaPlaybackManager.removeIfAutoRemove(
    inPlaylist: Boolean,
    model: IBaseMediaModel
) {
    if (inPlaylist && isPlaylistAutoRemove) {
        removeFromPlaylist(model)
        // Only downloadable models have a stored download to delete.
        if (model is IDownloadableMediaModel) deleteDownloadedMedia(model)
    }
}
