/*
 * Runs the podcast context menu's actions. Every handler first records a PodcastStatUtil hit
 * tagged with the subclass's source, then acts. The playlist, download and like groups are
 * delegated to separate classes that receive this object and read its source, viewModel,
 * playbackManager and pendingAction. Share, discussion, navigation and player stop are defined
 * inline. The shared state is pendingAction: delegates store a deferred action there when a
 * sign-in dialog is confirmed, and launchPendingAction later runs it and clears it. Navigation
 * pushes a detail fragment into the activity's podcast container when one exists, and otherwise
 * queues the request on SznPodcastModule.
 */
package cz.obrirel.podcast.compose.components.contextmenu.params

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import cz.obrirel.common.media.manager.IMediaPlaybackManager
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.podcast.SznPodcastModule
import cz.obrirel.podcast.compose.utils.getPodcastFragmentContainerView
import cz.obrirel.podcast.compose.viewmodel.ContextMenuViewModel
import cz.obrirel.podcast.util.PodcastStatUtil
import cz.obrirel.podcast.util.scroll.IPodcastBrowserProvider
import cz.obrirel.podcast.view.ChannelDetailFragment
import cz.obrirel.podcast.view.EpisodeDetailFragment

/**
 * Subclasses supply only source; every action group is built here, and playback access goes
 * through the given view model.
 */
abstract class ContextMenuViewModelActions(internal val viewModel: ContextMenuViewModel) : IContextMenuActions {

    /**
     * Passed as the first argument of every PodcastStatUtil hit in this class and its delegates.
     */
    abstract val source: String

    override var pendingAction: ContextMenuPendingAction? = null

    /**
     * The delegates only keep the reference when constructed and read source and the other members
     * when their methods run, so creating them before a subclass initialises source does not read
     * it early.
     */
    override val playlist: IContextMenuActions.IContextMenuPlaylistActions = PlaylistActions(this)
    override val download: IContextMenuActions.IContextMenuDownloadActions = DownloadActions(this)
    override val share = object : IContextMenuActions.IContextMenuShareAction {
        override fun startChooser(context: Context, episode: PodcastEpisodeModel?) {
            PodcastStatUtil.hitContextMenuShare(source, episode)

            Intent().apply {
                action = Intent.ACTION_SEND
                // The calling package and, below, the calling activity are put under both the
                // androidx and the support library key names, so a reader of either key finds
                // them.
                putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", context.packageName)
                putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", context.packageName)
                addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                // Unwrap the context until the hosting activity is found
                var currentContext: Context? = context
                var activity: Activity? = null
                // The loop ends at the first Activity or at a context that is not a
                // ContextWrapper; in the second case activity stays null and no calling-activity
                // extras are added.
                while (currentContext is ContextWrapper) {
                    if (currentContext is Activity) {
                        activity = currentContext
                        break
                    }
                    currentContext = currentContext.baseContext
                }
                activity?.componentName?.let {
                    putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", it)
                    putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY", it)
                }
                type = "text/plain"
                // Null when the episode is null; the same value is the subject and the chooser
                // title.
                val title = episode?.title
                putExtra(Intent.EXTRA_SUBJECT, title)
                // The cast selects the CharSequence overload of putExtra; a null episode or
                // permalink stores a null text extra.
                putExtra(Intent.EXTRA_TEXT, episode?.permalink as CharSequence?)
                action = Intent.ACTION_SEND
                // Clearing the stream extra, clip data and read-URI grant leaves the text and
                // subject as the only shared content.
                removeExtra(Intent.EXTRA_STREAM)
                clipData = null
                flags = flags and Intent.FLAG_GRANT_READ_URI_PERMISSION.inv()
                context.startActivity(
                        Intent.createChooser(
                                this,
                                title
                        )
                )
            }
        }
    }
    override val discussion = object : IContextMenuActions.IContextMenuDiscussionAction {
        override fun openBrowserTab(episode: PodcastEpisodeModel?) {
            PodcastStatUtil.hitContextMenuDiscussion(source, episode)
            (SznPodcastModule.browserProvider.get() as? IPodcastBrowserProvider)?.apply {
                episode?.discussionUrlFormatted?.let { onOpenBottomSheetBrowserTab(it) }
            }
        }
    }
    override val like: IContextMenuActions.IContextMenuLikeActions = LikeActions(this)
    override val navigationEpisode = object : IContextMenuActions.IContextMenuNavigationEpisodeAction {
        override fun openEpisodeDetail(activity: Activity?, mediaId: String, episode: PodcastEpisodeModel?) {
            PodcastStatUtil.hitContextMenuEpisodeDetail(source, episode)
            val fragmentContainer = activity?.getPodcastFragmentContainerView()
            // A null activity or an activity without a podcast container takes this branch: the
            // detail request is stored with the episode id and episode in a Bundle, and then the
            // podcast fragment is asked to show.
            if (fragmentContainer == null) {
                SznPodcastModule.apply {
                    setPodcastInternalAction(
                            SznPodcastModule.PodcastInternalAction.OPEN_EPISODE_DETAIL,
                            Bundle().apply {
                                putString("episode_id", mediaId)
                                putParcelable("episode", episode)
                            }
                    )
                    setPodcastExternalAction(SznPodcastModule.PodcastExternalAction.SHOW_PODCAST_FRAGMENT, null)
                }
            } else {
                EpisodeDetailFragment.startFragment(fragmentContainer, episode, mediaId)
            }
        }
    }
    override val navigationChannel = object : IContextMenuActions.IContextMenuNavigationChannelAction {
        override fun openChannelDetail(activity: Activity?, mediaId: String, channel: PodcastChannelModel?,
                analyticsMedia: IBaseMediaModel?) {
            // The hit is recorded with analyticsMedia rather than with the channel, so it may
            // describe the episode the menu was opened on.
            PodcastStatUtil.hitContextMenuShowDetail(source, analyticsMedia)
            val fragmentContainer = activity?.getPodcastFragmentContainerView()
            if (fragmentContainer == null) {
                SznPodcastModule.apply {
                    setPodcastInternalAction(
                            SznPodcastModule.PodcastInternalAction.OPEN_CHANNEL_DETAIL,
                            Bundle().apply {
                                putString("episode_id", mediaId)
                                putParcelable("channel", channel)
                            }
                    )
                    setPodcastExternalAction(SznPodcastModule.PodcastExternalAction.SHOW_PODCAST_FRAGMENT, null)
                }
            } else {
                // mediaId is passed as the episode the channel detail was opened from, as in the
                // internal action above.
                ChannelDetailFragment.startFragment(
                        fragmentContainer,
                        channel,
                        episodeId = mediaId
                )
            }
        }
    }
    override val player = object : IContextMenuActions.IContextMenuPlayerAction {
        override fun stop(analyticsMedia: IBaseMediaModel?) {
            PodcastStatUtil.hitContextMenuPlayerClose(source, analyticsMedia)
            // No-op when the view model has no playback manager.
            playbackManager?.stop()
        }
    }

    /**
     * Read from the view model on each access rather than cached, so it follows whatever manager
     * the view model currently holds.
     */
    internal val playbackManager: IMediaPlaybackManager? get() = viewModel.playbackManager

    companion object {
        internal const val TAG = "ContextMenuViewModelActions"

    }

}
