/*
 * Supplies the OnBoarding colors and typography to composables through two static composition
 * locals, which are read back through the getters of the OnBoardingTheme object. OnBoardingTheme
 * wraps content in MaterialTheme and provides both values. OnBoardingPreviewTheme passes it fixed
 * colors and default typography, then paints a background Surface. Reading either getter outside
 * an OnBoardingTheme call throws, so content must be composed inside it.
 */
package cz.obrirel.auth.app.onboarding.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * Being static, a change to the provided value recomposes the whole provided subtree. The error
 * default makes a missing provider fail at the first read.
 */
internal val LocalOnBoardingColorScheme = staticCompositionLocalOf<OnBoardingColors> {
    error("OnBoardingColors not provided")
}

internal val LocalOnBoardingTypography = staticCompositionLocalOf<OnBoardingTypography> {
    error("OnBoardingTypography not provided")
}

@Composable
fun OnBoardingPreviewTheme(content: @Composable () -> Unit) {
    // Colors map by constructor position, so Color.Green becomes accent and Color(0xFFF4F4F6)
    // becomes background.
    OnBoardingTheme(
        colors = OnBoardingColors(
            Color.Green,
            Color.White,
            Color(0xFFF4F4F6),
            Color.White,
            Color.Black,
            Color.DarkGray,
            Color.Gray,
            Color(0xFF6F6F6F),
            Color(0xFFF0F0F0),
            Color(0xFF666666),
            Color(0xFFE1E1E1),
            Color(0xFF666666),
            Color(0xFFF0F0F0)
        ),
        typography = OnBoardingTypography(),
    ) {
        // This read works only because the Surface is composed inside the provider above.
        Surface(
            color = OnBoardingTheme.colorScheme.background
        ) {
            content()
        }
    }
}

@Composable
internal fun OnBoardingTheme(
    colors: OnBoardingColors,
    typography: OnBoardingTypography,
    content: @Composable () -> Unit
) {
    MaterialTheme {
        CompositionLocalProvider(
            LocalOnBoardingColorScheme provides colors,
            LocalOnBoardingTypography provides typography
        ) {
            content()
        }
    }
}

/**
 * Access point for OnBoarding theme values via [CompositionLocal].
 *
 * Usage within the OnBoarding composables:
 * ```
 * val colors = OnBoardingTheme.colorScheme
 * val typography = OnBoardingTheme.typography
 * ```
 */
object OnBoardingTheme {
    val colorScheme: OnBoardingColors
        @Composable get() = LocalOnBoardingColorScheme.current

    val typography: OnBoardingTypography
        @Composable get() = LocalOnBoardingTypography.current
}
