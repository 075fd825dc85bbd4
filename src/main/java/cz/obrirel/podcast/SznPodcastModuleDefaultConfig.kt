package cz.obrirel.podcast

import cz.obrirel.podcast.adapter.viewholders.homepage.HomepageGridRecyclerViewHolder
import cz.obrirel.podcast.config.HomepageConfig
import cz.obrirel.podcast.config.SearchConfig
import cz.obrirel.podcast.config.SznPodcastModuleConfig
import cz.obrirel.podcast.config.layout.HomepageConfigFragmentLayout
import cz.obrirel.podcast.config.layout.SearchConfigFragmentLayout
import cz.obrirel.podcast.config.layout.item.BannerPublishPodcastConfigLayoutItem
import cz.obrirel.podcast.config.layout.item.CategoryConfigLayoutItem
import cz.obrirel.podcast.config.layout.item.CategoryEpisodesConfigLayoutItem
import cz.obrirel.podcast.config.layout.item.EditorChoiceConfigLayoutItem
import cz.obrirel.podcast.config.layout.item.FinishedConfigLayoutItem
import cz.obrirel.podcast.config.layout.item.MostListenedConfigLayoutItem
import cz.obrirel.podcast.config.layout.item.PlaylistConfigLayoutItem
import cz.obrirel.podcast.config.layout.item.PopularChannelsConfigLayoutItem
import cz.obrirel.podcast.config.layout.item.PopularChannelsEpisodesConfigLayoutItem
import cz.obrirel.podcast.config.layout.item.RecommendedChannelsConfigLayoutItem
import cz.obrirel.podcast.config.layout.item.RecommendedConfigLayoutItem
import cz.obrirel.podcast.config.layout.item.SimilarEpisodesConfigLayoutItem
import cz.obrirel.podcast.config.layout.item.SubscriptionConfigLayoutItem
import cz.obrirel.podcast.config.layout.item.UnfinishedActualConfigLayoutItem

/**
 * Defaults: thirteen homepage sections and two search sections. On the homepage each item's first
 * argument runs 0 to 12 in the order items are added; the search items take positions 1 and 2 as
 * they are added, after the query at 0.
 */
object SznPodcastModuleDefaultConfig: SznPodcastModuleConfig(
    HomepageConfig(isSearchBarVisible = true, fragmentLayout = HomepageConfigFragmentLayout()
            .add(BannerPublishPodcastConfigLayoutItem(0))
            .add(SubscriptionConfigLayoutItem(1))
            .add(PlaylistConfigLayoutItem(2))
            .add(UnfinishedActualConfigLayoutItem(3, 100, 2))
            .add(EditorChoiceConfigLayoutItem(4))
            .add(MostListenedConfigLayoutItem( 5))
            .add(PopularChannelsConfigLayoutItem(6, itemsPage = 3, itemsTotal = 6))
            .add(RecommendedConfigLayoutItem(7))
            .add(PopularChannelsEpisodesConfigLayoutItem(8, itemsCount = 10))
            .add(SimilarEpisodesConfigLayoutItem(9, channelsTake = 2))
            .add(CategoryConfigLayoutItem(10, spanCount = 2, HomepageGridRecyclerViewHolder.GridOrientation.HORIZONTAL, CategoryConfigLayoutItem.CategoryConfig.CATEGORY_HOMEPAGE))
            .add(CategoryEpisodesConfigLayoutItem(11, categoriesTake = 5))
            .add(FinishedConfigLayoutItem(12, 6)))
    , SearchConfig(fragmentLayout = SearchConfigFragmentLayout()
    .add(RecommendedChannelsConfigLayoutItem())
    .add(CategoryConfigLayoutItem(spanCount = 2, gridOrientation = HomepageGridRecyclerViewHolder.GridOrientation.VERTICAL, categoryConfig = CategoryConfigLayoutItem.CategoryConfig.CATEGORY_SEARCH))
)
)
