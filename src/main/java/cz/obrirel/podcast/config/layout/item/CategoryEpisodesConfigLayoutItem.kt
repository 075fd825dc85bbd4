/*
 * Layout item for category episodes that passes categoriesTake to both the NoUser and UserSpecific
 * request factories, and builds HomepageCategoryEpisodesViewModel with itself.
 */
package cz.obrirel.podcast.config.layout.item

import android.content.Context
import cz.obrirel.podcast.config.layout.item.base.ConfigLayoutItem
import cz.obrirel.podcast.config.layout.properties.BaseItemProperties
import cz.obrirel.podcast.request.HomepageCategoryEpisodesRequestNoUser
import cz.obrirel.podcast.request.HomepageCategoryEpisodesRequestUserSpecific
import cz.obrirel.podcast.viewmodel.homepage.HomepageCategoryEpisodesViewModel

open class CategoryEpisodesConfigLayoutItem(
    position: Int = -1,
    private val categoriesTake: Int
): ConfigLayoutItem<HomepageCategoryEpisodesViewModel>(
    HomepageCategoryEpisodesViewModel::class,
    true,
    position
) {

    /**
     * Both factories pass the same categoriesTake, and overriding one leaves the other unchanged.
     */
    open fun createHomepageCategoryEpisodesRequest(context: Context): HomepageCategoryEpisodesRequestNoUser {
        return HomepageCategoryEpisodesRequestNoUser(context, categoriesTake)
    }

    open fun createHomepageCategoryEpisodesRequestUserSpecific(context: Context): HomepageCategoryEpisodesRequestUserSpecific {
        return HomepageCategoryEpisodesRequestUserSpecific(context, categoriesTake)
    }

    /**
     * Passes this item, so the view model holds a reference to both factories.
     */
    override fun initViewModel(properties: BaseItemProperties): HomepageCategoryEpisodesViewModel {
        return HomepageCategoryEpisodesViewModel(properties.application, this)
    }
}
