/*
 * Homepage recommended-episodes section: builds a HomepageRecommendedViewModel from the base
 * properties and hands it this item, so the view model can reach the overridable request factory
 * below.
 */
package cz.obrirel.podcast.config.layout.item

import android.content.Context
import cz.obrirel.common.media.podcast.request.PodcastRecommendedEpisodesRequest
import cz.obrirel.podcast.config.layout.item.base.ConfigLayoutItem
import cz.obrirel.podcast.config.layout.properties.BaseItemProperties
import cz.obrirel.podcast.viewmodel.homepage.HomepageRecommendedViewModel

open class RecommendedConfigLayoutItem(position: Int = PODCAST_CONFIG_NO_POSITION) :
    ConfigLayoutItem<HomepageRecommendedViewModel>(HomepageRecommendedViewModel::class, true, position) {
    /**
     * Open so a subclass can swap in its own request; each call constructs a new one.
     */
    open fun createPodcastRecommendedEpisodesRequest(context: Context): PodcastRecommendedEpisodesRequest {
        return PodcastRecommendedEpisodesRequest(context)
    }

    override fun initViewModel(properties: BaseItemProperties): HomepageRecommendedViewModel {
        return HomepageRecommendedViewModel(properties.application, this)
    }
}
