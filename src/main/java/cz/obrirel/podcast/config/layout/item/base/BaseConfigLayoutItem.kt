/*
 * Base for homepage layout items whose view model is created through the lifecycle
 * ViewModelProvider. Subclasses pick the properties from IConfigFactory and build the view model
 * from them, and createViewModel joins both steps.
 */
package cz.obrirel.podcast.config.layout.item.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import cz.obrirel.podcast.config.layout.properties.BaseItemProperties
import cz.obrirel.podcast.viewmodel.IConfigFactory
import cz.obrirel.podcast.viewmodel.PodcastViewModel
import kotlin.reflect.KClass

abstract class BaseConfigLayoutItem<T : PodcastViewModel<*>, U : BaseItemProperties>(
    private val viewModelClass: KClass<*>,
    val isOnline: Boolean,
    var position: Int = PODCAST_CONFIG_NO_POSITION
) {
    companion object {
        const val PODCAST_CONFIG_NO_POSITION = -1
    }

    /**
     * If owner already stores a view model of viewModelClass, the provider returns it and the
     * factory, with both abstract calls, is skipped.
     */
    fun createViewModel(owner: ViewModelStoreOwner, configFactory: IConfigFactory): T {
        return ViewModelProvider(
            owner,
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <M : ViewModel> create(modelClass: Class<M>): M {
                    val properties = getPropertiesFromFactory(configFactory)
                        ?: throw IllegalArgumentException("Unable to create ViewModel, properties are null")
                    return initViewModel(properties) as M
                }
            }
        ).get(viewModelClass.java as Class<ViewModel>) as T
    }

    abstract fun getPropertiesFromFactory(configFactory: IConfigFactory): U?
    abstract fun initViewModel(properties: U): T
}
