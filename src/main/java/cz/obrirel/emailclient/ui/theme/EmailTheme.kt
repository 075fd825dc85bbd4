/*
 * Exposes the EmailColors currently provided through LocalEmailColors, readable only from
 * composable code.
 */
package cz.obrirel.emailclient.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import cz.obrirel.emailclient.compose.LocalEmailColors

object EmailTheme {
	val colors: EmailColors
		@Composable @ReadOnlyComposable get() = LocalEmailColors.current
}
