package cz.obrirel.podcast.compose.components.contextmenu.params

import android.content.Context
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.media.service.IMediaServiceHandlingScreen
import cz.obrirel.podcast.util.PodcastStatUtil
import cz.obrirel.podcast.util.PodcastUtil

/**
 * Adds episodes to the playlist or removes them from it, recording a stat hit with true for adding
 * and false for removing.
 */
class PlaylistActions(private val actions: ContextMenuViewModelActions) : IContextMenuActions.IContextMenuPlaylistActions {

    override fun add(mediaScreen: IMediaServiceHandlingScreen, episode: PodcastEpisodeModel,
            analyticsMedia: IBaseMediaModel) {
        PodcastStatUtil.hitContextMenuPlaylist(actions.source, true, analyticsMedia)
        // When the sign-in dialog is confirmed, PlaylistAdd is stored as the pending action and
        // replaces any earlier one.
        PodcastUtil.addToPlaylist(mediaScreen, episode,
                loginDialogConfirmCB = { actions.pendingAction = ContextMenuPendingAction.PlaylistAdd(episode, analyticsMedia) })
    }

    override fun remove(context: Context, episode: PodcastEpisodeModel, analyticsMedia: IBaseMediaModel) {
        PodcastStatUtil.hitContextMenuPlaylist(actions.source, false, analyticsMedia)
        // A downloaded episode has its file deleted before it leaves the playlist. With no
        // playback manager, both steps are skipped.
        if (actions.viewModel.isInDownloads(episode)) {
            actions.playbackManager?.deleteDownloadedMedia(episode)
        }
        actions.playbackManager?.removeFromPlaylist(episode)
    }
}
