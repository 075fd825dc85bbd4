/*
 * Previews MenuInbox in its plainest form: a preview image source, a short address, 0, false and
 * an empty callback.
 */
package cz.obrirel.emailclient.menu.view.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import cz.obrirel.emailclient.imgloading.model.ComposeImageSourcePreview

@Preview
@Composable
fun MenuInboxPreview() {
    val preview = ComposeImageSourcePreview()
    MenuInbox(preview,
              "test@mail.example",
              0,
              false,
              {})
}
