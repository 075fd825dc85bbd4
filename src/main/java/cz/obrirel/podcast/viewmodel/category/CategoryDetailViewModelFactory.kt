/*
 * Builds CategoryDetailChannelsViewModel for a ViewModelProvider, passing the category's id and
 * the shared subscriptions view model; any other requested class is rejected with
 * IllegalArgumentException.
 */
package cz.obrirel.podcast.viewmodel.category

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import cz.obrirel.common.media.podcast.model.PodcastCategoryModel
import cz.obrirel.podcast.viewmodel.GlobalSubscriptionsViewModel

class CategoryDetailViewModelFactory(private var app: Application,
                                     private val category: PodcastCategoryModel,
                                     private val globalSubscriptionsVM: GlobalSubscriptionsViewModel
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(CategoryDetailChannelsViewModel::class.java)) {
            // The view model needs a non-null id string, so a category without one fails here at
            // creation.
            val id = category.id ?: throw IllegalArgumentException("id can't be null")
            return CategoryDetailChannelsViewModel(app, id, globalSubscriptionsVM) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
