/*
 * Menu colors whose internal constructor limits creation to this module.
 */
package cz.obrirel.emailclient.ui.theme

import androidx.compose.ui.graphics.Color

data class MenuColors internal constructor(
	val avatarBackground: Color,
	val navigationItemIcon: Color,
	val navigationItemLabel: Color
)
