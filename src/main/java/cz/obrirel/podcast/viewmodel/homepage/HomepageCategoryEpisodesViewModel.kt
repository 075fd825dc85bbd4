/*
 * Turns category results into homepage rows. Each category gets a headline with a "show all"
 * button, followed by a horizontal carousel of its episodes. Both a general and a user-specific
 * request are built from the config item, and the PodcastUserSplitViewModel base chooses between
 * them. onResult removes categories without episodes before handing data on, so no empty carousel
 * is wrapped. The shimmer is suppressed and errors produce no rows.
 */
package cz.obrirel.podcast.viewmodel.homepage

import android.app.Application

import cz.obrirel.common.error.ErrorModel
import cz.obrirel.common.media.podcast.model.PodcastCategoryModel
import cz.obrirel.common.request.BaseRequest
import cz.obrirel.common.viewmodel.WrapContent
import cz.obrirel.podcast.R
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageHeadlineButtonViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageHorizontalRecyclerViewHolder
import cz.obrirel.podcast.adapter.viewholders.homepage.adapter.HomepageSimilarsAdapter
import cz.obrirel.podcast.config.layout.item.CategoryEpisodesConfigLayoutItem
import cz.obrirel.podcast.util.PodcastStatUtil
import cz.obrirel.podcast.view.CategoryDetailFragment
import cz.obrirel.podcast.viewmodel.IConfigViewModel
import cz.obrirel.podcast.viewmodel.PodcastUserSplitViewModel

class HomepageCategoryEpisodesViewModel(app: Application, override var configLayoutItem: CategoryEpisodesConfigLayoutItem) : PodcastUserSplitViewModel<PodcastCategoryModel>(app, configLayoutItem.position), IWrapContentViewModel, IConfigViewModel<CategoryEpisodesConfigLayoutItem> {

    override fun createRequest() : BaseRequest<PodcastCategoryModel> {
        return configLayoutItem.createHomepageCategoryEpisodesRequest(getApplication<Application>())
    }

    /**
     * An empty body keeps the loading placeholder from appearing for this section.
     */
    override fun showShimmer() {
        // do not show
    }

    override fun createRequestUserSpecific() : BaseRequest<PodcastCategoryModel> {
        return configLayoutItem.createHomepageCategoryEpisodesRequestUserSpecific(getApplication<Application>())
    }

    override fun wrapContent(): List<WrapContent<*>> {
        val contentList = mutableListOf<WrapContent<*>>()
        // A null data value yields an empty list. position is the index in the whole data list,
        // and position + 1 is the 1-based rank sent to statistics and the adapter, so the first
        // category reports 1.
        data.value?.forEachIndexed { position, item ->
            val content = item.content
            // Items with other content are skipped but still counted by position, so ranks follow
            // the full list index.
            if (content is PodcastCategoryModel) {
                // A null category name falls back to an empty string. On click, the stat hit is
                // recorded before the detail fragment opens, and view!! requires the click to pass
                // a non-null view.
                contentList.add(WrapContent(HomepageHeadlineButtonViewHolder.HeadlineButtonCustomTitle(content.name ?: "", R.string.show_all, { view ->
                    PodcastStatUtil.hitPodcastShowAll("specific-category", content, position + 1)
                    CategoryDetailFragment.startFragment(view!!, content)
                }, true), R.layout.layout_homepage_headline_button, configLayoutItem.position))

                // Both rows of a category share configLayoutItem.position as their binding
                // position.
                contentList.add(WrapContent(HomepageHorizontalRecyclerViewHolder.HorizontalRecycler(HomepageSimilarsAdapter(content.episodes, "specific-category", content, position + 1)), R.layout.layout_homepage_horizontal_recycler, configLayoutItem.position))
            }
        }
        return contentList
    }

    override fun wrapError(error: ErrorModel): List<WrapContent<*>> {
        // no error representation
        return emptyList()
    }

    override fun onResult(value: List<PodcastCategoryModel>) {
        // The base receives only categories with at least one episode. For example, of three
        // categories where the middle one is empty, two are passed on.
        super.onResult(value.filter { it.episodes.isNotEmpty() })
    }
}
