/*
 * Bundles a dark-theme flag with a window overlay alpha.
 */
package cz.obrirel.podcast.compose.theme

data class PodcastValues(
    val darkTheme: Boolean,
    val windowOverlayAlpha: Float,
)
