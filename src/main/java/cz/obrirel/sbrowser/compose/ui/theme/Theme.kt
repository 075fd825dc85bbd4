/*
 * Chooses the app's Material 3 color scheme and wraps content in MaterialTheme with it and the
 * default Typography. AppSeznamTheme checks dynamicColor and the API level first: on Android 12+
 * it builds a scheme from the system, otherwise it uses one of two static schemes made from the
 * LightColors and DarkColors palettes. The ColorScheme extension properties add palette colors
 * that have no Material role. They pick a palette by isSystemInDarkTheme, not by the darkTheme
 * argument or by the scheme they are called on. PreviewWrapper pins the static light scheme for
 * previews.
 */
package cz.obrirel.sbrowser.compose.ui.theme

import android.content.Context
import android.os.Build

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext


/**
 * Built once and shared by every call. Only seven roles come from LightColors, so secondary,
 * tertiary, the container roles, onBackground, error and the rest keep lightColorScheme's
 * defaults. primary has the same RGB as onPrimary with a small alpha byte, so it renders as a
 * faint wash of that color.
 */
private val lightColorScheme = lightColorScheme(
    primary = LightColors.primary,
    onPrimary = LightColors.onPrimary,
    background = LightColors.background,
    surface = LightColors.surface,
    onSurface = LightColors.onSurface,
    surfaceVariant = LightColors.surfaceVariant,
    outline = LightColors.outline
)

/**
 * Dark counterpart built the same way from DarkColors. The same seven roles are set, and the rest
 * keep darkColorScheme's defaults. primary is again onPrimary's RGB with a small alpha byte.
 */
private val darkColorScheme = darkColorScheme(
    primary = DarkColors.primary,
    onPrimary = DarkColors.onPrimary,
    background = DarkColors.background,
    surface = DarkColors.surface,
    onSurface = DarkColors.onSurface,
    surfaceVariant = DarkColors.surfaceVariant,
    outline = DarkColors.outline
)

/**
 * Applies MaterialTheme with colors from one of four sources: system role resources, the
 * library's tonal palette schemes, or the static dark or light scheme. dynamicColor defaults to
 * false, so callers get the static schemes unless they opt in.
 */
