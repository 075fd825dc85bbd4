package cz.obrirel.sbrowser.compose.ui.theme

import android.os.Build

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

import unnamed.EC1
import unnamed.JH

/**
 * Roles not passed here keep the defaults of lightColorScheme(). cardColor, floating and the gray
 * overlays are not scheme roles; the ColorScheme extensions at the bottom of this file expose
 * them.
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
 * This overrides the same roles as the light scheme, so both modes share library defaults for
 * everything else. outline is the same near-white 0xFFFAFAFA in both modes.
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
 * Applies MaterialTheme with colors from one of four sources: system role resources, the EC1
 * palette, or the static dark or light scheme. dynamicColor defaults to false, so callers get the
 * static schemes unless they opt in.
 */
@Composable
fun AppSeznamTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    // Dynamic color is available on Android 12+
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    // Branch order matters. The dynamic branch is tested first, so darkTheme picks a static scheme
    // only when dynamicColor is false or SDK_INT is below 31 (S).
    val colorScheme = when {
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) {
                // The android.R.color.system_* role ids exist only from API 34, so devices on API
                // 31–33 take the EC1 branch instead.
                if (Build.VERSION.SDK_INT >= 34) {
                    // Android 14+ provides every color role as a system resource
                    darkColorScheme(
                        primary = JH.a.a(context, android.R.color.system_primary_dark),
                        onPrimary = JH.a.a(context, android.R.color.system_on_primary_dark),
                        primaryContainer = JH.a.a(context, android.R.color.system_primary_container_dark),
                        onPrimaryContainer = JH.a.a(context, android.R.color.system_on_primary_container_dark),
                        inversePrimary = JH.a.a(context, android.R.color.system_primary_light),
                        secondary = JH.a.a(context, android.R.color.system_secondary_dark),
                        onSecondary = JH.a.a(context, android.R.color.system_on_secondary_dark),
                        secondaryContainer = JH.a.a(context, android.R.color.system_secondary_container_dark),
                        onSecondaryContainer = JH.a.a(context, android.R.color.system_on_secondary_container_dark),
                        tertiary = JH.a.a(context, android.R.color.system_tertiary_dark),
                        onTertiary = JH.a.a(context, android.R.color.system_on_tertiary_dark),
                        tertiaryContainer = JH.a.a(context, android.R.color.system_tertiary_container_dark),
                        onTertiaryContainer = JH.a.a(context, android.R.color.system_on_tertiary_container_dark),
                        background = JH.a.a(context, android.R.color.system_background_dark),
                        onBackground = JH.a.a(context, android.R.color.system_on_background_dark),
                        surface = JH.a.a(context, android.R.color.system_surface_dark),
                        onSurface = JH.a.a(context, android.R.color.system_on_surface_dark),
                        surfaceVariant = JH.a.a(context, android.R.color.system_surface_variant_dark),
                        onSurfaceVariant = JH.a.a(context, android.R.color.system_on_surface_variant_dark),
                        surfaceTint = JH.a.a(context, android.R.color.system_primary_dark),
                        inverseSurface = JH.a.a(context, android.R.color.system_surface_light),
                        inverseOnSurface = JH.a.a(context, android.R.color.system_on_surface_light),
                        outline = JH.a.a(context, android.R.color.system_outline_dark),
                        outlineVariant = JH.a.a(context, android.R.color.system_outline_variant_dark),
                        surfaceBright = JH.a.a(context, android.R.color.system_surface_bright_dark),
                        surfaceContainer = JH.a.a(context, android.R.color.system_surface_container_dark),
                        surfaceContainerHigh = JH.a.a(context, android.R.color.system_surface_container_high_dark),
                        surfaceContainerHighest = JH.a.a(
                            context,
                            android.R.color.system_surface_container_highest_dark
                        ),
                        surfaceContainerLow = JH.a.a(context, android.R.color.system_surface_container_low_dark),
                        surfaceContainerLowest = JH.a.a(
                            context,
                            android.R.color.system_surface_container_lowest_dark
                        ),
                        surfaceDim = JH.a.a(context, android.R.color.system_surface_dim_dark)
                    )
                } else {
                    // Derive the scheme from the system tonal palette
                    val dynamicColors = EC1.c(context)
                    // Here primary is x and inversePrimary is y. The light branch swaps them, so
                    // each mode's inversePrimary is the other mode's primary. background, surface
                    // and surfaceDim all take s, and surfaceTint repeats primary.
                    darkColorScheme(
                        primary = dynamicColors.x,
                        onPrimary = dynamicColors.A,
                        primaryContainer = dynamicColors.z,
                        onPrimaryContainer = dynamicColors.w,
                        inversePrimary = dynamicColors.y,
                        secondary = dynamicColors.E,
                        onSecondary = dynamicColors.H,
                        secondaryContainer = dynamicColors.G,
                        onSecondaryContainer = dynamicColors.D,
                        tertiary = dynamicColors.L,
                        onTertiary = dynamicColors.O,
                        tertiaryContainer = dynamicColors.N,
                        onTertiaryContainer = dynamicColors.K,
                        background = dynamicColors.s,
                        onBackground = dynamicColors.g,
                        surface = dynamicColors.s,
                        onSurface = dynamicColors.g,
                        surfaceVariant = dynamicColors.l,
                        onSurfaceVariant = dynamicColors.i,
                        surfaceTint = dynamicColors.x,
                        inverseSurface = dynamicColors.g,
                        inverseOnSurface = dynamicColors.o,
                        outline = dynamicColors.j,
                        outlineVariant = dynamicColors.l,
                        scrim = dynamicColors.u,
                        surfaceBright = dynamicColors.m,
                        surfaceContainer = dynamicColors.q,
                        surfaceContainerHigh = dynamicColors.p,
                        surfaceContainerHighest = dynamicColors.n,
                        surfaceContainerLow = dynamicColors.r,
                        surfaceContainerLowest = dynamicColors.t,
                        surfaceDim = dynamicColors.s
                    )
                }
            } else {
                // These role ids also need API 34. The API 34 branches set no scrim, so it keeps
                // the library default. Both EC1 branches set scrim to u.
                if (Build.VERSION.SDK_INT >= 34) {
                    // Android 14+ provides every color role as a system resource
                    lightColorScheme(
                        primary = JH.a.a(context, android.R.color.system_primary_light),
                        onPrimary = JH.a.a(context, android.R.color.system_on_primary_light),
                        primaryContainer = JH.a.a(context, android.R.color.system_primary_container_light),
                        onPrimaryContainer = JH.a.a(context, android.R.color.system_on_primary_container_light),
                        inversePrimary = JH.a.a(context, android.R.color.system_primary_dark),
                        secondary = JH.a.a(context, android.R.color.system_secondary_light),
                        onSecondary = JH.a.a(context, android.R.color.system_on_secondary_light),
                        secondaryContainer = JH.a.a(context, android.R.color.system_secondary_container_light),
                        onSecondaryContainer = JH.a.a(context, android.R.color.system_on_secondary_container_light),
                        tertiary = JH.a.a(context, android.R.color.system_tertiary_light),
                        onTertiary = JH.a.a(context, android.R.color.system_on_tertiary_light),
                        tertiaryContainer = JH.a.a(context, android.R.color.system_tertiary_container_light),
                        onTertiaryContainer = JH.a.a(context, android.R.color.system_on_tertiary_container_light),
                        background = JH.a.a(context, android.R.color.system_background_light),
                        onBackground = JH.a.a(context, android.R.color.system_on_background_light),
                        surface = JH.a.a(context, android.R.color.system_surface_light),
                        onSurface = JH.a.a(context, android.R.color.system_on_surface_light),
                        surfaceVariant = JH.a.a(context, android.R.color.system_surface_variant_light),
                        onSurfaceVariant = JH.a.a(context, android.R.color.system_on_surface_variant_light),
                        surfaceTint = JH.a.a(context, android.R.color.system_primary_light),
                        inverseSurface = JH.a.a(context, android.R.color.system_surface_dark),
                        inverseOnSurface = JH.a.a(context, android.R.color.system_on_surface_dark),
                        outline = JH.a.a(context, android.R.color.system_outline_light),
                        outlineVariant = JH.a.a(context, android.R.color.system_outline_variant_light),
                        surfaceBright = JH.a.a(context, android.R.color.system_surface_bright_light),
                        surfaceContainer = JH.a.a(context, android.R.color.system_surface_container_light),
                        surfaceContainerHigh = JH.a.a(
                            context,
                            android.R.color.system_surface_container_high_light
                        ),
                        surfaceContainerHighest = JH.a.a(
                            context,
                            android.R.color.system_surface_container_highest_light
                        ),
                        surfaceContainerLow = JH.a.a(context, android.R.color.system_surface_container_low_light),
                        surfaceContainerLowest = JH.a.a(
                            context,
                            android.R.color.system_surface_container_lowest_light
                        ),
                        surfaceDim = JH.a.a(context, android.R.color.system_surface_dim_light)
                    )
                } else {
                    // Derive the scheme from the system tonal palette
                    val dynamicColors = EC1.c(context)
                    // This mirrors the dark mapping. primary is y and inversePrimary is x. w, D
                    // and K are on-container colors in the dark branch and container colors here.
                    // background, surface and surfaceBright share b. surfaceVariant and
                    // surfaceContainerHighest share g.
                    lightColorScheme(
                        primary = dynamicColors.y,
                        onPrimary = dynamicColors.v,
                        primaryContainer = dynamicColors.w,
                        onPrimaryContainer = dynamicColors.B,
                        inversePrimary = dynamicColors.x,
                        secondary = dynamicColors.F,
                        onSecondary = dynamicColors.C,
                        secondaryContainer = dynamicColors.D,
                        onSecondaryContainer = dynamicColors.I,
                        tertiary = dynamicColors.M,
                        onTertiary = dynamicColors.J,
                        tertiaryContainer = dynamicColors.K,
                        onTertiaryContainer = dynamicColors.P,
                        background = dynamicColors.b,
                        onBackground = dynamicColors.r,
                        surface = dynamicColors.b,
                        onSurface = dynamicColors.r,
                        surfaceVariant = dynamicColors.g,
                        onSurfaceVariant = dynamicColors.l,
                        surfaceTint = dynamicColors.y,
                        inverseSurface = dynamicColors.o,
                        inverseOnSurface = dynamicColors.d,
                        outline = dynamicColors.k,
                        outlineVariant = dynamicColors.i,
                        scrim = dynamicColors.u,
                        surfaceBright = dynamicColors.b,
                        surfaceContainer = dynamicColors.e,
                        surfaceContainerHigh = dynamicColors.f,
                        surfaceContainerHighest = dynamicColors.g,
                        surfaceContainerLow = dynamicColors.c,
                        surfaceContainerLowest = dynamicColors.a,
                        surfaceDim = dynamicColors.h
                    )
                }
            }
        }
        darkTheme -> darkColorScheme
        else -> lightColorScheme
    }

    // Typography is the default Material3 Typography() from Type.kt, so only colors are
    // customized.
    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}

