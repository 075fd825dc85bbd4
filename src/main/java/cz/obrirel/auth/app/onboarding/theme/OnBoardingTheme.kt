package cz.obrirel.auth.app.onboarding.theme

import androidx.compose.runtime.Composable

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
    /**
     * Resolved at each read, so a nested provider overrides colors or typography for its subtree.
     */
    val colorScheme: OnBoardingColors
        @Composable get() = LocalOnBoardingColorScheme.current

    val typography: OnBoardingTypography
        @Composable get() = LocalOnBoardingTypography.current
}
