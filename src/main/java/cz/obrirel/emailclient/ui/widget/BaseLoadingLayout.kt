/*
 * Shows a 32 dp circular spinner in the theme's primary color.
 */
package cz.obrirel.emailclient.ui.widget

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cz.obrirel.emailclient.compose.LocalEmailColors

@Composable
public fun BaseLoadingLayout(modifier: Modifier = Modifier) {
    // The positional arguments are the modifier, the color, then a 3 dp stroke width.
    CircularProgressIndicator(modifier.size(32.dp), LocalEmailColors.current.primary, 3.dp)
}
