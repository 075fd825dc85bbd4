/*
 * Supplies the podcast app's content for a media browsing tree. The browsingStructure getter
 * declares the root and library sections, and each suspend getter fills one section, either by
 * collecting every item the matching request's call() emits into a list or by mapping locally
 * stored progress records into episode models. The custom playback action list offers a
 * skip-to-next button only while the media manager reports a next queue item, and
 * handleCustomPlaybackAction sends that action's id back to the manager. Search is turned off and
 * ads on, and images prefer the origin URL.
 */
package cz.obrirel.podcast.media

import android.net.Uri
import cz.obrirel.common.media.browsing.IMediaBrowsingHandler
import cz.obrirel.common.media.browsing.MediaBrowsingDataProvider
import cz.obrirel.common.media.browsing.MediaBrowsingStructure
import cz.obrirel.common.media.browsing.MediaCustomAction
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.offline.MediaProgressManager
import cz.obrirel.common.media.podcast.model.PodcastCategoryModel
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.media.podcast.model.PodcastSearchModel
import cz.obrirel.common.media.podcast.request.PodcastRecommendedEpisodesRequest
import cz.obrirel.common.media.podcast.request.PodcastSearchRequest
import cz.obrirel.common.util.CommonUtil
import cz.obrirel.podcast.R
import cz.obrirel.podcast.request.CategoryDetailChannelsRequest
import cz.obrirel.podcast.request.ChannelDetailEpisodesRequest
import cz.obrirel.podcast.request.HomepageCategoryRequest
import cz.obrirel.podcast.request.HomepagePopularChannelsRequest
import cz.obrirel.podcast.request.HomepageSubscriptionEpisodesRequest
import cz.obrirel.podcast.request.HomepageUnfinishedEpisodesRequest
import cz.obrirel.podcast.request.SubscriptionsChannelsRequest

open class AppMediaBrowsingDataProvider(handler: IMediaBrowsingHandler) : MediaBrowsingDataProvider(handler) {

    /**
     * A new structure is built on every read of this property. Root sections are paired with the
     * HOME_ constants from the companion object, except categories, which is added without a
     * count.
     */
    override val browsingStructure: MediaBrowsingStructure
        get() = MediaBrowsingStructure.Builder()

            // root items
            .addRootItem("cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_SUBSCRIPTION_EPISODES", HOME_SUBS_EPISODES_COUNT)
            .addRootItem("cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PLAYLIST", HOME_PLAYLIST_EPISODES_COUNT)
            .addRootItem("cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_RECOMMENDED_CHANNELS", HOME_RECOMMENDED_CHANNELS_COUNT)
            .addRootItem("cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_RECOMMENDED_EPISODES", HOME_RECOMMENDED_EPISODES_COUNT)
            .addRootItem("cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_CATEGORIES")

            // library items
            .addLibraryItem("cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_SUBSCRIPTION_PODCAST_CHANNELS")
            .addLibraryItem("cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_PLAYLIST")
            .addLibraryItem("cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_DOWNLOADS")
            .addLibraryItem("cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_UNFINISHED_ACTUAL")
            .addLibraryItem("cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_LIBRARY_ITEM_FINISHED")

            // finish
            .build()

    override val customPlaybackActions: List<MediaCustomAction>
        get() {
            // Checked on every read, so the button follows the current queue. A null mediaManager
            // counts as having no next item.
            val nextInQueue = mediaManager?.getNextInQueue() != null
            // takeIf yields null when there is no next item, and the elvis operator turns that
            // into an empty list, so no custom action is offered.
            return listOf(
                MediaCustomAction(
                    CUSTOM_ACTION_SKIP_TO_NEXT,
                    context.resources.getString(R.string.media_action_desc_next),
                    R.drawable.ic_media_next
                )
            ).takeIf { nextInQueue } ?: listOf()
        }

    override val isSearchEnabled: Boolean
        get() = false

    override val adsEnabled: Boolean
        get() = true

    /**
     * Only the categories section gets a custom show-more icon. Every other parent id returns
     * null.
     */
    override fun getCustomShowMoreItemIconUri(parentId: String): Uri? {
        return when (parentId) {
            "cz.obrirel.common.media.MediaBrowsingStructure.MEDIA_ROOT_ITEM_PODCAST_CATEGORIES" -> CommonUtil.getResourceUri(context, R.mipmap.ic_auto_categories_show_more)
            else -> null
        }
    }

    /**
     * Built purely from local progress data, with no request made.
     */
    override suspend fun getLibraryFinished(): List<PodcastEpisodeModel> {
        return MediaProgressManager.getInstance(context).getFinished().map { PodcastEpisodeModel(it) }
    }

    override suspend fun getLibrarySubscriptionPodcastChannels(): List<PodcastChannelModel> {
        val result = mutableListOf<PodcastChannelModel>()
        // Suspends until collection ends, then returns all collected channels.
        // REQUEST_CHANNELS_COUNT (60) is passed to the request.
        SubscriptionsChannelsRequest(context, REQUEST_CHANNELS_COUNT).call().collect {
            result.add(it)
        }
        return result
    }

