package cz.obrirel.common.media.manager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Notifies media playback manager to update user playlist.
 *
 * @param userId id of user of which's playlist to return.
 */
suspend fun MediaPlaybackManager.notifyUserChanged(userId: String?) {
    // A null userId falls back to the current user's playlist.
    val list = if (userId == null) {
        playlistManager.getCurrentUsersPlaylist()
    } else {
        playlistManager.getPlaylist(userId)
    }
    // The playlist is mirrored on the Main thread.
    withContext(Dispatchers.Main) { syncUserPlaylist(list) }
}
