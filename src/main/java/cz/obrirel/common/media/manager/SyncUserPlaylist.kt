package cz.obrirel.common.media.manager

import cz.obrirel.common.media.offline.model.MediaOfflineWrap

/**
 * Internal fun to mirror playlists state as it was provided asynchronously by
 * the [cz.obrirel.common.media.offline.MediaPlaylistManager].
 *
 * @param playlistWrap primitive playlist
 */
internal fun MediaPlaybackManager.syncUserPlaylist(playlistWrap: List<MediaOfflineWrap>) {
    // Replaces the whole list, so anything missing from playlistWrap is dropped from userPlaylist.
    userPlaylist = playlistWrap.map { it.media }.toList()
}
