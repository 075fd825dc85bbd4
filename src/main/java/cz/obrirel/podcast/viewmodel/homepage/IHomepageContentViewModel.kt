/*
 * Turns a podcast view model's state into the wrapped items a homepage section shows: a wrapped
 * error wins, then content, otherwise an empty list.
 */
package cz.obrirel.podcast.viewmodel.homepage

import cz.obrirel.common.error.ErrorModel
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.viewmodel.PodcastViewModel

interface IHomepageContentViewModel {

    fun wrapContent(): List<WrapContent<*>>

    fun wrapError(error: ErrorModel): List<WrapContent<*>>

    fun wrapData(vm: PodcastViewModel<*>): List<WrapContent<*>> {
        val errorData = vm.podcastError
        if (errorData != null) {
            val errorWrap = wrapError(errorData)
            if (errorWrap != null) return errorWrap
        }
        return when {
            // Content needs non-empty data or a cleanup in progress; a null isRefreshingEmptyData
            // counts as not refreshing, so only true empties the list.
            vm.data.value?.isNotEmpty() == true ||
                    vm.isInCleanup -> {
                if (vm.isRefreshingEmptyData != true)
                    wrapContent()
                else
                    emptyList()
            }

            else -> emptyList()
        }
    }

    fun showError(vm: PodcastViewModel<*>, error: ErrorModel) {
        vm.podcastError = error
        vm.data.value = vm.data.value
    }
}
