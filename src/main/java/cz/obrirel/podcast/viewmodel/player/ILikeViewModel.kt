package cz.obrirel.podcast.viewmodel.player

import android.app.Application
import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData
import cz.obrirel.common.error.IUniversalErrorListener
import cz.obrirel.common.like.model.CurrentVote
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.media.podcast.request.PodcastLikeUrlRequest
import cz.obrirel.common.viewmodel.BaseViewmodel
import cz.obrirel.podcast.request.PodcastLikeMutationRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean

interface ILikeViewModel {
    val likeViewModel: BaseViewmodel

    val likeErrorHandler: IUniversalErrorListener
    /**
     * LiveData for main UI update after async like state change(its triggered by [like])
     */
    var likeResultLD: MutableLiveData<List<PodcastEpisodeModel>>

    /**
     * automatically change state to false after [likeResultLD] update
     */
    val likeResultToast: AtomicBoolean

    /**
     * 1. check if is likeButtonUrl is loaded(if not then fetch it)
     * 2. if likeButtonUrl is available try to change state vote
     * 3. if change of vote returned a vote, set it on the model; "likeResultLD" is updated in every case
     */
    fun like(model: PodcastEpisodeModel, currentVote : CurrentVote): BaseViewmodel = likeViewModel.apply {
        // Runs in likeViewModel's scope; apply returns likeViewModel so callers can track the
        // launched work.
        launch {
            // Support for getting likeButtonUrl, update likeButtonUrl and discussionUrl
            if (model.likeButtonUrl == null) {
                PodcastLikeUrlRequest(getApplication<Application>(),model).also{ request ->
                    request.setUniversalErrorHandler(likeErrorHandler)
                    request.call().collect {
                        model.discussionUrl = it?.discussionUrl
                        model.likeButtonUrl = it?.likeButtonUrl
                    }
                }
            }

            // If the URL is still null after the fetch, no vote is sent and models stays null, but
            // the UI is still refreshed below.
            val models =
            model.likeButtonUrl?.let { url ->
                PodcastLikeMutationRequest(getApplication<Application>(),url,currentVote)
                    .apply { setUniversalErrorHandler(likeErrorHandler) }
                    .call().toList()
            }
            // Update UI with validated request result
            withContext(Dispatchers.Main) {
                // Only the first returned vote is applied; otherwise the model keeps its old vote.
                models?.firstOrNull()?.let { model.vote = it }
                onLikeResult(listOf(model))
            }
        }
    }

    @MainThread
    fun onLikeResult(result: List<PodcastEpisodeModel>){
        // The toast flag is cleared before the value is posted. The value is set directly, so this
        // must run on the main thread.
        likeResultToast.set(false)
        likeResultLD.value = result
    }
}
