/*
 * Pairs a download's state with its progress value.
 */
package cz.obrirel.podcast.compose.state.contextmenu

data class Download(
    val state: DownloadState,
    val progress: Float
)
