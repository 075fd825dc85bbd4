/*
 * Converts a pixel count to dp using the current composition density.
 */
package cz.obrirel.emailclient.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity

@Composable
fun pxToDp(px: Int) = LocalDensity.current.run { px.toDp() }
