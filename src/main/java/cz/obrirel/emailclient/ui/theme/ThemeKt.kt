/*
 * Maps an AppTheme to one of the EmailColorPalettes palettes and exposes it in two ways: as
 * LocalEmailColors for the app's own components, and as a Material color scheme with the shared
 * Typography and Shapes. The preview helpers wrap content in EmailTheme and paint it on that
 * palette's surface color. The multi-theme helpers stack one themed copy per listed theme in a
 * column, one below another.
 */
package cz.obrirel.emailclient.ui.theme

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.unit.dp
import cz.obrirel.emailclient.compose.LocalEmailColors
import cz.obrirel.emailclient.theme.AppTheme

/**
 * Applies the [appTheme] to this composable
 *
 * Provides the colors from the color palette to the content and wraps it in a Material theme
 */
@Composable
fun EmailTheme(
    appTheme: AppTheme = AppTheme.Default,
    content: @Composable () -> Unit,
) {
    // The when has no else branch, so a new AppTheme value will not compile until a palette is
    // mapped for it here.
    val colors = when (appTheme) {
        AppTheme.Default -> EmailColorPalettes.default
        AppTheme.Light -> EmailColorPalettes.light
        AppTheme.Dark -> EmailColorPalettes.dark
        AppTheme.SBrowserLight -> EmailColorPalettes.sbrowserLight
        AppTheme.SBrowserDark -> EmailColorPalettes.sbrowserDark
    }
    // The same palette feeds both LocalEmailColors and the Material colorScheme, so custom and
    // Material components inside content agree on colors.
    CompositionLocalProvider(
        LocalEmailColors provides EmailColors.from(colors),
    ) {
        MaterialTheme(
            colorScheme = colors.toColorScheme(),
            typography = Typography,
            shapes = Shapes,
            content = content,
        )
    }
}

/**
 * Shows the content in the given theme on the theme's surface color
 */
@Composable
fun EmailThemePreview(
    appTheme: AppTheme = AppTheme.Default,
    content: @Composable () -> Unit,
) {
    EmailTheme(appTheme) {
        // Read inside EmailTheme's content, so current resolves to the palette just provided for
        // appTheme.
        Surface(color = LocalEmailColors.current.surface) {
            content()
        }
    }
}

@Composable
internal fun EmailLightDarkThemesPreview(
    content: @Composable () -> Unit,
) {
    // Only Default and Dark are shown; Light and the SBrowser themes are left out.
    val appThemes = listOf(AppTheme.Default, AppTheme.Dark)
    MultipleEmailThemesPreview(
        appThemes = appThemes,
        content = content,
    )
}

@Composable
internal fun LightDarkThemesPreview(
    content: @Composable () -> Unit,
) {
    val appThemes = listOf(AppTheme.Default, AppTheme.Dark)
    MultipleEmailThemesPreview(
        appThemes = appThemes,
        content = content,
    )
}

@Composable
internal fun AllEmailThemesPreview(
    content: @Composable () -> Unit,
) {
    // Three AppTheme values are shown; the SBrowser palettes are not.
    val appThemes = listOf(
        AppTheme.Default,
        AppTheme.Light,
        AppTheme.Dark,
    )
    MultipleEmailThemesPreview(
        appThemes = appThemes,
        content = content,
    )
}

@Composable
private fun MultipleEmailThemesPreview(
    appThemes: Collection<AppTheme>,
    content: @Composable () -> Unit,
) {
    // Each entry gets its own EmailTheme, so the provided colors never carry over from one copy to
    // the next; copies are 16dp apart.
    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        appThemes.forEach { appTheme ->
            EmailTheme(appTheme) {
                Surface(color = LocalEmailColors.current.surface) {
                    content()
                }
            }
        }
    }
}
