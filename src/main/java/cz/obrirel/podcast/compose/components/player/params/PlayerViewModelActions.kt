/*
 * Ties the player actions to a PlayerViewModel. The playback manager, the cached background and
 * the background loader are all read from the view model on each call. Navigation opens a channel
 * or episode detail directly in the activity's podcast fragment container. If the activity is null
 * or has no such container, it instead queues an internal action whose Bundle carries the target,
 * then asks the module to show the podcast fragment.
 */
package cz.obrirel.podcast.compose.components.player.params

import android.app.Activity
import android.content.Context
import android.os.Bundle
import cz.obrirel.common.media.manager.IMediaPlaybackManager
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.podcast.SznPodcastModule
import cz.obrirel.podcast.compose.state.player.Media
import cz.obrirel.podcast.compose.utils.getPodcastFragmentContainerView
import cz.obrirel.podcast.compose.viewmodel.PlayerViewModel
import cz.obrirel.podcast.util.graphics.GradientBackgroundResult
import cz.obrirel.podcast.view.ChannelDetailFragment
import cz.obrirel.podcast.view.EpisodeDetailFragment

/**
 * Define actions for Player interface
 * These actions have defined functionality for get and change ViewModel state
 */
abstract class PlayerViewModelActions(
    private val playerViewModel: PlayerViewModel
) : PlaybackManagerActions() {

    override fun getCachedBitmapBackground(imageUrl: String): GradientBackgroundResult? {
        return playerViewModel.getCachedBitmapBackground(imageUrl)
    }

    /**
     * This is a getter, not a stored field. activePlayback and the inherited actions therefore see
     * the view model's manager as it is at call time, including when it is null or replaced.
     */
    override val mediaPlaybackManager: IMediaPlaybackManager?
        get() = playerViewModel.playbackManager

    override suspend fun loadBitmapBackground(context: Context, imageUrl: String): GradientBackgroundResult? {
        return playerViewModel.loadBitmapBackground(context, imageUrl)
    }

    /**
     * Open channel detail fragment or dynamicaly load it
     */
    override fun openChannel(item: Media, activity : Activity?, channelModel: PodcastChannelModel?) {
        val podcastFragmentContainerView = activity?.let {
            it.getPodcastFragmentContainerView()
        }

        // The internal action with its arguments is set before the external request to show the
        // fragment, and openEpisode uses the same order.
        if (podcastFragmentContainerView == null) {
            SznPodcastModule.setPodcastInternalAction(
                SznPodcastModule.PodcastInternalAction.OPEN_CHANNEL_DETAIL,
                Bundle().apply {
                    // The media id is stored under "episode_id" even for a channel. The direct
                    // path passes it as episodeId. channelModel may be null.
                    putString("episode_id", item.id)
                    putParcelable("channel", channelModel)
                }
            )
            SznPodcastModule.setPodcastExternalAction(
                SznPodcastModule.PodcastExternalAction.SHOW_PODCAST_FRAGMENT,
                null
            )
        } else {
            // The direct path passes the possibly null channelModel and the media id as fragment
            // arguments, with no Bundle.
            ChannelDetailFragment.startFragment(
                view = podcastFragmentContainerView,
                channel = channelModel,
                episodeId = item.id,
            )
        }
    }

    /**
     * Open episode detail fragment or dynamicaly load it
     */
    override fun openEpisode(item: Media, activity: Activity?, episodeModel: PodcastEpisodeModel?) {
        val podcastFragmentContainerView = activity?.let {
            it.getPodcastFragmentContainerView()
        }

        if (podcastFragmentContainerView == null) {

            SznPodcastModule.setPodcastInternalAction(
                SznPodcastModule.PodcastInternalAction.OPEN_EPISODE_DETAIL,
                Bundle().apply {
                    // This uses the same key as the channel path. Here episodeModel may be null,
                    // while item.id always goes in.
                    putString("episode_id", item.id)
                    putParcelable("episode", episodeModel)
                }
            )
            SznPodcastModule.setPodcastExternalAction(
                SznPodcastModule.PodcastExternalAction.SHOW_PODCAST_FRAGMENT,
                null
            )
        } else {
            // The media id goes in as episodeId alongside the possibly null episodeModel.
            EpisodeDetailFragment.startFragment(
                view = podcastFragmentContainerView, episode = episodeModel, episodeId = item.id
            )
        }
    }
}
