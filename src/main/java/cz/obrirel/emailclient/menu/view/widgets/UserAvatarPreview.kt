/*
 * Previews UserAvatar side by side in a Row with several combinations of the premium and
 * authorized flags. Three avatars use a preview image source and one uses a drawable placeholder
 * resource.
 */
package cz.obrirel.emailclient.menu.view.widgets

import android.widget.ImageView
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.imgloading.model.ComposeImageSourcePreview
import cz.obrirel.emailclient.imgloading.model.ResourceImageSource

@Preview
@Composable
public fun invokeUserAvatarPreview() {
    Row {

        UserAvatar(
            imgSrc = ComposeImageSourcePreview(),
            isPremium = true,
            isAuthorized = true,
        )

        UserAvatar(
            imgSrc = ComposeImageSourcePreview(),
            isPremium = true,
            isAuthorized = false,
        )

        UserAvatar(
            imgSrc = ComposeImageSourcePreview(),
            isPremium = false,
            isAuthorized = true,
        )

        // This avatar has the same flags as the third one, but its image is loaded from a drawable
        // resource with CENTER_INSIDE scaling, so the two image sources can be compared.
        UserAvatar(
            imgSrc = ResourceImageSource(
                drawableId = R.drawable.ic_avatar_placeholder,
                scaleType = ImageView.ScaleType.CENTER_INSIDE,
            ),
            isPremium = false,
            isAuthorized = true,
        )
    }
}
