/*
 * Holds the fixed dark-mode palette as ARGB Compose colors. Theme.kt builds darkColorScheme from
 * the General group and reads the other four colors through ColorScheme extension properties that
 * check isSystemInDarkTheme.
 */
package cz.obrirel.sbrowser.compose.ui.theme

import androidx.compose.ui.graphics.Color

object DarkColors {
    /**
     * General
     */
    val primary = Color(0x14E03837)
    val onPrimary = Color(0xFFE03837)
    val background = Color(0xFF222222)
    val surface = Color(0xFF222222)
    val onSurface = Color(0xFFD3D7DA)
    val outline = Color(0xFFFAFAFA)
    val surfaceVariant = Color(0xFF928F98)


    /**
     * Background colors
     */
    val cardColor = Color(0xFF121212)
    val floating = Color(0xFF313232)


    /**
     * Overlays
     */
    val gray_1 = Color(0xB2FFFFFF)
    val gray_2 = Color(0x99FFFFFF)
}
