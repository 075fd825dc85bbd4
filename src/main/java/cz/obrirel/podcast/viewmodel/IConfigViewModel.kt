/*
 * Gives a view model a typed layout config item and a hook for changes to it. setConfig replaces
 * the item only when the new one differs by equals. When the implementer is a PodcastViewModel, it
 * first copies the new item's position into tabPosition. It then calls onConfigChanged with the
 * previous item. setConfigSafe takes an untyped item, checks the concrete view model against its
 * matching config class and forwards to setConfig, throwing for any pairing it does not list. The
 * companion extension reads the current item from any PodcastViewModel and yields null when that
 * view model does not implement this interface.
 */
package cz.obrirel.podcast.viewmodel

import cz.obrirel.podcast.config.layout.item.BannerPublishPodcastConfigLayoutItem
import cz.obrirel.podcast.config.layout.item.CategoryConfigLayoutItem
import cz.obrirel.podcast.config.layout.item.CategoryEpisodesConfigLayoutItem
import cz.obrirel.podcast.config.layout.item.FinishedConfigLayoutItem
import cz.obrirel.podcast.config.layout.item.PlaylistConfigLayoutItem
import cz.obrirel.podcast.config.layout.item.PopularChannelsConfigLayoutItem
import cz.obrirel.podcast.config.layout.item.PopularChannelsEpisodesConfigLayoutItem
import cz.obrirel.podcast.config.layout.item.RecommendedChannelsConfigLayoutItem
import cz.obrirel.podcast.config.layout.item.RecommendedConfigLayoutItem
import cz.obrirel.podcast.config.layout.item.SimilarEpisodesConfigLayoutItem
import cz.obrirel.podcast.config.layout.item.SubscriptionConfigLayoutItem
import cz.obrirel.podcast.config.layout.item.UnfinishedActualConfigLayoutItem
import cz.obrirel.podcast.config.layout.item.UnfinishedAllConfigLayoutItem
import cz.obrirel.podcast.config.layout.item.base.BaseConfigLayoutItem
import cz.obrirel.podcast.viewmodel.homepage.BannerPublishPodcastViewModel
import cz.obrirel.podcast.viewmodel.homepage.HomepageCategoryEpisodesViewModel
import cz.obrirel.podcast.viewmodel.homepage.HomepageCategoryViewModel
import cz.obrirel.podcast.viewmodel.homepage.HomepageFinishedViewModel
import cz.obrirel.podcast.viewmodel.homepage.HomepagePlaylistViewModel
import cz.obrirel.podcast.viewmodel.homepage.HomepagePopularChannelsEpisodesViewModel
import cz.obrirel.podcast.viewmodel.homepage.HomepagePopularChannelsViewModel
import cz.obrirel.podcast.viewmodel.homepage.HomepageRecommendedViewModel
import cz.obrirel.podcast.viewmodel.homepage.HomepageSimilarEpisodesViewModel
import cz.obrirel.podcast.viewmodel.homepage.HomepageSubscriptionViewModel
import cz.obrirel.podcast.viewmodel.homepage.HomepageUnfinishedActualViewModel
import cz.obrirel.podcast.viewmodel.homepage.HomepageUnfinishedAllViewModel
import cz.obrirel.podcast.viewmodel.search.SearchRecommendedChannelsViewModel

interface IConfigViewModel<T: BaseConfigLayoutItem<*, *>> {

    var configLayoutItem: T

    /**
     * The comparison uses equals, so an equal but distinct instance leaves the old item,
     * tabPosition and the hook untouched.
     */
    fun setConfig(newConfig: T) {
        if (configLayoutItem != newConfig) {
            (this as? PodcastViewModel<*>)?.tabPosition = newConfig.position
            // The old item is captured before the assignment so onConfigChanged can compare both;
            // reading configLayoutItem inside the hook gives the new one.
            val oldConfig = configLayoutItem
            configLayoutItem = newConfig
            onConfigChanged(oldConfig)
        }
    }

    /**
     * @param newConfig
     * Sets [newConfig] if its class matches the config type of this view model, otherwise throws.
     */
    fun setConfigSafe(newConfig: BaseConfigLayoutItem<*, *>) {
        // Each branch pairs one view model class with one config class. For example, a
        // HomepagePlaylistViewModel given a CategoryConfigLayoutItem matches no branch and reaches
        // the throw. Supporting a new pairing needs a branch here.
        when {
            this is HomepageSubscriptionViewModel && newConfig is SubscriptionConfigLayoutItem -> setConfig(newConfig)
            this is HomepagePlaylistViewModel && newConfig is PlaylistConfigLayoutItem -> setConfig(newConfig)
            this is HomepagePopularChannelsViewModel && newConfig is PopularChannelsConfigLayoutItem -> setConfig(newConfig)
            this is HomepageRecommendedViewModel && newConfig is RecommendedConfigLayoutItem -> setConfig(newConfig)
            this is HomepagePopularChannelsEpisodesViewModel && newConfig is PopularChannelsEpisodesConfigLayoutItem -> setConfig(newConfig)
            this is HomepageSimilarEpisodesViewModel && newConfig is SimilarEpisodesConfigLayoutItem -> setConfig(newConfig)
            this is HomepageCategoryViewModel && newConfig is CategoryConfigLayoutItem -> setConfig(newConfig)
            this is HomepageCategoryEpisodesViewModel && newConfig is CategoryEpisodesConfigLayoutItem -> setConfig(newConfig)
            this is HomepageFinishedViewModel && newConfig is FinishedConfigLayoutItem -> setConfig(newConfig)
            this is HomepageUnfinishedActualViewModel && newConfig is UnfinishedActualConfigLayoutItem -> setConfig(newConfig)
            this is HomepageUnfinishedAllViewModel && newConfig is UnfinishedAllConfigLayoutItem -> setConfig(newConfig)
            this is SearchRecommendedChannelsViewModel && newConfig is RecommendedChannelsConfigLayoutItem -> setConfig(newConfig)
            this is BannerPublishPodcastViewModel && newConfig is BannerPublishPodcastConfigLayoutItem -> setConfig(newConfig)
            else -> throw Exception("Unknown config class=${newConfig.javaClass.simpleName}, cannot be cast and set !!")
        }
    }

    /**
     * The default does nothing; it runs after configLayoutItem already holds the new value.
     */
    fun onConfigChanged(oldConfig: T) {
        // Override to listen change
    }

    companion object {

        /**
         * Lets callers holding only a PodcastViewModel read its config without knowing the type
         * parameter.
         */
        val PodcastViewModel<*>.configLayoutItem: BaseConfigLayoutItem<*, *>?
            get() = (this as? IConfigViewModel<*>)?.configLayoutItem
    }
}
