/*
 * Defines the app's named palettes as shared singletons, each built from EmailColorPalette
 * defaults with a few overrides. The sbrowser palettes are derived from light and dark with
 * copy(), so they inherit every other value from those bases, including isLight and drawerLabel.
 */
package cz.obrirel.emailclient.ui.theme

import androidx.compose.ui.graphics.Color

internal object EmailColorPalettes {

    val default: EmailColorPalette = EmailColorPalette()

    val light: EmailColorPalette = EmailColorPalette(
        secondaryContainer = Color(0x10000000),
        toolbar = Color(0xFFF8F8F8),
        toolbarContent = Color(0xFF343434)
    )

    /**
     * Setting isLight to false sends toColorScheme to the dark builder. drawerLabel is set
     * explicitly because its default would follow textPrimary.
     */
    val dark: EmailColorPalette = EmailColorPalette(
        isLight = false,
        primary = BaseColors.primaryLight,
        onPrimary = Color.White,
        primaryContainer = Color(0xFF7F2B00),
        secondaryContainer = Color(0xFF161618),
        tertiaryContainer = Color(0xFF7F2B00),
        inversePrimary = Color(0xFF7F2B00),
        surface = Color(0xFF121212),
        surfaceVariant = Color(0xFF1B1B1B),
        background = Color(0xFF121212), // Main background dark
        icon = Color(0xFFC9C9C9),
        iconDisabled = Color(0xFF6B6B6B),
        toolbar = Color(0xFF1C1C1C),
        toolbarContent = Color(0xFFE2E2E2),
        textPrimary = Color(0xFFE2E2E2),
        textSecondary = Color(0xFFCCCCCC),
        textDisabled = Color(0xFF5C5C5C),
        avatarBackground = Color(0xFFCCCCCC),
        roundPhotoBackground = Color(0xFF6B7580),
        drawerLabel = Color.White
    )

    /**
     * This must stay below light and dark, since object properties initialize top to bottom.
     * Placed above them, it would read an uninitialized value.
     */
    val sbrowserLight = light.copy(
        toolbar = Color.White,
        toolbarContent = BaseColors.primary
    )

    /**
     * dark.primary is BaseColors.primaryLight, so the toolbar content takes the dark accent color.
     */
    val sbrowserDark = dark.copy(
        toolbarContent = dark.primary
    )

}
