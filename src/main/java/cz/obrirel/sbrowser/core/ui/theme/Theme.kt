/*
 * Builds the app's Compose theme. It picks a Material color scheme from the dark flag, or from the
 * system's dynamic colors when asked and supported. It then exposes the app's own colors and
 * typography through composition locals wrapped around MaterialTheme. The ColorScheme extension
 * properties pick extra colors from the system dark setting instead. PreviewShowcase puts content
 * inside the theme on a filled surface.
 */
package cz.obrirel.sbrowser.core.ui.theme

import android.os.Build
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.material3.Surface
import androidx.compose.ui.graphics.Color

private val LightColorScheme: ColorScheme = lightColorScheme(
    primary = AppColorsLight.primary,
    onPrimary = AppColorsLight.onPrimary,
    background = AppColorsLight.background,
    surface = AppColorsLight.surface,
    onSurface = AppColorsLight.onSurface,
    surfaceVariant = AppColorsLight.surfaceVariant,
    outline = AppColorsLight.outline
)
private val DarkColorScheme: ColorScheme = darkColorScheme(
    primary = AppColorsDark.primary,
    onPrimary = AppColorsDark.onPrimary,
    background = AppColorsDark.background,
    surface = AppColorsDark.surface,
    onSurface = AppColorsDark.onSurface,
    surfaceVariant = AppColorsDark.surfaceVariant,
    outline = AppColorsDark.outline
)
/**
 * LocalAppColors has no default, so reading it outside AppSeznamTheme throws. LocalTypography
 * falls back to DefaultSeznamTypography.
 */
val LocalAppColors = staticCompositionLocalOf<AppColors> { error("No AppColors provided") }
val LocalTypography = staticCompositionLocalOf<SeznamTypography> { DefaultSeznamTypography }

@Composable
fun AppSeznamTheme(darkTheme: Boolean = isSystemInDarkTheme(), dynamicColor: Boolean = false, content: @Composable () -> Unit) {
    val colorScheme =
        if (dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val context = LocalContext.current
            if (darkTheme) {
                dynamicDarkColorScheme(context)
            } else {
                dynamicLightColorScheme(context)
            }
        } else if (darkTheme) {
            DarkColorScheme
        } else {
            LightColorScheme
        }
    // App colors follow only darkTheme, so with dynamic color on, MaterialTheme colors and
    // LocalAppColors come from different palettes.
    val colors = if (darkTheme) AppColorsDark else AppColorsLight
    val typography = DefaultSeznamTypography
    CompositionLocalProvider(LocalAppColors provides colors, LocalTypography provides typography) {
        MaterialTheme(
            colorScheme = colorScheme,
            typography = Typography,
            content = content
        )
    }
}

/**
 * These getters ignore their receiver and check isSystemInDarkTheme, not the darkTheme given to
 * AppSeznamTheme. For example, PreviewShowcase with darkTheme = true on a light system still gets
 * the light values here.
 */
val ColorScheme.cardColor: Color
    @Composable get() = (if (isSystemInDarkTheme()) AppColorsDark else AppColorsLight).cardColor
val ColorScheme.floating: Color
    @Composable get() = (if (isSystemInDarkTheme()) AppColorsDark else AppColorsLight).floating
val ColorScheme.gray_1: Color
    @Composable get() = (if (isSystemInDarkTheme()) AppColorsDark else AppColorsLight).gray_1
val ColorScheme.gray_2: Color
    @Composable get() = (if (isSystemInDarkTheme()) AppColorsDark else AppColorsLight).gray_2

@Composable
fun PreviewShowcase(
    modifier: Modifier = Modifier,
    darkTheme: Boolean = isSystemInDarkTheme(),
    backgroundColor: Color? = null,
    content: @Composable () -> Unit
) {
    AppSeznamTheme(darkTheme = darkTheme) {
        // This is read inside AppSeznamTheme, so a null backgroundColor yields the chosen scheme's
        // background.
        val surfaceColor = backgroundColor ?: MaterialTheme.colorScheme.background
        Surface(modifier = modifier, color = surfaceColor) {
            content()
        }
    }
}
