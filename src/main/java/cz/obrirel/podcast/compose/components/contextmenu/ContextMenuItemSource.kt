/*
 * Models each kind of entry a podcast context menu can show as a sealed subclass that carries its
 * state, the target episode or channel, and its action callbacks. Every entry hands a key to the
 * base class. The like, playlist, download and channel-detail entries use a fixed value from
 * ContextMenuItemUniqueKey, while default entries use their own ContextMenuDefaultType. Because
 * the class is sealed, a `when` over entries can be exhaustive.
 */
package cz.obrirel.podcast.compose.components.contextmenu

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.podcast.R
import cz.obrirel.podcast.compose.components.contextmenu.params.IContextMenuActions
import cz.obrirel.podcast.compose.state.contextmenu.DownloadState
import cz.obrirel.podcast.compose.state.contextmenu.LikeVote
import cz.obrirel.podcast.compose.state.contextmenu.PlaylistState
import cz.obrirel.podcast.compose.theme.PodcastTheme

sealed class ContextMenuItemSource(
    val key: Any,
) {

    /**
     * Constants from this enum never equal ContextMenuDefaultType constants, so keys from the two
     * enums cannot clash.
     */
    enum class ContextMenuItemUniqueKey {
        LIKE, PLAYLIST, DOWNLOADS, CHANNEL_DETAIL
    }

    /**
     * Adding a default entry needs both a string and a drawable resource id.
     */
    enum class ContextMenuDefaultType(
        @StringRes private val titleRes: Int,
        @DrawableRes private val iconRes: Int,
    ) {
        SHARE(R.string.context_menu_share, R.drawable.ic_share_24),
        DISCUSSION(R.string.context_menu_discussion, R.drawable.ic_context_discussion),
        EPISODE_DETAIL(R.string.context_menu_episode_detail, R.drawable.ic_context_about),
        PLAYER_CLOSE(R.string.context_menu_player_close, R.drawable.ic_context_player_close);

        /**
         * Resources are resolved during composition, so these getters only work inside a
         * composable.
         */
        @Composable
        fun getIcon(): Painter = painterResource(iconRes)

        @Composable
        fun getTint(): Color = when (this) {
            PLAYER_CLOSE -> PodcastTheme.colors.seznamNativeRed1
            else -> PodcastTheme.colors.seznamNativePrimary1
        }

        @Composable
        fun getTitle(): String = stringResource(titleRes)
    }

    data class ContextMenuLike(
        val likeVote: LikeVote,
        val episode: PodcastEpisodeModel?,
        val actions: IContextMenuActions.IContextMenuLikeActions,
    ) : ContextMenuItemSource(ContextMenuItemUniqueKey.LIKE)

    data class ContextMenuPlaylist(
        val playlistState: PlaylistState,
        val episode: PodcastEpisodeModel?,
        val actions: IContextMenuActions.IContextMenuPlaylistActions,
        val analyticsMedia: IBaseMediaModel?,
    ) : ContextMenuItemSource(ContextMenuItemUniqueKey.PLAYLIST)

    /**
     * The progress value is stored as given, with no range check here.
     */
    data class ContextMenuDownload(
        val state: DownloadState,
        val progress: Float,
        val episode: PodcastEpisodeModel?,
        val actions: IContextMenuActions.IContextMenuDownloadActions,
        val analyticsMedia: IBaseMediaModel?,
    ) : ContextMenuItemSource(ContextMenuItemUniqueKey.DOWNLOADS)

    /**
     * With the defaults, the entry is enabled and a click does nothing.
     */
    data class ContextMenuDefault(
        val type: ContextMenuDefaultType,
        val onClick: () -> Unit = {},
        val enabled: Boolean = true
    ) : ContextMenuItemSource(type)

    /**
     * Unlike the other entries, this one also holds a close callback that takes a
     * ContextMenuCloseContext.
     */
    data class ContextMenuChannelDetail(
        val mediaId: String,
        val channelTitle: String,
        val channel: PodcastChannelModel?,
        val actions: IContextMenuActions.IContextMenuNavigationChannelAction,
        val onCloseContextMenu: (ContextMenuCloseContext) -> Unit,
        val analyticsMedia: IBaseMediaModel?,
    ) : ContextMenuItemSource(ContextMenuItemUniqueKey.CHANNEL_DETAIL)
}
