/*
 * Holds a full set of app colors as an immutable value and turns it into a Material 3 ColorScheme.
 * Every field has a default, so a palette only needs to override the colors that differ.
 * toColorScheme uses isLight to choose which library factory receives the fields. Fields such as
 * icon, toolbar and the text colors are not mapped into that scheme.
 */
package cz.obrirel.emailclient.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color

/**
 * The default for drawerLabel reads the textPrimary argument, so a palette built with only
 * textPrimary set gets a matching drawer label. copy() instead keeps the existing drawerLabel
 * unless drawerLabel is passed as well.
 */
data class EmailColorPalette(
    val isLight: Boolean = true,

    val primary: Color = BaseColors.primary,
    val onPrimary: Color = Color.White,

    val primaryContainer: Color = Color(0xFFFFDBCE),
    val secondaryContainer: Color = Color(0xFFFFF2E9),
    val tertiaryContainer: Color = Color(0xFFFFDBCE),
    val inversePrimary: Color = Color(0xFFFFDBCE),

    val surface: Color = Color.White,
    val surfaceVariant: Color = Color.White,
    val background: Color = Color.White,

    val icon: Color = Color(0xFF727172),
    val iconDisabled: Color = Color(0xFFBABABA),

    val toolbar: Color = BaseColors.primary,
    val toolbarContent: Color = Color.White,

    val textPrimary: Color = Color(0xDE000000),
    val textSecondary: Color = Color(0x8A000000),
    val textDisabled: Color = Color(0xFFBABABA),
    val textAlert: Color = Color(0xFFD50000),
    val avatarBackground: Color = Color(0xFFE1E1E1),
    val roundPhotoBackground: Color = Color(0xFFF2F2F2),
    val drawerIcon: Color = Color(0xFFA0A0A0),
    val drawerLabel: Color = textPrimary
) {

    /**
     * The choice depends on isLight alone. It defaults to true, so EmailColorPalette() yields a
     * light scheme.
     */
    fun toColorScheme(): ColorScheme = if (isLight) {
        toLightColorScheme()
    } else {
        toDarkColorScheme()
    }

    /**
     * secondary and tertiary both reuse primary. Every on-container role and onSurfaceVariant take
     * textPrimary. Roles not passed, such as onSurface or error, keep the defaults of
     * lightColorScheme.
     */
    private fun toLightColorScheme(): ColorScheme {
        return lightColorScheme(
            primary = primary,
            onPrimary = onPrimary,
            primaryContainer = primaryContainer,
            onPrimaryContainer = textPrimary,
            inversePrimary = inversePrimary,
            secondary = primary,
            secondaryContainer = secondaryContainer,
            onSecondaryContainer = textPrimary,
            tertiary = primary,
            tertiaryContainer = tertiaryContainer,
            onTertiaryContainer = textPrimary,
            background = background,
            surface = surface,
            surfaceVariant = surfaceVariant,
            onSurfaceVariant = textPrimary
        )
    }

    /**
     * Uses the same mapping as the light builder. Only the defaults for roles left unset differ,
     * because they come from darkColorScheme.
     */
    private fun toDarkColorScheme(): ColorScheme {
        return darkColorScheme(
            primary = primary,
            onPrimary = onPrimary,
            primaryContainer = primaryContainer,
            onPrimaryContainer = textPrimary,
            inversePrimary = inversePrimary,
            secondary = primary,
            secondaryContainer = secondaryContainer,
            onSecondaryContainer = textPrimary,
            tertiary = primary,
            tertiaryContainer = tertiaryContainer,
            onTertiaryContainer = textPrimary,
            background = background,
            surface = surface,
            surfaceVariant = surfaceVariant,
            onSurfaceVariant = textPrimary
        )
    }

}
