/*
 * Declares the context menu actions as one object with a property per feature group, along with a
 * sign-in check and a single deferred-action slot. Groups with one method are fun interfaces, so
 * they can be given as lambdas. Deferred actions are stored in pendingAction; launchPendingAction
 * replays one against this same object and a media screen, then empties the slot.
 */
package cz.obrirel.podcast.compose.components.contextmenu.params

import android.app.Activity
import android.content.Context
import android.util.Log
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.media.service.IMediaServiceHandlingScreen
import cz.obrirel.common.user.SznUserProvider

interface IContextMenuActions {

    /**
     * Holds at most one deferred action, so storing a new one replaces any that is still waiting.
     */
    var pendingAction: ContextMenuPendingAction?

    val playlist: IContextMenuPlaylistActions
    val download: IContextMenuDownloadActions
    val share: IContextMenuShareAction
    val discussion: IContextMenuDiscussionAction
    val like: IContextMenuLikeActions
    val navigationEpisode: IContextMenuNavigationEpisodeAction
    val navigationChannel: IContextMenuNavigationChannelAction
    val player: IContextMenuPlayerAction

    interface IContextMenuPlaylistActions {
        fun add(mediaScreen: IMediaServiceHandlingScreen, episode: PodcastEpisodeModel, analyticsMedia: IBaseMediaModel)
        fun remove(context: Context, episode: PodcastEpisodeModel, analyticsMedia: IBaseMediaModel)
    }

    interface IContextMenuDownloadActions {
        fun start(mediaScreen: IMediaServiceHandlingScreen, episode: PodcastEpisodeModel, analyticsMedia: IBaseMediaModel)
        fun delete(episode: PodcastEpisodeModel, analyticsMedia: IBaseMediaModel)
    }

    fun interface IContextMenuShareAction {
        fun startChooser(context: Context, episode: PodcastEpisodeModel?)
    }

    fun interface IContextMenuDiscussionAction {
        fun openBrowserTab(episode: PodcastEpisodeModel?)
    }

    interface IContextMenuLikeActions {
        fun like(activity: Activity?, episode: PodcastEpisodeModel?)
        fun unlike(activity: Activity?, episode: PodcastEpisodeModel?)
    }

    fun interface IContextMenuNavigationEpisodeAction {
        fun openEpisodeDetail(activity: Activity?, mediaId: String, episode: PodcastEpisodeModel?)
    }

    fun interface IContextMenuNavigationChannelAction {
        fun openChannelDetail(
                activity: Activity?,
                mediaId: String,
                channel: PodcastChannelModel?,
                analyticsMedia: IBaseMediaModel?
        )
    }

    fun interface IContextMenuPlayerAction {
        fun stop(analyticsMedia: IBaseMediaModel?)
    }

    /**
     * A null context returns false without querying the user provider.
     */
    fun isLoggedIn(context: Context?): Boolean = context?.let { SznUserProvider.getInstance(it).isLoggedIn() } ?: false

    /**
     * The action runs before the slot is cleared, so a pending action stored while it runs is
     * cleared too. If run throws, the slot keeps its action.
     */
    fun launchPendingAction(mediaScreen: IMediaServiceHandlingScreen) {
        Log.d(TAG, "launchPendingAction(): pendingAction=$pendingAction; ")
        pendingAction?.run(this, mediaScreen)
        pendingAction = null
    }

    companion object {
        private const val TAG = "IContextMenuActions"
    }

}
