/*
 * Holds normal and disabled icon colors, built by EmailColors.from.
 */
package cz.obrirel.emailclient.ui.theme

import androidx.compose.ui.graphics.Color

data class IconColors(
	val normal: Color,
	val disabled: Color
)
