/*
 * Renders MenuInbox with the same fixed arguments as the other inbox function, except 0 in place
 * of 10, inside two nested boxes that constrain its size.
 */
package cz.obrirel.emailclient.menu.view.widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cz.obrirel.emailclient.imgloading.model.ComposeImageSourcePreview

@Composable
internal fun MenuInboxWidgetsLambda361897510() {
    // The 8 dp padding applies to the outer box, so the inner box sits inset from whatever hosts
    // it.
    Box(Modifier.padding(8.dp)) {
        // Width is fixed at 15 dp while height fills the full height offered, so MenuInbox is laid
        // out in a narrow strip.
        Box(Modifier.width(15.dp).fillMaxHeight(1.0f)) {
            MenuInbox(
                ComposeImageSourcePreview(),
                "test@mail.example",
                0,
                false,
                {},
            )
        }
    }
}
