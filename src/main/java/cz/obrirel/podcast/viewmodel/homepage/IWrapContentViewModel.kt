package cz.obrirel.podcast.viewmodel.homepage

import cz.obrirel.common.error.ErrorModel
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.viewmodel.PodcastViewModel

/**
 * Implements custom [wrapData] method that has logic for returning
 * wrapped error or wrapped content according to PodcastViewModel's data.
 */
interface IWrapContentViewModel {

    fun showError(
        vm: PodcastViewModel<*>,
        error: ErrorModel,
    ) {
        vm.podcastError = error
        // Reassigning the same value notifies observers. HomepageViewModel then rebuilds and diffs
        // the list, which now wraps the error.
        vm.data.value = vm.data.value
    }

    /**
     * This handles displayed data. It doesn't handle loaded data.
     */
    fun wrapData(vm: PodcastViewModel<*>): List<WrapContent<*>> {
        // Order matters: an error always wins. Empty data shows nothing unless the viewmodel is in
        // cleanup, where the content stays.
        return when {
            vm.podcastError != null -> wrapError(vm.podcastError!!)
            vm.data.value.isNullOrEmpty() && !vm.isInCleanup -> listOf() // no data and not in cleanup
            vm.isRefreshingEmptyData == true -> listOf() // need init with empty / reset
            else -> wrapContent() // data present or in cleanup, no error, not refreshing
        }
    }

    /**
     * Wraps main data into list items.
     */
    fun wrapContent(): List<WrapContent<*>>

    /**
     * Wraps [error] into list items.
     */
    fun wrapError(error: ErrorModel): List<WrapContent<*>>
}
