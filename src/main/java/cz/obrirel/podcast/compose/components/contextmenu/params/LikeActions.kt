package cz.obrirel.podcast.compose.components.contextmenu.params

import android.app.Activity
import android.util.Log
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.podcast.util.PodcastStatUtil
import cz.obrirel.podcast.util.PodcastUtil

/**
 * The stat hit is recorded before any check, so it counts taps even when nothing follows.
 */
class LikeActions(private val actions: ContextMenuViewModelActions) : IContextMenuActions.IContextMenuLikeActions {

    override fun like(activity: Activity?, episode: PodcastEpisodeModel?) {
        PodcastStatUtil.hitContextMenuLike(actions.source, true, episode)
        // Without an activity neither the like call nor the sign-in dialog can be made, so the
        // method logs and stops.
        if (activity == null) {
            Log.w(ContextMenuViewModelActions.TAG, "Activity is null, cannot like episode")
            return
        }
        // A signed-in user triggers the like call directly. An episode without a likeButtonUrl
        // does nothing.
        if (actions.isLoggedIn(activity)) {
            episode?.likeButtonUrl?.let {
                actions.viewModel.callLikeUp(activity, it)
            }
        } else {
            // A signed-out user sees a dialog, and confirming it stores LikeUp; a null episode
            // shows no dialog.
            episode?.let {
                PodcastUtil.dialogLoggedOutLike(activity, it) {
                    actions.pendingAction = ContextMenuPendingAction.LikeUp(it)
                }
            }
        }
    }

    override fun unlike(activity: Activity?, episode: PodcastEpisodeModel?) {
        PodcastStatUtil.hitContextMenuLike(actions.source, false, episode)
        if (activity == null) {
            Log.w(ContextMenuViewModelActions.TAG, "Activity is null, cannot unlike episode")
            return
        }
        // Mirrors like but calls callLikeNone and stores LikeNone.
        if (actions.isLoggedIn(activity)) {
            episode?.likeButtonUrl?.let {
                actions.viewModel.callLikeNone(activity, it)
            }
        } else {
            episode?.let {
                PodcastUtil.dialogLoggedOutLike(activity, it) {
                    actions.pendingAction = ContextMenuPendingAction.LikeNone(it)
                }
            }
        }
    }
}
