/*
 * Creates the episode detail view-model and its three child view-models, all for the same episode
 * and episode id. Creating the parent calls create once for each child, so every parent gets new
 * children. A single queue provider is passed to the header child. Creating the next child
 * registers it with that provider, so playback queues start with the episode followed by the next
 * child's queue.
 */
package cz.obrirel.podcast.viewmodel.episode

import android.app.Application

import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.IMediaPlaybackContext
import cz.obrirel.common.media.model.MediaPlaybackContext
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.podcast.media.controls.IMediaContextQueueProvider

import java.lang.ref.WeakReference

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class EpisodeDetailViewModelFactory(
    private var application: Application,
    private val episode: PodcastEpisodeModel?,
    private val episodeId: String?,
) : ViewModelProvider.Factory {

    /**
     * Holds the next child weakly. Until setNextVM runs, or after that child is collected, the
     * queue contains only the episode.
     */
    private val queueProvider = object : IMediaContextQueueProvider {

        private var nextVM: WeakReference<EpisodeDetailNextViewModel>? = null

        override fun getMediaPlaybackContext(): IMediaPlaybackContext = MediaPlaybackContext.EPISODE_DETAIL

        // The item argument is not used. For example, episode E with a next child returning [A, B]
        // gives [E, A, B]; a null episode with no next child gives an empty list.
        override fun getMediaQueue(item: IBaseMediaModel?): List<IBaseMediaModel>? {
            val queue = mutableListOf<IBaseMediaModel>()
            episode?.also {
                queue.add(episode)
            }
            queue.addAll(nextVM?.get()?.getMediaQueue(episode) ?: listOf())
            return queue
        }

        fun setNextVM(nextVM: EpisodeDetailNextViewModel) {
            this.nextVM = WeakReference(nextVM)
        }
    }


    /**
     * A request for ViewModel itself also matches the first branch. Each child is passed a
     * different number (1, 2, 3).
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        when {
            modelClass.isAssignableFrom(EpisodeDetailViewModel::class.java) -> {
                EpisodeDetailViewModel(
                    application,
                    create(EpisodeDetailHeaderViewModel::class.java),
                    create(EpisodeDetailDiscussionViewModel::class.java),
                    create(EpisodeDetailNextViewModel::class.java),
                ) as T
            }

            modelClass.isAssignableFrom(EpisodeDetailHeaderViewModel::class.java) -> {
                EpisodeDetailHeaderViewModel(application, 1, episode, episodeId, queueProvider) as T
            }

            modelClass.isAssignableFrom(EpisodeDetailDiscussionViewModel::class.java) -> {
                EpisodeDetailDiscussionViewModel(application, episode, episodeId, 2) as T
            }

            modelClass.isAssignableFrom(EpisodeDetailNextViewModel::class.java) -> {
                // Each new next child replaces the provider's reference, so the queue follows the
                // most recently created one.
                EpisodeDetailNextViewModel(application, episode, episodeId, 3).apply {
                    queueProvider.setNextVM(this)
                } as T
            }

            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
}
