/*
 * Lets ViewModelProvider build a PopularChannelsViewModel, passing it the application and the
 * GlobalSubscriptionsViewModel this factory was given. Requests for any class not assignable from
 * it throw IllegalArgumentException.
 */
package cz.obrirel.podcast.viewmodel.popular

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cz.obrirel.podcast.viewmodel.GlobalSubscriptionsViewModel

class PopularChannelsViewModelFactory(
    private var app: Application,
    private val globalSubscriptionsVM: GlobalSubscriptionsViewModel
) :
    ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(PopularChannelsViewModel::class.java)) {
            return PopularChannelsViewModel(app, globalSubscriptionsVM) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
