package cz.obrirel.podcast.compose.components.contextmenu.params

import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.media.service.IMediaServiceHandlingScreen
import cz.obrirel.podcast.util.PodcastStatUtil
import cz.obrirel.podcast.util.PodcastUtil

class DownloadActions(private val actions: ContextMenuViewModelActions) : IContextMenuActions.IContextMenuDownloadActions {

    /**
     * Adds the episode to the playlist and downloads it. When the sign-in dialog is confirmed, DownloadStart is stored as
     * the pending action and replaces any earlier one.
     */
    override fun start(mediaScreen: IMediaServiceHandlingScreen, episode: PodcastEpisodeModel,
            analyticsMedia: IBaseMediaModel) {
        PodcastStatUtil.hitContextMenuDownload(actions.source, true, analyticsMedia)
        PodcastUtil.addToPlaylist(mediaScreen, episode,
                isDownloadEnabled = true,
                loginDialogConfirmCB = { actions.pendingAction = ContextMenuPendingAction.DownloadStart(episode, analyticsMedia) }
        )
    }

    override fun delete(episode: PodcastEpisodeModel, analyticsMedia: IBaseMediaModel) {
        PodcastStatUtil.hitContextMenuDownload(actions.source, false, analyticsMedia)
        // Nothing is deleted when the view model has no playback manager; the stat is still
        // recorded.
        actions.playbackManager?.deleteDownloadedMedia(episode)
    }
}
