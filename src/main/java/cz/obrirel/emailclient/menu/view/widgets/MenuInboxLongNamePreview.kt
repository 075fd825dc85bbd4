/*
 * Previews MenuInbox with the same long address as the NoCount variant, but passes 0 instead of
 * 10, plus false and a no-op callback.
 */
package cz.obrirel.emailclient.menu.view.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import cz.obrirel.emailclient.imgloading.model.ComposeImageSourcePreview

@Preview
@Composable
fun MenuInboxLongNamePreview() {
    val preview = ComposeImageSourcePreview()
    MenuInbox(preview,
              "test.super.long.super.long.super.long.email@mail.example",
              0,
              false,
              {})
}
