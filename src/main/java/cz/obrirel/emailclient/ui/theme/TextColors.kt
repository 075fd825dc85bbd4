/*
 * Four text color roles, filled from palette text entries by EmailColors.from.
 */
package cz.obrirel.emailclient.ui.theme

import androidx.compose.ui.graphics.Color

data class TextColors(
	val primary: Color,
	val secondary: Color,
	val alert: Color,
	val disabled: Color
)
