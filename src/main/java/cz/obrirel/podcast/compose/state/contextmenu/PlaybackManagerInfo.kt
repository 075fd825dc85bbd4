/*
 * Immutable snapshot of one item's playlist, download and playback status.
 */
package cz.obrirel.podcast.compose.state.contextmenu

data class PlaybackManagerInfo(
    val playlistState: PlaylistState,
    val downloadState: DownloadState,
    val downloadProgress: Float,
    val isPlaying: Boolean
)
