package cz.obrirel.podcast.compose.theme

import androidx.compose.runtime.Composable

/**
 * Each getter reads a composition local, so it works only inside composable code.
 */
object PodcastTheme {
    val colors: PodcastColorScheme
        @Composable
        get() = localPodcastColorsScheme.current

    val typography: PodcastTypography
        @Composable
        get() = localPodcastTypography.current

    val values: PodcastValues
        @Composable
        get() = localPodcastValues.current
}
