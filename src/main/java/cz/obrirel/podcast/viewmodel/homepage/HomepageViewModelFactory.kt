/*
 * Builds HomepageViewModel instances, turning each item of the homepage fragment layout config
 * into a sub viewmodel kept under the same layout key. The factory hands itself to every item's
 * createViewModel, so items can take their properties objects from it.
 */
package cz.obrirel.podcast.viewmodel.homepage

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import cz.obrirel.podcast.SznPodcastModule
import cz.obrirel.podcast.config.layout.properties.BaseItemProperties
import cz.obrirel.podcast.config.layout.properties.GlobalSubscriptionItemProperties
import cz.obrirel.podcast.viewmodel.GlobalSubscriptionsViewModel
import cz.obrirel.podcast.viewmodel.IConfigFactory

/**
 * Factory for the [HomepageViewModel].
 */
class HomepageViewModelFactory(
    private var application: Application,
    private val globalSubscriptionsViewModel: GlobalSubscriptionsViewModel,
    private val owner: ViewModelStoreOwner,
): IConfigFactory {

    private val layout = SznPodcastModule.config.homepage.fragmentLayout

    /**
     * Each read builds a new properties object, since these are getters rather than stored values.
     */
    override val baseItemProperties: BaseItemProperties get() = BaseItemProperties(application)

    override val globalSubscriptionItemProperties: GlobalSubscriptionItemProperties get() =
        GlobalSubscriptionItemProperties(application, globalSubscriptionsViewModel)

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(HomepageViewModel::class.java)) {
            return HomepageViewModel(
                app = application,
                subVM = layout.items.mapValues {
                    // mapValues keeps the layout keys, so each sub viewmodel stays under its
                    // layout position.
                    it.value.createViewModel(owner, this)
                }
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
