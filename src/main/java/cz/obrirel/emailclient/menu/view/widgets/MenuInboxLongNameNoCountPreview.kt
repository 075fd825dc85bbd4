/*
 * Previews MenuInbox with an unusually long address, 10, false and a no-op callback, to show how
 * the row lays out text that long.
 */
package cz.obrirel.emailclient.menu.view.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import cz.obrirel.emailclient.imgloading.model.ComposeImageSourcePreview

@Preview
@Composable
fun MenuInboxLongNameNoCountPreview() {
    val preview = ComposeImageSourcePreview()
    MenuInbox(preview,
              "test.super.long.super.long.super.long.email@mail.example",
              10,
              false,
              {})
}
