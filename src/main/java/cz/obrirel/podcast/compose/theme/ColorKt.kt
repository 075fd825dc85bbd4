/*
 * Defines the fixed light and dark palettes and picks one from a dark-theme flag. Both are built
 * once as top-level values, so every caller shares the same two instances. Several entries reuse a
 * base colour's RGB with a smaller leading alpha byte, since Compose reads the Long as ARGB,
 * giving translucent tints of that colour.
 */
package cz.obrirel.podcast.compose.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Also the fallback palette, because the theme's colour local defaults to it when no provider is
 * present.
 */
internal val LightColorScheme =
    PodcastColorScheme(
        white = Color(0xFFFFFFFF),
        background1 = Color(0xFFFFFFFF),
        background2 = Color(0xFFF5F5F7),
        red1 = Color(0xFFF81E45),
        red2 = Color(0x80F81E45),
        red3 = Color(0x14F81E45),
        red4 = Color(0x0AF81E45),
        purple1 = Color(0xFF490E5B),
        purple2 = Color(0x80490E5B),
        purple3 = Color(0x1A490E5B),
        blue1 = Color(0xFF0B0A42),
        blue2 = Color(0x8C0B0A42),
        blue3 = Color(0x660B0A42),
        blue4 = Color(0x1A0B0A42),
        blue5 = Color(0x0A0B0A42),
        extra1 = Color(0xFF6554C0),
        extra2 = Color(0xFFD2CBF2),
        adIndicator = Color(0xFFFFB800),
        seznamNativeBase1 = Color(0xFFFFFFFF),
        seznamNativePrimary1 = Color(0xFF011E39),
        seznamNativePrimary5 = Color(0x14011E39),
        seznamNativeRed1 = Color(0xFFCC0000),
        lightReversed20 = Color(0x33000000),
    )

/**
 * adIndicator is the only entry with the same value in both palettes.
 */
internal val DarkColorScheme =
    PodcastColorScheme(
        white = Color(0xFFD9D0DB),
        background1 = Color(0xFF1D1121),
        background2 = Color(0xFF37283B),
        red1 = Color(0xFFDE4762),
        red2 = Color(0x99DE4762),
        red3 = Color(0x29DE4762),
        red4 = Color(0x1FDE4762),
        purple1 = Color(0xFFB3A3B8),
        purple2 = Color(0x99B3A3B8),
        purple3 = Color(0x4DB3A3B8),
        blue1 = Color(0xFF908FA8),
        blue2 = Color(0xCC908FA8),
        blue3 = Color(0x99908FA8),
        blue4 = Color(0x33908FA8),
        blue5 = Color(0x1F908FA8),
        extra1 = Color(0xFF42377B),
        extra2 = Color(0xFF5C5194),
        adIndicator = Color(0xFFFFB800),
        seznamNativeBase1 = Color(0xFF121212),
        seznamNativePrimary1 = Color(0xFFD4D7D9),
        seznamNativePrimary5 = Color(0x29D4D7D9),
        seznamNativeRed1 = Color(0xFFE43938),
        lightReversed20 = Color(0x33FFFFFF),
    )


/**
 * Marked composable, though it reads no composition state; it only returns one of the two shared
 * palettes.
 */
@Composable
internal fun getColorScheme(darkTheme: Boolean): PodcastColorScheme =
    if (darkTheme) {
        DarkColorScheme
    } else {
        LightColorScheme
    }