@Composable
fun AppSeznamTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    // Dynamic color is available on Android 12+
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    // The dynamic branch is tested first and needs both the opt-in flag and API 31 (S); darkTheme
    // picks a static scheme only when it fails. For example, dynamicColor = true on API 30 falls
    // through to the static schemes, on API 33 with darkTheme = true gives dynamicDarkColorScheme,
    // and on API 34 gives the role-resource scheme.
    val colorScheme = when {
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            // Read only in this branch, so the static path never touches a Context. Nothing is
            // remembered, so each recomposition repeats the 31 getColor lookups on API 34+.
            val context = LocalContext.current
            // darkTheme still chooses dark or light here. In both API 34 builders the inverse
            // roles read the opposite mode's ids; for example, inversePrimary of the dark scheme
            // reads system_primary_light. surfaceTint reuses the primary id, and the error roles
            // are not passed, so they keep the builder's defaults.
            if (darkTheme) {
                // The android.R.color.system_* role ids exist only from API 34, so devices on API
                // 31–33 take the tonal palette branch instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    // Android 14+ provides every color role as a system resource
                    darkColorScheme(
                        primary = colorResourceOf(context, android.R.color.system_primary_dark),
                        onPrimary = colorResourceOf(context, android.R.color.system_on_primary_dark),
                        primaryContainer = colorResourceOf(context, android.R.color.system_primary_container_dark),
                        onPrimaryContainer = colorResourceOf(context, android.R.color.system_on_primary_container_dark),
                        inversePrimary = colorResourceOf(context, android.R.color.system_primary_light),
                        secondary = colorResourceOf(context, android.R.color.system_secondary_dark),
                        onSecondary = colorResourceOf(context, android.R.color.system_on_secondary_dark),
                        secondaryContainer = colorResourceOf(context, android.R.color.system_secondary_container_dark),
                        onSecondaryContainer = colorResourceOf(context, android.R.color.system_on_secondary_container_dark),
                        tertiary = colorResourceOf(context, android.R.color.system_tertiary_dark),
                        onTertiary = colorResourceOf(context, android.R.color.system_on_tertiary_dark),
                        tertiaryContainer = colorResourceOf(context, android.R.color.system_tertiary_container_dark),
                        onTertiaryContainer = colorResourceOf(context, android.R.color.system_on_tertiary_container_dark),
                        background = colorResourceOf(context, android.R.color.system_background_dark),
                        onBackground = colorResourceOf(context, android.R.color.system_on_background_dark),
                        surface = colorResourceOf(context, android.R.color.system_surface_dark),
                        onSurface = colorResourceOf(context, android.R.color.system_on_surface_dark),
                        surfaceVariant = colorResourceOf(context, android.R.color.system_surface_variant_dark),
                        onSurfaceVariant = colorResourceOf(context, android.R.color.system_on_surface_variant_dark),
                        surfaceTint = colorResourceOf(context, android.R.color.system_primary_dark),
                        inverseSurface = colorResourceOf(context, android.R.color.system_surface_light),
                        inverseOnSurface = colorResourceOf(context, android.R.color.system_on_surface_light),
                        outline = colorResourceOf(context, android.R.color.system_outline_dark),
                        outlineVariant = colorResourceOf(context, android.R.color.system_outline_variant_dark),
                        surfaceBright = colorResourceOf(context, android.R.color.system_surface_bright_dark),
                        surfaceContainer = colorResourceOf(context, android.R.color.system_surface_container_dark),
                        surfaceContainerHigh = colorResourceOf(context, android.R.color.system_surface_container_high_dark),
                        surfaceContainerHighest = colorResourceOf(
                            context,
                            android.R.color.system_surface_container_highest_dark
                        ),
                        surfaceContainerLow = colorResourceOf(context, android.R.color.system_surface_container_low_dark),
                        surfaceContainerLowest = colorResourceOf(
                            context,
                            android.R.color.system_surface_container_lowest_dark
                        ),
                        surfaceDim = colorResourceOf(context, android.R.color.system_surface_dim_dark)
                    )
                } else {
                    // Derive the scheme from the system tonal palette
                    dynamicDarkColorScheme(context)
                }
            } else {
                // These role ids also need API 34. The API 34 branches set no scrim, so it keeps
                // the library default. The tonal palette schemes set a scrim.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    // Android 14+ provides every color role as a system resource
                    lightColorScheme(
                        primary = colorResourceOf(context, android.R.color.system_primary_light),
                        onPrimary = colorResourceOf(context, android.R.color.system_on_primary_light),
                        primaryContainer = colorResourceOf(context, android.R.color.system_primary_container_light),
                        onPrimaryContainer = colorResourceOf(context, android.R.color.system_on_primary_container_light),
                        inversePrimary = colorResourceOf(context, android.R.color.system_primary_dark),
                        secondary = colorResourceOf(context, android.R.color.system_secondary_light),
                        onSecondary = colorResourceOf(context, android.R.color.system_on_secondary_light),
                        secondaryContainer = colorResourceOf(context, android.R.color.system_secondary_container_light),
                        onSecondaryContainer = colorResourceOf(context, android.R.color.system_on_secondary_container_light),
                        tertiary = colorResourceOf(context, android.R.color.system_tertiary_light),
                        onTertiary = colorResourceOf(context, android.R.color.system_on_tertiary_light),
                        tertiaryContainer = colorResourceOf(context, android.R.color.system_tertiary_container_light),
                        onTertiaryContainer = colorResourceOf(context, android.R.color.system_on_tertiary_container_light),
                        background = colorResourceOf(context, android.R.color.system_background_light),
                        onBackground = colorResourceOf(context, android.R.color.system_on_background_light),
                        surface = colorResourceOf(context, android.R.color.system_surface_light),
                        onSurface = colorResourceOf(context, android.R.color.system_on_surface_light),
                        surfaceVariant = colorResourceOf(context, android.R.color.system_surface_variant_light),
                        onSurfaceVariant = colorResourceOf(context, android.R.color.system_on_surface_variant_light),
                        surfaceTint = colorResourceOf(context, android.R.color.system_primary_light),
                        inverseSurface = colorResourceOf(context, android.R.color.system_surface_dark),
                        inverseOnSurface = colorResourceOf(context, android.R.color.system_on_surface_dark),
                        outline = colorResourceOf(context, android.R.color.system_outline_light),
                        outlineVariant = colorResourceOf(context, android.R.color.system_outline_variant_light),
                        surfaceBright = colorResourceOf(context, android.R.color.system_surface_bright_light),
                        surfaceContainer = colorResourceOf(context, android.R.color.system_surface_container_light),
                        surfaceContainerHigh = colorResourceOf(
                            context,
                            android.R.color.system_surface_container_high_light
                        ),
                        surfaceContainerHighest = colorResourceOf(
                            context,
                            android.R.color.system_surface_container_highest_light
                        ),
                        surfaceContainerLow = colorResourceOf(context, android.R.color.system_surface_container_low_light),
                        surfaceContainerLowest = colorResourceOf(
                            context,
                            android.R.color.system_surface_container_lowest_light
                        ),
                        surfaceDim = colorResourceOf(context, android.R.color.system_surface_dim_light)
                    )
                } else {
                    // Derive the scheme from the system tonal palette
                    dynamicLightColorScheme(context)
                }
            }
        }
        // Reached when dynamicColor is false, which is its default, or when the device is below
        // API 31. darkTheme defaults to isSystemInDarkTheme(), so a caller that passes nothing
        // follows the system mode with the static palettes.
        darkTheme -> darkColorScheme
        else -> lightColorScheme
    }

    // Only colorScheme and typography are passed, so shapes stay at MaterialTheme's defaults.
    // Typography is the unmodified Typography() from Type.kt.
    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}

