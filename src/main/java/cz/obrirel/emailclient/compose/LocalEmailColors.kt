package cz.obrirel.emailclient.compose

import androidx.compose.runtime.staticCompositionLocalOf
import cz.obrirel.emailclient.ui.theme.EmailColorPalettes
import cz.obrirel.emailclient.ui.theme.EmailColors

/**
 * The e-mail client's colours for the composables below EmailTheme (ThemeKt provides them); the
 * default palette where no theme provides any.
 */
val LocalEmailColors = staticCompositionLocalOf { EmailColors.from(EmailColorPalettes.default) }
