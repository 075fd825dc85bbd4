package cz.obrirel.emailclient.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Class holding color values of the toolbar
 *
 * [content] Color of the content displayed on the toolbar
 * [background] Background color of the toolbar
 */
data class ToolbarColors(
    val background: Color,
    val content: Color,
)
