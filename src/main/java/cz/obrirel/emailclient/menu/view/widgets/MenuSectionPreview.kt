/*
 * Previews a MenuSection inside a full-width Surface, with the labeled string resource as its
 * label.
 */
package cz.obrirel.emailclient.menu.view.widgets

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import cz.obrirel.emailclient.R

@Preview
@Composable
public fun invokeMenuSectionLabeledPreview() {
    Surface(modifier = Modifier.fillMaxWidth()) {
        // The label is read through stringResource, so the preview shows the text for the current
        // configuration's locale.
        MenuSection(label = stringResource(R.string.emailclient_labeled))
    }
}
