/*
 * Renders MenuInbox once with fixed arguments: a ComposeImageSourcePreview, an address string, 10,
 * false and a no-op lambda.
 */
package cz.obrirel.emailclient.menu.view.widgets

import androidx.compose.runtime.Composable
import cz.obrirel.emailclient.imgloading.model.ComposeImageSourcePreview

@Composable
internal fun MenuInboxWidgetsLambda1464791427() {
    MenuInbox(
        ComposeImageSourcePreview(),
        "test@mail.example",
        10,
        false,
        {},
    )
}
