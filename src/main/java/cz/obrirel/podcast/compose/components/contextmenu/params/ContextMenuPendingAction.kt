/*
 * Holds context-menu actions on a podcast episode as data, to be replayed later by calling run
 * with the menu's action handlers and the current media screen. Every variant first checks login
 * through isLoggedIn with the screen's activity, so an action stored before login does nothing
 * while the user stays logged out. The playlist and download variants also require that the
 * podcast module is inactive and that a screen is present.
 */
package cz.obrirel.podcast.compose.components.contextmenu.params

import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.media.service.IMediaServiceHandlingScreen
import cz.obrirel.podcast.SznPodcastModule

// ----------------------------------------------------------------------------------
// pending actions (run only when the user is logged in)
// ----------------------------------------------------------------------------------

sealed class ContextMenuPendingAction {
    /**
     * A null screen is allowed; the login check then receives a null activity.
     */
    abstract fun run(actions: IContextMenuActions, mediaScreen: IMediaServiceHandlingScreen?)

    data class PlaylistAdd(
        val episode: PodcastEpisodeModel,
        val analyticsMedia: IBaseMediaModel,
    ) : ContextMenuPendingAction() {
        override fun run(actions: IContextMenuActions, mediaScreen: IMediaServiceHandlingScreen?) {
            if (actions.isLoggedIn(mediaScreen?.activity) && !SznPodcastModule.isPodcastModuleActive()) {
                val playlist = actions.playlist
                // With a null screen the add is skipped silently, even after a passing login
                // check.
                mediaScreen?.let { playlist.add(it, episode, analyticsMedia) }
            }
        }
    }

    data class DownloadStart(
        val episode: PodcastEpisodeModel,
        val analyticsMedia: IBaseMediaModel,
    ) : ContextMenuPendingAction() {
        override fun run(actions: IContextMenuActions, mediaScreen: IMediaServiceHandlingScreen?) {
            if (actions.isLoggedIn(mediaScreen?.activity) && !SznPodcastModule.isPodcastModuleActive()) {
                val download = actions.download
                mediaScreen?.let { download.start(it, episode, analyticsMedia) }
            }
        }
    }

    data class LikeUp(
        val episode: PodcastEpisodeModel,
    ) : ContextMenuPendingAction() {
        override fun run(actions: IContextMenuActions, mediaScreen: IMediaServiceHandlingScreen?) {
            if (actions.isLoggedIn(mediaScreen?.activity)) {
                // Unlike the playlist and download variants, this runs with a null screen too,
                // passing a null activity, and ignores the podcast module flag.
                actions.like.like(mediaScreen?.activity, episode)
            }
        }
    }

    data class LikeNone(
        val episode: PodcastEpisodeModel,
    ) : ContextMenuPendingAction() {
        override fun run(actions: IContextMenuActions, mediaScreen: IMediaServiceHandlingScreen?) {
            if (actions.isLoggedIn(mediaScreen?.activity)) {
                actions.like.unlike(mediaScreen?.activity, episode)
            }
        }
    }
}
