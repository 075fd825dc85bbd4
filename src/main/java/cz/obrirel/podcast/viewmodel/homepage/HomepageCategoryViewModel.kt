/*
 * Builds the homepage categories section as a headline row plus a grid row that hosts this view
 * model's PodcastAdapter. The config item supplies the request, span count and orientation. Its
 * categoryConfig supplies the item layout and the statistics source name. When the config item is
 * replaced, onConfigChanged updates the adapter's stat source and swaps the layout of existing
 * data rows in place, notifying only the rows it changed. An error becomes a single error row
 * titled with the categories string.
 */
package cz.obrirel.podcast.viewmodel.homepage

import android.app.Application

import cz.obrirel.common.error.ErrorModel
import cz.obrirel.common.media.podcast.model.PodcastCategoryModel
import cz.obrirel.common.request.BaseRequest
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.PodcastAdapter
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageErrorViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageGridRecyclerViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageHeadlineViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageViewHolderFactory
import cz.obrirel.podcast.config.layout.item.CategoryConfigLayoutItem
import cz.obrirel.podcast.viewmodel.IConfigViewModel
import cz.obrirel.podcast.viewmodel.PodcastViewModel

class HomepageCategoryViewModel(app: Application, override var configLayoutItem: CategoryConfigLayoutItem) : PodcastViewModel<PodcastCategoryModel>(app, configLayoutItem.position), IWrapContentViewModel, IConfigViewModel<CategoryConfigLayoutItem> {

    override fun createRequest(): BaseRequest<PodcastCategoryModel>? {
        return configLayoutItem.createHomepageCategoryRequest(getApplication<Application>())
    }

    override fun isAuthFetch(): Boolean = false

    override fun wrapContent(): List<WrapContent<*>> {
        val content = listOf(
                WrapContent(HomepageHeadlineViewHolder.Headline(R.string.categories), R.layout.layout_homepage_headline, configLayoutItem.position),
                WrapContent(adapter?.let { HomepageGridRecyclerViewHolder.GridRecycler(it, configLayoutItem.spanCount, configLayoutItem.gridOrientation, configLayoutItem.categoryConfig.statHitSource) }, R.layout.layout_homepage_grid_recycler, configLayoutItem.position)
        )

        return content
    }

    /**
     * The adapter gets two shimmer layouts for placeholders, the homepage view holder factory and
     * the categoryConfig stat source.
     */
    override fun getPodcastAdapter(): PodcastAdapter =
        PodcastAdapter(this, R.layout.shimmer_layout_holder_width_wrap, R.layout.shimmer_item_homepage_category, HomepageViewHolderFactory(), configLayoutItem.categoryConfig.statHitSource)

    /**
     * Read from the config on every access, so data wrapped after a config change uses the new
     * layout.
     */
    override val dataWrapLayout: Int
        get() {
            return configLayoutItem.categoryConfig.layoutRes
        }

    override fun wrapError(error: ErrorModel): List<WrapContent<*>> {
        return listOf(
                WrapContent(HomepageErrorViewHolder.HomepageError(error, R.string.categories, R.string.somewhere_present), R.layout.layout_homepage_error, configLayoutItem.position)
        )
    }

    override fun onConfigChanged(oldConfig: CategoryConfigLayoutItem) {
        // Compared with equals; an equal categoryConfig leaves adapter and data untouched.
        if (oldConfig.categoryConfig != configLayoutItem.categoryConfig) {
            // categoryConfig changed
            adapter?.overrideStatHitSource = configLayoutItem.categoryConfig.statHitSource
            // Indices are gathered during mapping and notified only after the new list is
            // assigned.
            val notifyPosition = mutableListOf<Int>()
            data.value = data.value?.mapIndexed { position, it ->
                val isOldLayout = it.layout == oldConfig.categoryConfig.layoutRes
                val item = WrapContent(it.content, if (isOldLayout) configLayoutItem.categoryConfig.layoutRes else it.layout, it.bindingPosition)
                if (isOldLayout) {
                    notifyPosition.add(position)
                }
                item
            }?.toMutableList()
            // Runs after data.value is assigned, so each notified index refers to the replaced
            // list.
            notifyPosition.forEach {
                adapter?.notifyItemChanged(it)
            }
        }
    }
}
