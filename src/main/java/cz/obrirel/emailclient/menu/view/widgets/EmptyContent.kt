/*
 * Declares a composable lambda that emits no UI when invoked.
 */
package cz.obrirel.emailclient.menu.view.widgets

import androidx.compose.runtime.Composable

internal val EmptyContent = @Composable {}
