/*
 * Holds the fixed light-mode palette as ARGB Compose colors. Theme.kt builds lightColorScheme from
 * the General group and reads the other four colors through ColorScheme extension properties that
 * check isSystemInDarkTheme.
 */
package cz.obrirel.sbrowser.compose.ui.theme

import androidx.compose.ui.graphics.Color

object LightColors {
    /**
     * General
     */
    val primary = Color(0x14C80000)
    val onPrimary = Color(0xFFC80000)
    val background = Color(0xFFF5F6F8)
    val surface = Color(0xFFF5F6F8)
    val onSurface = Color(0xFF001F38)
    val outline = Color(0xFFFAFAFA)
    val surfaceVariant = Color(0xFF7A747E)

    /**
     * Background colors
     */
    val cardColor = Color(0xFFFFFFFF)
    val floating = Color(0xFFFFFFFF)


    /**
     * Overlays
     */
    val gray_1 = Color(0xD9000000)
    val gray_2 = Color(0xB2000000)
}
