/*
 * Each palette implementation must supply colors for the surface, toolbar, text states and icons.
 */
package cz.obrirel.emailclient.ui.theme

import androidx.compose.ui.graphics.Color

// Colors of the app's custom theme
interface IEmailColorPalette {
    val surface: Color
    val toolbar: Color
    val toolbarContent: Color

    val primary: Color
    val textAlert: Color
    val textPrimary: Color
    val textSecondary: Color

    val icon: Color
}
