/*
 * Loads the like (vote) state of podcast episodes and publishes the result, or signals failure
 * through a toast flag and a null LiveData value. fetchForEpisodes runs in the view model's
 * coroutine scope. For a lone episode without a like URL it first fetches that episode's URLs. It
 * then queries vote states for every episode that has a like URL and passes the voted episodes to
 * onLikeResult on the main thread. The class acts as its own error listener.
 */
package cz.obrirel.podcast.viewmodel.player

import android.app.Application
import cz.obrirel.common.error.INetworkErrorListener
import cz.obrirel.common.error.IUniversalErrorListener
import cz.obrirel.common.like.LikeQueryRequest
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.media.podcast.request.PodcastLikeUrlRequest
import cz.obrirel.common.viewmodel.BaseViewmodel
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import androidx.lifecycle.MutableLiveData

class LikeViewModel(app: Application) : BaseViewmodel(app), IUniversalErrorListener, ILikeViewModel {
    /**
     * Returns this view model itself, so errors are handled by its own onAnyError.
     */
    override val likeErrorHandler: IUniversalErrorListener
        get() = this
    override val likeViewModel: BaseViewmodel
        get() = this

    override var likeResultLD: MutableLiveData<List<PodcastEpisodeModel>> = MutableLiveData()
    /**
     * Only onAnyError sets this flag to true, and nothing in this class clears it.
     */
    override val likeResultToast: AtomicBoolean = AtomicBoolean(false)

    fun fetchForEpisodes(models: MutableList<PodcastEpisodeModel>) {
        launch {
            // Only the network-error callback of the URL request clears this, so a failed vote
            // query does not change it.
            var success = true
            // A single episode without a like URL gets its URLs loaded first.
            if (models.size == 1 && models.firstOrNull()?.likeButtonUrl == null) {
                val episode = models.firstOrNull() ?: return@launch
                PodcastLikeUrlRequest(getApplication<Application>(), episode).apply {
                    networkErrorListener = object : INetworkErrorListener {
                        override fun networkError() {
                            success = false
                        }
                    }
                }.call().collect {
                    episode.discussionUrl = it?.discussionUrl
                    episode.likeButtonUrl = it?.likeButtonUrl
                }
                models[0] = episode
            }
            if (!success) {
                onAnyError()
                return@launch
            }
            // Only like URLs are sent. For example, with episodes A(url), B(no url), C(url), the
            // query gets [a, c], and results [v1, v2] give A.vote = v1 and C.vote = v2.
            val result = LikeQueryRequest(getApplication<Application>(), models.mapNotNull { it.likeButtonUrl }).call().toList()
            // zip pairs each episode that has a like URL with its vote state by position and stops
            // at the shorter list, so the result holds only episodes that got a vote state.
            val withLikeStates = models.filter { it.likeButtonUrl != null }.zip(result).map {
                // The vote is set on the existing episode objects, so the caller's list also sees
                // it.
                it.apply { first.vote = second }.first
            }
            withContext(Dispatchers.Main) { onLikeResult(withLikeStates) }
        }
    }

    override fun onAnyError() {
        // Runs on the main dispatcher because LiveData.value may only be set on the main thread.
        launch(Dispatchers.Main + SupervisorJob()) {
            likeResultToast.set(true)
            likeResultLD.value = null
        }
    }
}
