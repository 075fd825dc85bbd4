/*
 * Renders the context-menu row that leads to a channel: a small rounded channel image next to the
 * channel title. A click closes the menu through the source's callback, waits 150 ms in a
 * coroutine, and then asks the source's navigation actions to open the channel detail. That call
 * gets the Activity, media id, channel and analytics data. A light/dark preview shows the row with
 * no channel.
 */
package cz.obrirel.podcast.compose.components.contextmenu.element

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import cz.obrirel.common.util.kexts.getActivity
import cz.obrirel.podcast.R
import cz.obrirel.podcast.compose.components.contextmenu.ContextMenuCloseContext
import cz.obrirel.podcast.compose.components.contextmenu.ContextMenuItemSource
import cz.obrirel.podcast.compose.components.contextmenu.previewContextMenuActions
import cz.obrirel.podcast.compose.theme.PodcastTheme
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.compose.ui.graphics.RectangleShape
import coil.compose.AsyncImage

@Composable
internal fun ElementChannelDetail(
    source: ContextMenuItemSource.ContextMenuChannelDetail,
    modifier: Modifier = Modifier
) {
    // The scope is bound to this composable, so leaving composition cancels any pending click
    // coroutine.
    val coroutineScope = rememberCoroutineScope()
    // The composition's context may wrap the Activity, so the Activity is looked up through it
    // (null if there is none). It is read here so the click lambda can hand it to navigation later.
    val activity = LocalContext.current.getActivity()
    ElementRow(
        onClick = {
            coroutineScope.launch {
                // Close the menu first, then open the channel after a short delay
                source.onCloseContextMenu(ContextMenuCloseContext.OPEN_CHANNEL)
                // The wait suspends inside that scope, so a row removed from composition within
                // these 150 ms never reaches the navigation call below.
                delay(150L)
                // The Activity may be null here and is forwarded unchanged.
                source.actions.openChannelDetail(
                    activity,
                    source.mediaId,
                    source.channel,
                    source.analyticsMedia
                )
            }
        },
        modifier = modifier
    ) {
        // The arguments are model, description, modifier, placeholder and error painter. With a
        // null channel the model is null, so Coil shows the error painter, which here is the same
        // placeholder drawable.
        AsyncImage(
            source.channel?.square176ImageUrl,
            stringResource(R.string.context_menu_channel_detail),
            Modifier
                .size(24.dp)
                .clip(RoundedCornerShape(4.dp)),
            painterResource(R.drawable.ic_image_placeholder),
            painterResource(R.drawable.ic_image_placeholder)
        )
        // The caller's modifier is applied to the row only.
        ElementTitle(source.channelTitle, modifier = Modifier)
    }
}

@Composable
@PreviewLightDark
private fun ChannelDetailPreview() {
    PodcastTheme {
        // Because channel is null, the preview always renders the placeholder image.
        ElementChannelDetail(
            ContextMenuItemSource.ContextMenuChannelDetail(
                mediaId = "",
                channelTitle = "Channel Title",
                channel = null,
                actions = previewContextMenuActions().navigationChannel,
                onCloseContextMenu = {},
                analyticsMedia = null
            ),
            Modifier.background(PodcastTheme.colors.seznamNativeBase1, RectangleShape)
        )
    }
}
