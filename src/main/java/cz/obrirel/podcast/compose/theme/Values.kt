/*
 * Defines light and dark value sets and picks one by theme flag.
 */
package cz.obrirel.podcast.compose.theme

import androidx.compose.runtime.Composable

val LightSchemeValues = PodcastValues(
    darkTheme = false,
    windowOverlayAlpha = 0.2f,
)

val DarkSchemeValues = PodcastValues(
    darkTheme = true,
    windowOverlayAlpha = 0.6f
)

/**
 * The Boolean when is exhaustive, needing no else branch.
 */
@Composable
fun getValuesScheme(darkTheme: Boolean): PodcastValues = when (darkTheme) {
    true -> DarkSchemeValues
    false -> LightSchemeValues
}