    override suspend fun getLibraryUnfinishedActual(): List<PodcastEpisodeModel> {
        // the request is run, but its items are discarded; the list comes from the local progress
        HomepageUnfinishedEpisodesRequest(context, REQUEST_EPISODES_COUNT).call().collect { }
        // The local read runs only after the request's collection above has completed, because
        // collect suspends until then.
        return MediaProgressManager.getInstance(context).getUnfinishedActual().map { PodcastEpisodeModel(it) }
    }

    override suspend fun getLibraryUnfinishedAll(): List<PodcastEpisodeModel> {
        // the request is run, but its items are discarded; the list comes from the local progress
        HomepageUnfinishedEpisodesRequest(context, REQUEST_EPISODES_COUNT).call().collect { }
        // Same order as getLibraryUnfinishedActual, but it reads getUnfinishedAll instead.
        return MediaProgressManager.getInstance(context).getUnfinishedAll().map { PodcastEpisodeModel(it) }
    }

    override suspend fun getPodcastCategoryContent(categoryId: String): List<PodcastChannelModel> {
        val result = mutableListOf<PodcastChannelModel>()
        // categoryId must be numeric: toInt() throws NumberFormatException for an id such as
        // "abc". The 0 and 60 arguments are fixed for every category.
        CategoryDetailChannelsRequest(context, categoryId.toInt(), 0, REQUEST_CHANNELS_COUNT).call().collect {
            result.add(it)
        }
        return result
    }

    override suspend fun getPodcastChannelContent(channelId: String): List<PodcastEpisodeModel> {
        val result = mutableListOf<PodcastEpisodeModel>()
        // channelId must parse as an Int, or toInt() throws. The "desc" argument and a count of 10
        // are fixed for every channel.
        ChannelDetailEpisodesRequest(context, channelId.toInt(), "desc", REQUEST_EPISODES_COUNT).call().collect {
            result.add(it)
        }
        return result
    }

    override fun getPreferredMediaImageURL(media: IBaseMediaModel): String? {
        // Falls back to mediaImageUrl only when originImageUrl is null. If both are null, the
        // result is null.
        return media.originImageUrl ?: media.mediaImageUrl
    }

    override suspend fun getRootPodcastCategories(): List<PodcastCategoryModel> {
        val result = mutableListOf<PodcastCategoryModel>()
        HomepageCategoryRequest(context).call().collect {
            result.add(it)
        }
        return result
    }

    override suspend fun getRootPodcastRecommendedChannels(): List<PodcastChannelModel> {
        val result = mutableListOf<PodcastChannelModel>()
        // Asks for HOME_RECOMMENDED_CHANNELS_COUNT (6) channels, then reorders them by
        // episodesTotal from highest to lowest. For example, totals 12, 40, 7 come back as 40, 12,
        // 7.
        HomepagePopularChannelsRequest(context, 0, HOME_RECOMMENDED_CHANNELS_COUNT).call().collect {
            result.add(it)
        }
        return result.sortedByDescending { it.episodesTotal }
    }

    override suspend fun getRootPodcastRecommendedEpisodes(): List<PodcastEpisodeModel> {
        val result = mutableListOf<PodcastEpisodeModel>()
        PodcastRecommendedEpisodesRequest(context).call().collect {
            result.add(it)
        }
        // Caps the list at 6 items. If the request yields 10 episodes, the first 6 in emitted
        // order are kept, and a shorter list is returned whole.
        return result.take(HOME_RECOMMENDED_EPISODES_COUNT)
    }

    override suspend fun getRootPodcastSubscriptionEpisodes(): List<PodcastEpisodeModel> {
        val result = mutableListOf<PodcastEpisodeModel>()
        // Only the take argument is given by name. Any other parameters of this request are left
        // at their defaults.
        HomepageSubscriptionEpisodesRequest(context, take = REQUEST_EPISODES_COUNT).call().collect {
            result.add(it)
        }
        return result
    }

    override suspend fun getSearchResults(query: String): List<PodcastSearchModel> {
        val result = mutableListOf<PodcastSearchModel>()
        // Fixed arguments 3, 3 and 20 are sent with every query. isSearchEnabled returns false,
        // but this method is still implemented.
        PodcastSearchRequest(context, query, 3, 3, 20).call().collect {
            result.add(it)
        }
        return result
    }

    /**
     * Unknown action ids are ignored, and a null mediaManager makes the skip a no-op.
     */
    override fun handleCustomPlaybackAction(action: String) {
        when(action) {
            CUSTOM_ACTION_SKIP_TO_NEXT -> mediaManager?.skipToNext()
            else -> { }
        }
    }

    companion object {

        /**
         * The same id is used when building the action and when matching it in
         * handleCustomPlaybackAction, so both must stay in sync.
         */
        private const val CUSTOM_ACTION_SKIP_TO_NEXT = "cz.obrirel.podcast.media.CUSTOM_ACTION_SKIP_TO_NEXT"

        /**
         * Counts for root sections. The recommended values also limit the channel request and trim
         * the episode list.
         */
        private const val HOME_SUBS_EPISODES_COUNT = 3
        private const val HOME_PLAYLIST_EPISODES_COUNT = 3
        private const val HOME_RECOMMENDED_CHANNELS_COUNT = 6
        private const val HOME_RECOMMENDED_EPISODES_COUNT = 6

        /**
         * Item counts sent to the channel and episode requests behind library and detail lists.
         */
        private const val REQUEST_CHANNELS_COUNT = 60
        private const val REQUEST_EPISODES_COUNT = 10

    }

}
