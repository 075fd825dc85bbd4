/*
 * Previews MenuInbox with true as the fourth argument and 10 as the third; it is the only
 * MenuInbox preview here that passes true.
 */
package cz.obrirel.emailclient.menu.view.widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import cz.obrirel.emailclient.imgloading.model.ComposeImageSourcePreview

@Preview
@Composable
fun MenuInboxSelectedPreview() {
    // Padding adds 16 dp of space on every side of the row inside the preview frame.
    Box(Modifier.padding(16.dp)) {
        val preview = ComposeImageSourcePreview()
        MenuInbox(preview,
                  "test@mail.example",
                  10,
                  true,
                  {})
    }
}
