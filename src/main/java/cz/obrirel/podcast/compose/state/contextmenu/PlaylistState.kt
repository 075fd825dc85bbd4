package cz.obrirel.podcast.compose.state.contextmenu

/**
 * UNKNOWN is kept apart from NOT_IN_PLAYLIST so missing data is never read as absence.
 */
enum class PlaylistState {
    UNKNOWN,            // No data is available
    IN_PLAYLIST,        // Media is in playlist
    NOT_IN_PLAYLIST     // Media is NOT in playlist
}