/**
 * Forces the static light scheme regardless of system dark mode, so previews use one fixed
 * palette. Surface paints the scheme's surface color behind content and sets onSurface as its
 * content color.
 */
@Composable
fun PreviewWrapper(content: @Composable () -> Unit) {
    AppSeznamTheme(false, false) {
        Surface {
            content()
        }
    }
}

/**
 * These extensions ignore the receiver and check isSystemInDarkTheme() directly. They follow the
 * system setting even when AppSeznamTheme gets an explicit darkTheme (PreviewWrapper passes false)
 * or dynamic colors are active.
 */
val ColorScheme.cardColor: Color
    @Composable
    get() = if (isSystemInDarkTheme()) DarkColors.cardColor else LightColors.cardColor

val ColorScheme.floating: Color
    @Composable
    get() = if (isSystemInDarkTheme()) DarkColors.floating else LightColors.floating

/**
 * Dark gray_1 is white at alpha 0xB2 (178/255, about 70%). Light gray_1 is black at 0xD9 (217/255,
 * about 85%).
 */
val ColorScheme.gray_1: Color
    @Composable
    get() = if (isSystemInDarkTheme()) DarkColors.gray_1 else LightColors.gray_1

/**
 * Dark gray_2 is white at 0x99 (153/255, 60%). Light gray_2 is black at 0xB2 (about 70%).
 */
val ColorScheme.gray_2: Color
    @Composable
    get() = if (isSystemInDarkTheme()) DarkColors.gray_2 else LightColors.gray_2
