/*
 * Turns one EmailColorPalette into grouped color sets for the UI. The private constructor means
 * instances come only from from, which also keeps the full palette in all.
 */
package cz.obrirel.emailclient.ui.theme

import androidx.compose.ui.graphics.Color

data class EmailColors private constructor(
	val all: EmailColorPalette,
	val primary: Color,
	val surface: Color,
	val background: Color,
	val icon: IconColors,
	val toolbar: ToolbarColors,
	val text: TextColors,
	val menu: MenuColors
) {
	companion object {
		/**
		 * Drawer icon and label colors land in the menu group under navigation item names, and
		 * ToolbarColors receives toolbar and toolbarContent by position.
		 */
		fun from(palette: EmailColorPalette) = EmailColors(
			all = palette,
			primary = palette.primary,
			surface = palette.surface,
			background = palette.background,
			icon = IconColors(normal = palette.icon, disabled = palette.iconDisabled),
			toolbar = ToolbarColors(palette.toolbar, palette.toolbarContent),
			text = with(palette) {
				TextColors(
					primary = textPrimary,
					secondary = textSecondary,
					alert = textAlert,
					disabled = textDisabled
				)
			},
			menu = with(palette) {
				MenuColors(
					avatarBackground = avatarBackground,
					navigationItemIcon = drawerIcon,
					navigationItemLabel = drawerLabel
				)
			}
		)
	}
}
