package cz.obrirel.podcast.compose.state.contextmenu

/**
 * Enum ordinals and compareTo follow this order, so reordering entries changes comparisons.
 */
enum class DownloadState {
    READY,          // Download not started yet
    IN_PROGRESS,    // Download in progress
    COMPLETED       // Download finished
}
