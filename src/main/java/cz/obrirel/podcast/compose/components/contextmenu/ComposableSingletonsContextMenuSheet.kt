/*
 * Declares a preview entry for the context menu sheet in the IDE.
 */
package cz.obrirel.podcast.compose.components.contextmenu

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview(showBackground = true)
@Composable
private fun previewContextMenuSheet() {
}
