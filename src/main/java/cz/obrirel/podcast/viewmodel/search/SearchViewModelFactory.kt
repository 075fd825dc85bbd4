/*
 * Creates the search screen's view models from the configured search layout. A request for
 * SearchViewModel first gets SearchQueryViewModel through a ViewModelProvider on the same owner
 * with this factory, which comes back into create on the second branch. It then builds one view
 * model per layout item and adds the query view model to that map.
 */
package cz.obrirel.podcast.viewmodel.search

import cz.obrirel.podcast.config.layout.item.base.BaseConfigLayoutItem
import cz.obrirel.common.viewmodel.BaseViewmodel
import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import cz.obrirel.podcast.SznPodcastModule
import cz.obrirel.podcast.config.layout.properties.BaseItemProperties
import cz.obrirel.podcast.config.layout.properties.GlobalSubscriptionItemProperties
import cz.obrirel.podcast.viewmodel.GlobalSubscriptionsViewModel
import cz.obrirel.podcast.viewmodel.IConfigFactory

class SearchViewModelFactory(
    private var application: Application,
    private val globalSubscriptionsViewModel: GlobalSubscriptionsViewModel,
    private val owner: ViewModelStoreOwner
) : IConfigFactory {

    private val layout = SznPodcastModule.config.search.fragmentLayout

    /**
     * Both property getters build a new object on every read.
     */
    override val baseItemProperties: BaseItemProperties get() = BaseItemProperties(application)

    override val globalSubscriptionItemProperties: GlobalSubscriptionItemProperties get() =
        GlobalSubscriptionItemProperties(application, globalSubscriptionsViewModel)

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(SearchViewModel::class.java)) {
            val queryViewModel =
                ViewModelProvider(owner, this).get(SearchQueryViewModel::class.java)
            // The query view model is put in last, under its own position, so it replaces any
            // layout item's view model stored under the same key.
            return SearchViewModel(
                application, queryViewModel,
                layout.items.mapValues<Int, BaseConfigLayoutItem<*, *>, BaseViewmodel> {
                    it.value.createViewModel(owner, this)
                }.toMutableMap().apply { put(queryViewModel.position, queryViewModel) }) as T
        }
        else if(modelClass.isAssignableFrom(SearchQueryViewModel::class.java)){
            // Its position comes from the same search layout config that the layout field holds.
            return SearchQueryViewModel(
                application,
                SznPodcastModule.config.search.fragmentLayout.queryViewModelPosition
            ) as T
        }
        else throw IllegalArgumentException("Unknown ViewModel class")
    }
}