/** A colour resource of the system as a Compose colour. */
private fun colorResourceOf(context: Context, id: Int) = Color(context.getColor(id))

/**
 * Shows preview content in the static light theme whatever the device mode or API level. Surface
 * fills with colorScheme.surface and gives its children onSurface as the content color.
 */
@Composable
fun PreviewWrapper(content: @Composable () -> Unit) {
    // The positional arguments are darkTheme = false and dynamicColor = false. The extension
    // properties still follow isSystemInDarkTheme, so a dark-mode preview gets cardColor and the
    // others from DarkColors.
    AppSeznamTheme(false, false) {
        Surface {
            content()
        }
    }
}

val ColorScheme.cardColor: Color
    @Composable
    get() = if (isSystemInDarkTheme()) DarkColors.cardColor else LightColors.cardColor

/**
 * Uses the same selection rule as cardColor. In LightColors floating equals cardColor, but in
 * DarkColors they differ, so the two only look different in dark mode.
 */
val ColorScheme.floating: Color
    @Composable
    get() = if (isSystemInDarkTheme()) DarkColors.floating else LightColors.floating

/**
 * In both palettes gray_1 has a higher alpha byte than gray_2, so it hides more of what lies
 * beneath.
 */
val ColorScheme.gray_1: Color
    @Composable
    get() = if (isSystemInDarkTheme()) DarkColors.gray_1 else LightColors.gray_1

/**
 * Like the other getters, it reads isSystemInDarkTheme on every call. A system mode change
 * therefore switches it at the next recomposition.
 */
val ColorScheme.gray_2: Color
    @Composable
    get() = if (isSystemInDarkTheme()) DarkColors.gray_2 else LightColors.gray_2
