/*
 * Loads the discussion-and-likes block for one podcast episode and publishes it as a single
 * wrapped list item. fetchPodcast first makes sure an episode with both a discussion URL and a
 * like URL is known, fetching the episode header by numeric id when either is missing. It then
 * runs the comment-count and like queries concurrently and joins them into one data holder. The
 * result reaches onResult on the main thread, which writes the data that wrapContent reads; before
 * that, wrapContent shows a placeholder built from the current episode.
 */
package cz.obrirel.podcast.viewmodel.episode

import android.app.Application
import android.widget.Toast
import cz.obrirel.auth.SznUser
import cz.obrirel.common.discussion.DiscussionCommentsCountRequest
import cz.obrirel.common.discussion.DiscussionSummaryOutput
import cz.obrirel.common.error.ErrorModel
import cz.obrirel.common.error.IErrorHandler
import cz.obrirel.common.error.IUniversalErrorListener
import cz.obrirel.common.like.LikeQueryRequest
import cz.obrirel.common.like.model.Vote
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.request.BaseRequest
import cz.obrirel.common.viewmodel.BaseViewmodel
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.R
import cz.obrirel.podcast.SznPodcastModule
import cz.obrirel.podcast.adapter.viewholders.episode.EpisodeDetailDiscussionViewHolder.EpisodeDetailDiscussionDataHolder
import cz.obrirel.podcast.request.EpisodeDetailHeaderRequest
import cz.obrirel.podcast.viewmodel.PodcastViewModel
import cz.obrirel.podcast.viewmodel.homepage.ILocalWrapContentViewModel
import cz.obrirel.podcast.viewmodel.player.ILikeViewModel
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.SupervisorJob
import androidx.lifecycle.MutableLiveData

/**
 * episode may be null at construction, in which case episodeId is the only way to find the header;
 * position is passed into every WrapContent built here.
 */
class EpisodeDetailDiscussionViewModel(app: Application, private var episode: PodcastEpisodeModel?, private val episodeId: String?,
                                       private val position: Int) :
    PodcastViewModel<EpisodeDetailDiscussionDataHolder>(app, position),
    ILocalWrapContentViewModel,
    IUniversalErrorListener,
    ILikeViewModel {
    override fun isAuthFetch(): Boolean = false
    override var likeResultLD = MutableLiveData<List<PodcastEpisodeModel>>()
    override val likeResultToast: AtomicBoolean = AtomicBoolean(false)

    /**
     * tabPosition is ignored; only the listener and offline flag are forwarded.
     */
    override fun fetch(listener: IErrorHandler?, tabPosition: Int, forceOffline: Boolean) {
        fetchPodcast(listener, forceOffline)
    }

    /**
     * No base request is used, because fetchPodcast builds and runs its own requests.
     */
    override fun createRequest(): BaseRequest<EpisodeDetailDiscussionDataHolder>? {
        return null
    }

    override fun fetchPodcast(listener: IErrorHandler?, forceOffline: Boolean) {
        // The listener is stored before the lock check, so a call that returns early still updates
        // the listener that onLoginChanged later reuses.
        this.listener = WeakReference(listener)

        // While a fetch is in progress (lock set), further calls return at once; onFetchUnlock is
        // called at the end of the coroutine.
        if (lock) return
        lock = true

        if (error.value != null) {
            error.postValue(null)
        }

        launch {
            if (episode == null || episode?.likeButtonUrl == null || episode?.discussionUrl == null) {
                // chybi epizoda nebo jeji URL, dotahneme hlavicku epizody
                val _episodeId = episode?.id ?: episodeId

                if (_episodeId != null) {
                    // A non-numeric id such as "abc" gives null here, so no header is fetched and
                    // episode stays as it was.
                    _episodeId.toIntOrNull()?.let {
                        val request = EpisodeDetailHeaderRequest(getApplication<Application>(), it)
                        val episodeResult = request.call().firstOrNull()

                        // An existing episode is updated in place, and both URLs are overwritten
                        // even with null when the header call returned nothing; otherwise episode
                        // becomes the header result, which may itself be null.
                        episode?.apply {
                            likeButtonUrl = episodeResult?.likeButtonUrl
                            discussionUrl = episodeResult?.discussionUrl
                        } ?: run {
                            episode = episodeResult
                        }
                    }
                }
            }

            // A missing URL leaves the request null, so its async returns null and the holder gets
            // null info for that part.
            val discussionRequest = episode?.discussionUrl?.let {
                DiscussionCommentsCountRequest(getApplication<Application>(), listOf(it))
            }

            val likeRequest = episode?.likeButtonUrl?.let { LikeQueryRequest(getApplication<Application>(), listOf(it)) }

            // Both deferreds start before either await, so the two queries run concurrently.
            val discussionDeferred = async {
                discussionRequest?.call()?.firstOrNull()
            }

            val likeDeferred = async {
                likeRequest?.call()?.firstOrNull()
            }

            val discussionInfo = discussionDeferred.await()
            val likesInfo = likeDeferred.await()

            // With no episode the list is empty, and onResult then leaves the previous data
            // untouched.
            val resultData = episode?.let {
                listOf(
                    EpisodeDetailDiscussionDataHolder(
                        it,
                        discussionInfo,
                        likesInfo
                    )
                )
            } ?: emptyList()

            // onResult assigns data.value directly, so delivery is switched to Main.
            withContext(Dispatchers.Main) {
                onResult(resultData)
                onFetchUnlock()
            }
        }
    }

    /**
     * Only the first holder is used; it replaces the whole data list.
     */
    override fun onResult(value: List<EpisodeDetailDiscussionDataHolder>) {
        value.firstOrNull()?.let {
            data.value = mutableListOf(WrapContent(it, R.layout.item_episode_detail_discussion, position))
        }
    }

    override fun wrapContent(): List<WrapContent<*>> {
        val list = mutableListOf<WrapContent<*>>()

        val wrapContent: WrapContent<*> = data.value?.firstOrNull() ?: WrapContent(
            EpisodeDetailDiscussionDataHolder(episode, null, null),
            R.layout.item_episode_detail_discussion,
            position
        )

        list.add(wrapContent)

        return list
    }

    /**
     * Errors produce no items for this block.
     */
    override fun wrapError(error: ErrorModel): List<WrapContent<*>> = listOf()

    override fun onAnyError() {
        // The new SupervisorJob becomes the coroutine's parent instead of the scope's job, so the
        // toast is not tied to that job.
        launch(Dispatchers.Main + SupervisorJob()) {
            SznPodcastModule.showToast(getApplication<Application>().getString(R.string.like_failed), Toast.LENGTH_SHORT)
        }
    }

    /**
     * The stored listener is weak and may already be gone, in which case refresh receives null.
     */
    override fun onLoginChanged(sznUser: SznUser?) {
        refresh(listener?.get(), false)
    }

    /**
     * The view model acts as its own like view model and like error handler.
     */
    override val likeViewModel: BaseViewmodel get() = this

    override val likeErrorHandler: IUniversalErrorListener get() = this

}
