/*
 * Runs a podcast search for typed text and publishes the outcome as LiveData, which
 * SearchQueryAdapter renders. fetch drops a repeat of the current text unless forced, cancels any
 * search still running, and marks the state as pending. It then runs the request on the IO
 * dispatcher and hands the last emitted result to onResult on the main dispatcher. onResult turns
 * that result into titled rows. reset clears the query, job, listener and list, returning the view
 * to its idle state.
 */
package cz.obrirel.podcast.viewmodel.search

import android.app.Application
import androidx.lifecycle.MutableLiveData
import cz.obrirel.common.error.ErrorModel
import cz.obrirel.common.error.IErrorHandler
import cz.obrirel.common.media.podcast.model.PodcastSearchModel
import cz.obrirel.common.media.podcast.request.PodcastSearchRequest
import cz.obrirel.common.request.BaseAuthRequest
import cz.obrirel.common.viewmodel.BaseViewmodel
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.SearchQueryAdapter
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SearchQueryViewModel(
    app: Application,
    val position: Int
) : BaseViewmodel(app) {
    /**
     * Handle of the running search, kept so that a newer query or reset can cancel it.
     */
    private var searchJob: Job? = null
    /**
     * Held weakly so the view model does not keep the error handler alive; replaced on every
     * fetch.
     */
    private var listener: WeakReference<IErrorHandler>? = null
    var searchResponse = MutableLiveData(SearchResponse())
    val adapter = SearchQueryAdapter(this)

    private var lock = false
    private var queryFullText = ""

    /**
     * Flattens the three groups into one row list, inserting a title row before the first item of
     * each non-empty group. For example, 2 categories, no channels and 1 episode give title,
     * category, category, title, episode with indexes 0 to 4, and the state RESULT_OK. A null
     * result gives an empty list and RESULT_EMPTY.
     */
    private fun onResult(query: String, searchResult: PodcastSearchModel?) {
        val result = mutableListOf<WrapContent<*>>()
        if (query.isEmpty()) {
            searchResponse.value = SearchResponse(SearchState.NONE, result)
            return
        }

        val categories = getApplication<Application>().getString(R.string.categories)
        val podcast = getApplication<Application>().getString(R.string.podcast)
        val episode = getApplication<Application>().getString(R.string.episode)

        searchResult?.categories?.forEachIndexed { index, model ->
            if (index == 0) {
                // The third argument is the row's position in the list at the moment it is added.
                result.add(WrapContent(categories, R.layout.item_search_title, result.size))
            }
            result.add(WrapContent(model, R.layout.item_search_suggestion, result.size))
        }

        searchResult?.channels?.forEachIndexed { index, model ->
            if (index == 0) {
                result.add(WrapContent(podcast, R.layout.item_search_title, result.size))
            }
            result.add(WrapContent(model, R.layout.item_search_suggestion, result.size))
        }

        searchResult?.episodes?.forEachIndexed { index, model ->
            if (index == 0) {
                result.add(WrapContent(episode, R.layout.item_search_title, result.size))
            }
            result.add(WrapContent(model, R.layout.item_search_suggestion, result.size))
        }

        searchResponse.value = SearchResponse(
            (if (result.isEmpty()) SearchState.RESULT_EMPTY else SearchState.RESULT_OK),
            result
        )
        adapter.notifyDataSetChanged()
    }

    fun fetch(
        listener: IErrorHandler?,
        queryFullText: String,
        forced: Boolean = false,
    ) {
        // The listener is stored before the duplicate check, so even a skipped call updates it.
        this.listener = WeakReference(listener)
        if (this.queryFullText == queryFullText && !forced) {
            return
        }

        this.queryFullText = queryFullText
        // Cancelling first stops an older, slower response from overwriting the newer query's
        // results.
        if (searchJob?.isActive == true) {
            searchJob?.cancel()
        }

        if (queryFullText.isEmpty()) {
            reset()
            return
        }

        // NONE or PENDING_FIRST becomes PENDING_FIRST, because nothing has been shown yet. Any
        // other state, or a null value, becomes PENDING_UPDATE.
        val nextState = searchResponse.value?.let {
            when (it.state) {
                SearchState.PENDING_FIRST, SearchState.NONE -> SearchState.PENDING_FIRST
                else -> SearchState.PENDING_UPDATE
            }
        } ?: SearchState.PENDING_UPDATE

        launch(Dispatchers.Main) {
            // The previous rows stay in place while the new search is pending.
            searchResponse.value = SearchResponse(
                nextState,
                searchResponse.value?.data
            )
        }

        searchJob = launch(Dispatchers.IO) {
            var result: PodcastSearchModel? = null
            val request: BaseAuthRequest<PodcastSearchModel> = PodcastSearchRequest(
                getApplication<Application>(),
                queryFullText,
                3,
                3,
                20
            )
            // Retries go back through fetch with forced set to true, so the same-text check does
            // not block them. The first callback retries only when this call was not already
            // forced, which allows one automatic retry. If the listener has been collected, no
            // handler is registered.
            this@SearchQueryViewModel.listener?.get()?.observeForError(
                request,
                2,
                R.string.error_warning_default,
                { _: ErrorModel ->
                    if (!forced) {
                        fetch(this@SearchQueryViewModel.listener?.get(), queryFullText, forced = true)
                    }
                },
                {
                    fetch(this@SearchQueryViewModel.listener?.get(), queryFullText, forced = true)
                }
            )

            if (queryFullText.isEmpty()) {
                launch(Dispatchers.Main) {
                    onResult(queryFullText, null)
                }
                return@launch
            }

            // Only the last value emitted by the flow is kept.
            request.call().collect {
                result = it
            }

            // onResult sets LiveData.value, which must be done on the main thread.
            launch(Dispatchers.Main) {
                onResult(queryFullText, result)
            }
        }
    }

    fun reset() {
        queryFullText = ""
        searchJob?.cancel()
        lock = false
        listener = null
        // The default SearchResponse means state NONE with null data.
        searchResponse.value = SearchResponse()
        adapter.notifyDataSetChanged()
    }

    enum class SearchState {
        NONE,
        PENDING_FIRST,
        PENDING_UPDATE,
        RESULT_OK,
        RESULT_EMPTY
    }

    /**
     * data stays null until a search has completed or pending data has been carried over.
     */
    data class SearchResponse(
        val state: SearchState = SearchState.NONE,
        val data: List<WrapContent<*>>? = null
    )
}
