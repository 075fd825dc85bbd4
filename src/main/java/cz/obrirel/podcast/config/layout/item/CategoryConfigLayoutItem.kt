/*
 * Layout item for a category grid that carries a span count, a mutable grid orientation and a
 * CategoryConfig choice. It builds HomepageCategoryViewModel with itself and exposes a request
 * factory that subclasses can override. The homepage layout records its position when it is added.
 */
package cz.obrirel.podcast.config.layout.item

import android.content.Context
import androidx.annotation.LayoutRes
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageGridRecyclerViewHolder
import cz.obrirel.podcast.config.layout.item.base.ConfigLayoutItem
import cz.obrirel.podcast.config.layout.properties.BaseItemProperties
import cz.obrirel.podcast.request.HomepageCategoryRequest
import cz.obrirel.podcast.viewmodel.homepage.HomepageCategoryViewModel

/**
 * Config item to represent category.
 */
open class CategoryConfigLayoutItem (
    position: Int = -1,
    val spanCount: Int,
    var gridOrientation: HomepageGridRecyclerViewHolder.GridOrientation,
    val categoryConfig: CategoryConfig
): ConfigLayoutItem<HomepageCategoryViewModel>(
    HomepageCategoryViewModel::class,
    true,
    position
) {

    /**
     * Each constant pairs the item layout resource with a statHitSource string, one for the
     * homepage and one for search.
     */
    enum class CategoryConfig(
        @LayoutRes val layoutRes: Int,
        val statHitSource: String
    ) {
        CATEGORY_HOMEPAGE(R.layout.item_homepage_category, "categoryHP"),
        CATEGORY_SEARCH(R.layout.item_homepage_category_search, "search")
    }

    /**
     * Open so subclasses can supply a different request.
     */
    open fun createHomepageCategoryRequest(context: Context) : HomepageCategoryRequest {
        return HomepageCategoryRequest(context)
    }

    override fun initViewModel(properties: BaseItemProperties): HomepageCategoryViewModel {
        return HomepageCategoryViewModel(properties.application, this)
    }
}
