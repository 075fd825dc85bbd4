/*
 * Builds the search page's item list from a query view model and a map of section view models
 * keyed by layout position. initSubVM has to run first. It gives each section the lifecycle owner,
 * the error handler and its layout config, watches section data and starts any fetches still
 * missing. wrapContent then fills the shared list with either the query entry or the wrapped
 * sections, depending on the search state. Each later change to section data replays the last
 * response so the list is rebuilt.
 */
package cz.obrirel.podcast.viewmodel.search

import android.app.Application
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import cz.obrirel.common.error.IErrorHandler
import cz.obrirel.common.viewmodel.BaseViewmodel
import cz.obrirel.common.viewmodel.PagingViewModel
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.R
import cz.obrirel.podcast.SznPodcastModule
import cz.obrirel.podcast.adapter.SearchAdapter
import cz.obrirel.podcast.viewmodel.IConfigViewModel
import cz.obrirel.podcast.viewmodel.PodcastViewModel
import cz.obrirel.podcast.viewmodel.homepage.IWrapContentViewModel
import java.lang.ref.WeakReference

class SearchViewModel(
    app: Application, val queryVM: SearchQueryViewModel,
    private val subVM: Map<Int, BaseViewmodel>
) : BaseViewmodel(app) {

    var data: MutableLiveData<MutableList<WrapContent<*>>> = MutableLiveData(mutableListOf())

    val adapter = SearchAdapter(this)

    /**
     * Last response passed to wrapContent. Its state is compared to skip rebuilds that would
     * change nothing, and it is replayed when a section's data changes.
     */
    private var oldResponse: SearchQueryViewModel.SearchResponse? = null

    fun fetchSubVM(errorHandler: IErrorHandler) {
        subVM.values.filterIsInstance<PodcastViewModel<*>>().forEach { vm ->
            if (vm.request == null || vm.data.value == null) {
                vm.fetch(errorHandler, false)
            }
        }
    }

    fun initSubVM(lifecycleOwner: LifecycleOwner, errorHandler: IErrorHandler) {
        this.lifecycleOwner = WeakReference(lifecycleOwner)
        subVM.forEach { (key, vm) ->
            vm.lifecycleOwner = WeakReference(lifecycleOwner)
            if (vm is PagingViewModel<*>) {
                vm.setErrorHandlingListener(errorHandler)
            }
            // The config item is looked up by the section's own map key, so the map keys must
            // match layout item positions.
            SznPodcastModule.config.search.fragmentLayout.items[key]?.let {
                if (vm is IConfigViewModel<*>) {
                    vm.setConfigSafe(it)
                }
            }
        }
        // oldResponse stays null until wrapContent has run once, so before that these observers do
        // nothing.
        subVM.values.forEach {
            if (it is PodcastViewModel<*>) {
                // Rebuild the content whenever a sub view model's data changes
                it.data?.observe(lifecycleOwner) { _ ->
                    oldResponse?.let { response -> wrapContent(response, true) }
                }
            }
        }
        fetchSubVM(errorHandler)
    }

    fun reset() {
        queryVM.reset()
    }

    fun wrapContent(searchResponse: SearchQueryViewModel.SearchResponse, forceNewContent: Boolean = false) {
        // Example: after two RESULT_OK responses in a row, only the first rebuilds the list,
        // unless forceNewContent is set, as it is by the data observers.
        if (oldResponse?.state != searchResponse.state || forceNewContent) {
            data.value?.let {
                it.clear()
                when (searchResponse.state) {
                    SearchQueryViewModel.SearchState.RESULT_OK, SearchQueryViewModel.SearchState.PENDING_UPDATE -> {
                        it.add(WrapContent(queryVM, R.layout.layout_search_query, queryVM.position))
                    }
                    // Each section that both wraps content and is a PodcastViewModel adds its
                    // entries, in map iteration order. Any other state leaves the list empty.
                    SearchQueryViewModel.SearchState.NONE, SearchQueryViewModel.SearchState.PENDING_FIRST -> {
                        subVM.forEach { (_, vm) ->
                            if (vm is IWrapContentViewModel && vm is PodcastViewModel<*>) {
                                it.addAll(vm.wrapData(vm))
                            }
                        }
                    }
                    else -> {}
                }
                adapter.notifyDataSetChanged()
            }
        }
        // Stored even when no rebuild happened, so the next comparison uses the newest state.
        oldResponse = searchResponse
    }
}
