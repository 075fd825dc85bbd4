/*
 * Publishes the chosen palette, values and typography through static composition locals and
 * exposes them to composables through the PodcastTheme object. Content must run inside
 * PodcastTheme to see the dark variants; otherwise the locals' light defaults apply.
 */
package cz.obrirel.podcast.compose.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp


/**
 * Static locals do not track readers, so a change in the provided value recomposes the whole
 * provided content.
 */
val LocalPodcastColorsScheme = staticCompositionLocalOf { LightColorScheme }

val LocalPodcastValues = staticCompositionLocalOf { LightSchemeValues }

val LocalPodcastTypography = staticCompositionLocalOf { DefaultPodcastTypography }

@Composable
fun PodcastTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // Re-provides the current LocalContext unchanged next to the theme locals.
    CompositionLocalProvider(
        LocalContext provides LocalContext.current,
        LocalPodcastColorsScheme provides getColorScheme(darkTheme),
        LocalPodcastValues provides getValuesScheme(darkTheme),
        LocalPodcastTypography provides DefaultPodcastTypography,
        content = content
    )
}

/**
 * Ripple colour follows the active scheme's lightReversed20, so it must be called inside
 * composition.
 */
@Composable
fun podcastRipple(
    bounded: Boolean = true,
    radius: Dp = Dp.Unspecified,
) = ripple(
    bounded = bounded,
    radius = radius,
    color = PodcastTheme.colors.lightReversed20
)


/**
 * Each getter reads its local at the call site, so only composable code can use it.
 */
object PodcastTheme {
    val colors: PodcastColorScheme
        @Composable
        get() = LocalPodcastColorsScheme.current

    val typography: PodcastTypography
        @Composable
        get() = LocalPodcastTypography.current

    val values: PodcastValues
        @Composable
        get() = LocalPodcastValues.current
}
