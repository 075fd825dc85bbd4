/*
 * Builds the two subscription view models for ViewModelProvider, handing each the same Application
 * and the shared GlobalSubscriptionsViewModel.
 */
package cz.obrirel.podcast.viewmodel.subscriptions

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cz.obrirel.podcast.viewmodel.GlobalSubscriptionsViewModel

class SubscriptionsViewModelFactory(private var app: Application, private val globalSubscriptionsVM: GlobalSubscriptionsViewModel) : ViewModelProvider.Factory {

    /**
     * Branches are checked in order, so a request for a common supertype such as ViewModel matches
     * the channels branch first. Any unrelated class throws.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            modelClass.isAssignableFrom(SubscriptionsChannelsViewModel::class.java) -> SubscriptionsChannelsViewModel(app, globalSubscriptionsVM) as T
            modelClass.isAssignableFrom(SubscriptionsEpisodesViewModel::class.java) -> SubscriptionsEpisodesViewModel(app, globalSubscriptionsVM) as T
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
